/*
 * Contract for dispatching a TipoComportamento on an Item, an ItemLista or a Categoria, each with
 * the Context the action should use; FactoryComportamento implements it.
 */
package net.normelor.keer.core.lib.Factory.Comportamento;

import android.content.Context;

import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;

public interface IFactoryComportamento {
	public void geraComportamento(Context context,TipoComportamento tipoComportamentoAcionado, Item item);
	public void geraComportamento(Context context,TipoComportamento tipoComportamentoAcionado, ItemLista item);
	public void geraComportamento(Context context,TipoComportamento tipoComportamentoAcionado, Categoria item);
}
