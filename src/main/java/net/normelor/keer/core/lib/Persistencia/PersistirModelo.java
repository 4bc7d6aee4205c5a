package net.normelor.keer.core.lib.Persistencia;

import android.content.Context;

import java.util.List;

import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;

/**
 * Contract of every stored model: it reads its part of the downloaded JSON, clears its table,
 * inserts the new rows and hands back what is stored.
 */
public abstract class PersistirModelo {

	public abstract boolean normalizeGson(JsonRaiz json, Context context);

	protected abstract void limparBase(Context context);

	protected abstract void inserirValue(Context context, List<Object> list);

	public abstract List<? extends Object> getModelo(Context context);

}
