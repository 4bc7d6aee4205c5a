package net.normelor.keer.core.lib.Persistencia;

import android.content.Context;

import java.util.List;

/**
 * Reads the stored rows of one model and restores the database from its backup.
 */
public interface IPersistencia<T> {

	List<T> getObjeto(Context context);

	void restoreValuesSDcard(Context context);

}
