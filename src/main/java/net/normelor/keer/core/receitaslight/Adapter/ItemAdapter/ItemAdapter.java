/*
 * Type flags that ListagemAdapter checks to pick the row class to cast to.
 */
package net.normelor.keer.core.receitaslight.Adapter.ItemAdapter;

public interface ItemAdapter {
    public boolean isSection();
    public boolean isItemLista();
}
