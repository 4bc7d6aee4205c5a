/*
 * Gson target that holds the Item read from the JSON key "itens-padrao", null if absent.
 */
package net.normelor.keer.core.lib.Gson.GsonClass;

import com.google.gson.annotations.SerializedName;

import net.normelor.keer.core.lib.Modelo.Item;

public class GsonItem {
	
	@SerializedName("itens-padrao")
	private Item itens;

	public Item getItens() {
		return itens;
	}
	
}
