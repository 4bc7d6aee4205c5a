package net.normelor.keer.core.lib.Persistencia;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.Normalize;
import net.normelor.keer.core.lib.Infra.CoreLog;

/**
 * Holds one instance of T, made with its no-argument constructor, and reads through it.
 */
public class Persistencia<T extends Normalize> implements IPersistencia<T> {

	private T modelo;

	/**
	 * Reflection errors from classe propagate to the caller.
	 */
	public Persistencia(Class<T> classe) throws InstantiationException, IllegalAccessException {
		this.modelo = classe.newInstance();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> getObjeto(Context context) {
		return (List<T>) modelo.getModelo(context);
	}

	/**
	 * Copies the backup over the current database. The helper is opened afresh on both sides of
	 * the copy, so the app then reads the restored rows, and the cached Local is read again.
	 */
	@Override
	public void restoreValuesSDcard(Context context) {
		try {
			GlobalApplication.resetDatabaseHelper();
			if (GlobalApplication.getDatabaseHelper(context).restoreBackUpFile(context)) {
				GlobalApplication.resetDatabaseHelper();
				GlobalApplication.setLocal(context);
			}
		} catch (IOException e) {
			CoreLog.e(e.getMessage(), Persistencia.class);
		}
	}
}
