/*
 * Declares the actions a concrete behaviour must supply so FactoryComportamento can dispatch to
 * it: a setter for the Android Context, then one present or open method for each case of Item,
 * ItemLista or Categoria.
 */
package net.normelor.keer.core.lib.Factory.Comportamento;

import android.content.Context;

import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;

public abstract class ConteudoComportamento {

    /**
     * Every geraComportamento overload calls this before the action method, so an action runs with
     * the context of the current call.
     */
    public abstract void setContextComportamento(Context activity);
	public abstract void apresentaDetalhe(Item item);
	public abstract void apresentaGaleria(Item item);
	public abstract void apresentaFoto(Categoria categoria);
	public abstract void apresentaArquivo(Categoria categoria);
	public abstract void apresentaArquivo(ItemLista itemLista);
	public abstract void apresentaListagem(Categoria categoria);
	public abstract void apresentaListagem4niveis(Categoria categoria);
	public abstract void abrirMaps(Categoria categoria);
	public abstract void abrirMaps(ItemLista itemLista);
	public abstract void apresentaDetalheDireto(Categoria categoria);
	public abstract void apresentaURL(Item item);
	public abstract void abrirDialPhone(ItemLista itemLista);
	public abstract void abrirEmail(ItemLista itemLista);
	public abstract void abrirYoutube(ItemLista itemLista);

}
