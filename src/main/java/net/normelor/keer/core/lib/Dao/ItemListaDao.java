/*
 * OrmLite DAO for ItemLista rows with Integer ids, bound to the given connection source and
 * initialized at once for queries.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.ItemLista;

public class ItemListaDao extends BaseDaoImpl<ItemLista, Integer> {


	public ItemListaDao(ConnectionSource connectionSource) throws SQLException {
		super(ItemLista.class);
		this.setConnectionSource(connectionSource);
		this.initialize();
	}

}
