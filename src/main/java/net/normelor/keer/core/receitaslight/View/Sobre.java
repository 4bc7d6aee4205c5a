/*
 * Shows the about screen. It first sets up the navigation drawer on activity_sobre, then replaces
 * the content view with the view FactorySobre builds for Contexto.Sobre and takes that view's
 * name. The screen-view analytics event is sent in the finally block, so it is sent even when
 * building fails, using whatever name getNomeView returns then.
 */
package net.normelor.keer.core.receitaslight.View;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import net.normelor.keer.core.lib.Factory.IFactory;
import net.normelor.keer.core.lib.Factory.Sobre.FactorySobre;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

public class Sobre extends MenuLateral {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (CustomDrawerLayout) findViewById(R.id.drawer_layout));
        // Looked up from activity_sobre before the content view is replaced, and passed to the
        // factory.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        try {
            IFactory factory = new FactorySobre(net.normelor.keer.core.receitaslight.Contexto.Sobre.class);
            // Replaces the whole content view set above with the built view.
            setContentView(factory.constroiView(this, drawerLayout));
            setNomeView(factory.getNomeView());
        } catch (java.lang.InstantiationException e) {
            CoreLog.e(e.getMessage(), Sobre.class);
        } catch (IllegalAccessException e) {
            CoreLog.e(e.getMessage(), Sobre.class);
        } finally {
            CoreAnalytics.enviarTrackerScreenView(this, R.xml.app_traker_analytics, this.getNomeView());
        }
    }
}
