/*
 * Common contract of the screen factories: report a view name and build the view into a given
 * drawer layout.
 */
package net.normelor.keer.core.lib.Factory;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public interface IFactory {

public String getNomeView();

public View constroiView(Context context,DrawerLayout mDrawer) throws InstantiationException, IllegalAccessException;

}
