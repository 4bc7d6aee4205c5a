/*
 * OrmLite DAO for Arquivo rows with Integer ids, bound to the given connection source. queryForAll
 * only delegates to the base query and rethrows any SQLException unchanged.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import net.normelor.keer.core.lib.Modelo.Arquivo;

public class ArquivoDao extends BaseDaoImpl<Arquivo, Integer> {

	public ArquivoDao(ConnectionSource connectionSource) throws SQLException {
		super(Arquivo.class);
		this.setConnectionSource(connectionSource);
		// initialize() needs the connection source already set, so it has to follow
		// setConnectionSource.
		this.initialize();
	}

	@Override
	public List<Arquivo> queryForAll() throws SQLException {
		List<Arquivo> resultado = null;
		try {
			resultado = super.queryForAll();

		} catch (SQLException e) {
			throw e;
		}

		return resultado;
	}

}
