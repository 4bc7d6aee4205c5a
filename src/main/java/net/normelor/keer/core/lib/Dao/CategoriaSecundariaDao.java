/*
 * OrmLite DAO for CategoriaSecundaria rows with Integer ids; it binds the given connection source
 * before initialize, which needs that source to build the mapping.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;

public class CategoriaSecundariaDao extends BaseDaoImpl<CategoriaSecundaria, Integer> {

	public CategoriaSecundariaDao(ConnectionSource connectionSource) throws SQLException {
		super(CategoriaSecundaria.class);
		this.setConnectionSource(connectionSource);
		this.initialize();
	}

}
