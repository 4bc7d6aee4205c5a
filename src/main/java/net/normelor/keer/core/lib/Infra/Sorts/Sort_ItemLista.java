/*
 * Orders list items by ascending position: a negative result puts o1 first, and zero leaves them
 * tied.
 */
package net.normelor.keer.core.lib.Infra.Sorts;

import java.util.Comparator;

import net.normelor.keer.core.lib.Modelo.ItemLista;

public class Sort_ItemLista implements Comparator<ItemLista> {

    @Override
    public int compare(ItemLista o1, ItemLista o2) {
        return o1.getPosicaoItem() - o2.getPosicaoItem();
    }
}
