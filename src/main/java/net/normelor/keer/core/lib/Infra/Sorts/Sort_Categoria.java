/*
 * Orders categories by position after parsing it from a String. A null or non-numeric position
 * throws NumberFormatException.
 */
package net.normelor.keer.core.lib.Infra.Sorts;

import java.util.Comparator;

import net.normelor.keer.core.lib.Modelo.Categoria;

public class Sort_Categoria implements Comparator<Categoria> {

    @Override
    public int compare(Categoria o1, Categoria o2) {
        return Integer.valueOf(o1.getPosicaoCategoria()).compareTo(Integer.valueOf(o2.getPosicaoCategoria()));
    }
}
