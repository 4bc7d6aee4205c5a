/*
 * Orders subcategories by ascending position, comparing the values as Integer objects.
 */
package net.normelor.keer.core.lib.Infra.Sorts;

import java.util.Comparator;

import net.normelor.keer.core.lib.Modelo.SubCategoria;

public class Sort_CategoriaLista implements Comparator<SubCategoria> {

    @Override
    public int compare(SubCategoria o1, SubCategoria o2) {
        return Integer.valueOf(o1.getPosicao()).compareTo(Integer.valueOf(o2.getPosicao()));
    }
}
