/*
 * Abstract drawer content that FactorySobre builds through newInstance, so subclasses need an
 * accessible no-argument constructor.
 */
package net.normelor.keer.core.lib.Factory.Sobre;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;

public abstract class ConteudoSobre {
    public abstract TipoComportamento getComportamentoView();
    public abstract String getNomeView();
    /**
     * Adds content to the given drawer layout, which FactorySobre then returns.
     */
    public abstract void conteudoContext(final Context context, final DrawerLayout drawerLayout) throws InstantiationException,IllegalAccessException;
}
