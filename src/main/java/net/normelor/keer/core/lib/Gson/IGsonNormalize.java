/*
 * Contract for handling a parsed JsonRaiz with a Context, returning true on success.
 */
package net.normelor.keer.core.lib.Gson;

import android.content.Context;

import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;

public interface IGsonNormalize {
	
	boolean persistObjectFromGson(JsonRaiz json, Context context);
	
}
