/*
 * OrmLite DAO for Item rows with Integer ids, bound to the given connection source and initialized
 * at once for queries.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.Item;

public class ItemDao extends BaseDaoImpl<Item, Integer> {

	public ItemDao(ConnectionSource connectionSource) throws SQLException {
		super(Item.class);
		this.setConnectionSource(connectionSource);
		this.initialize();
	}
}
