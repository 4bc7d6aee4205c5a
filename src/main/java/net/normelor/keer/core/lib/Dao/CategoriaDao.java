/*
 * OrmLite DAO for Categoria rows with Integer ids, bound to the given connection source and
 * initialized at once so it is ready for queries.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.Categoria;

public class CategoriaDao extends BaseDaoImpl<Categoria, Integer> {

	public CategoriaDao(ConnectionSource connectionSource) throws SQLException {
		super(Categoria.class);
		this.setConnectionSource(connectionSource);
		this.initialize();
	}
}
