/*
 * One entry of the root JSON list, filled by Gson. Each field reads the key named in its
 * @SerializedName, and a field without one reads the key equal to the field name. Maps keep the
 * JSON object's string keys, and a key absent from the JSON leaves the matching getter returning
 * null.
 */
package net.normelor.keer.core.lib.Gson.GsonClass;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.SubCategoria;

public class Results {
	
	@SerializedName("listagem")
	private Map<String, SubCategoria> listagemCategoria;
	private Map<String, Item> itens;
	@SerializedName("local-projeto")
	private GsonLocal gsonLocal;
	@SerializedName("itens-projeto")
	private GsonItem gsonItens;
	@SerializedName("categorias-projeto")
	private Map<String, Categoria> gsonCategorias;
	@SerializedName("categorias-secundarias")
	private Map<String, CategoriaSecundaria> gsonCategoriasSecundarias;
	
	public Map<String, SubCategoria> getListagemCategoria() {
		return listagemCategoria;
	}
	public Map<String, Item> getItens() {
		return itens;
	}
	public GsonLocal getGsonLocal(){
		return gsonLocal;
	}
	public GsonItem getGsonItens(){
		return gsonItens;
	}
	public Map<String, Categoria> getGsonCategorias(){
		return gsonCategorias;
	}
	public Map<String, CategoriaSecundaria> getGsonCategoriasSecundarias(){
		return gsonCategoriasSecundarias;
	}
}
