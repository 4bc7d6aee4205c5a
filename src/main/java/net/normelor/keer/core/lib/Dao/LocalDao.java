/*
 * OrmLite DAO for Local rows with Integer ids, bound to the given connection source and
 * initialized at once for queries.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.Local;

public class LocalDao extends BaseDaoImpl<Local, Integer> {


	public LocalDao(ConnectionSource connectionSource) throws SQLException {
		super(Local.class);
		this.setConnectionSource(connectionSource);
		this.initialize();
	}


}
