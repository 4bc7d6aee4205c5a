/*
 * Feeds a ViewPager with one detail fragment per Item in the given list, and uses each item's name
 * as its page title.
 */
package net.normelor.keer.core.receitaslight.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.receitaslight.View.DetalheIndividualItem;

public class DetalhesItensAdapter extends FragmentStatePagerAdapter {

    List<Item> itemsLista = new ArrayList<Item>();

    public DetalhesItensAdapter(FragmentManager fm, List<Item> itemsLista) {
        super(fm);
        // Keeps the caller's own list rather than a copy, so a null list makes getCount throw.
        this.itemsLista = itemsLista;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on every call; position must lie in 0..size-1 or get throws.
        Item itemSelecionado = this.itemsLista.get(position);
        DetalheIndividualItem frag = new DetalheIndividualItem();
        frag.setItemLista(itemSelecionado);
        return frag;
    }

    @Override
    public int getCount() {
        return itemsLista.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemsLista.get(position).getNomeItem();
    }
}
