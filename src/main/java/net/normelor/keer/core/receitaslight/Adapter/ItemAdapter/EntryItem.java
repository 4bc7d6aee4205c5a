/*
 * Pairs an Item with a TipoComportamento to form one row for ListagemAdapter. Both isSection and
 * isItemLista return false, so getView casts the entry to EntryItem and reads the item's name and
 * file URI.
 */
package net.normelor.keer.core.receitaslight.Adapter.ItemAdapter;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Modelo.Item;

public class EntryItem implements ItemAdapter {

    private Item detalheItem;
    private TipoComportamento comportamento;

    public EntryItem(Item detalheItem,TipoComportamento comportamento) {
        this.setDetalheItem(detalheItem);
        this.setComportamento(comportamento);
    }

    public Item getDetalheItem() {
        return detalheItem;
    }

    public void setDetalheItem(Item detalheItem) {
        this.detalheItem = detalheItem;
    }

    public TipoComportamento getComportamento() {
        return comportamento;
    }

    @Override
    public boolean isSection() {
        return false;
    }

    public void setComportamento(TipoComportamento comportamento) {
        this.comportamento = comportamento;
    }

    /**
     * Returning false here, and also from isSection, is what sends ListagemAdapter.getView into
     * its EntryItem branch.
     */
    @Override
    public boolean isItemLista() {
        return false;
    }
}
