/*
 * OrmLite DAO for SubCategoria rows with Integer ids; it binds the given connection source before
 * initialize, which needs that source to set up the table mapping.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.SubCategoria;

public class CategoriaListaDao extends BaseDaoImpl<SubCategoria, Integer> {

    public CategoriaListaDao(ConnectionSource connectionSource) throws SQLException {
        super(SubCategoria.class);
        this.setConnectionSource(connectionSource);
        this.initialize();
    }
}
