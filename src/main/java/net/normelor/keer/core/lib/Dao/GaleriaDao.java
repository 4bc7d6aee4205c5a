/*
 * OrmLite DAO for Galeria rows with Integer ids, bound to the given connection source and
 * initialized at once for queries.
 */
package net.normelor.keer.core.lib.Dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import net.normelor.keer.core.lib.Modelo.Galeria;

public class GaleriaDao extends BaseDaoImpl<Galeria, Integer> {

    public GaleriaDao(ConnectionSource connectionSource) throws SQLException {
        super(Galeria.class);
        this.setConnectionSource(connectionSource);
        this.initialize();
    }
}
