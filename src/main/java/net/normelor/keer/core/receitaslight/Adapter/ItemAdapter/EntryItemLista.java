/*
 * Pairs an ItemLista with a TipoComportamento to form one list row. Because isItemLista returns
 * true, ListagemAdapter casts the entry to this class, takes the title, text and icon URI from the
 * ItemLista, and derives the row id from its first item.
 */
package net.normelor.keer.core.receitaslight.Adapter.ItemAdapter;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Modelo.ItemLista;

public class EntryItemLista implements ItemAdapter {

    private ItemLista itemLista;
    private TipoComportamento comportamento;

    public ItemLista getItemLista() {
        return itemLista;
    }

    public void setItemLista(ItemLista itemLista) {
        this.itemLista = itemLista;
    }

    public TipoComportamento getComportamento() {
        return comportamento;
    }

    public void setComportamento(TipoComportamento comportamento) {
        this.comportamento = comportamento;
    }

    public EntryItemLista(ItemLista itemLista, TipoComportamento comportamento) {
        this.setItemLista(itemLista);
        this.setComportamento(comportamento);
    }

    @Override
    public boolean isSection() {
        return false;
    }

    /**
     * ListagemAdapter checks only this flag before casting to EntryItemLista, both in getItemId
     * and in getView.
     */
    @Override
    public boolean isItemLista() { return true;}
}
