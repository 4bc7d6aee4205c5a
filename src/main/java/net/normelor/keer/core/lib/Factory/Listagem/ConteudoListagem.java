/*
 * Base for a listing screen tied to a category id: subclasses fill the drawer for that id and
 * report their view name and behaviour type.
 */
package net.normelor.keer.core.lib.Factory.Listagem;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;

public abstract class ConteudoListagem {

public abstract void getObject(int idCategoria,Context context,DrawerLayout mDrawer) throws InstantiationException, IllegalAccessException;
	
public abstract String getNomeView();

public abstract TipoComportamento getComportamentoView();

}
