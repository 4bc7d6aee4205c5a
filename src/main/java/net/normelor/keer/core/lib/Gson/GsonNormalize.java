/*
 * Creates one instance of the given Normalize subclass when constructed and delegates
 * persistObjectFromGson to its normalizeGson.
 */
package net.normelor.keer.core.lib.Gson;

import android.content.Context;

import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;

public class GsonNormalize<T extends Normalize> implements IGsonNormalize {

	private T gson;

	public T getGson() {
		return gson;
	}

	public void setGson(T gson) {
		this.gson = gson;
	}
	
	/**
	 * newInstance needs an accessible no-argument constructor; an abstract class or interface
	 * throws InstantiationException.
	 */
	public GsonNormalize(Class<T> classe) throws InstantiationException,
			IllegalAccessException {
		this.setGson(classe.newInstance());
	}

	@Override
	public boolean persistObjectFromGson(JsonRaiz json, Context context) {
		if (this.getGson() != null) {
			return this.getGson().normalizeGson(json, context);
		} else {
			return false;
		}
	}

}
