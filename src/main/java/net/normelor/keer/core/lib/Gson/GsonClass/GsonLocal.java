/*
 * Gson target that holds the Local read from the JSON key "dados-local", null if absent.
 */
package net.normelor.keer.core.lib.Gson.GsonClass;

import com.google.gson.annotations.SerializedName;

import net.normelor.keer.core.lib.Modelo.Local;

public class GsonLocal {

	@SerializedName("dados-local")
	private Local dadosLocal;

	public Local getDadosLocal() {
		return dadosLocal;
	}
	
}
