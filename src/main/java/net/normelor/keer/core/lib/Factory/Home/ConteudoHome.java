/*
 * Base for home screen content: it fixes its behaviour type to Home and leaves filling the drawer
 * and naming the view to subclasses, which FactoryHome drives.
 */
package net.normelor.keer.core.lib.Factory.Home;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Factory.ConteudoFactory;

public abstract class ConteudoHome extends ConteudoFactory {

public abstract void getObject(Context context, DrawerLayout mDrawer) throws InstantiationException, IllegalAccessException;

@Override
public TipoComportamento getComportamentoView() {
	return TipoComportamento.Home;
}

public abstract String getNomeView();
}
