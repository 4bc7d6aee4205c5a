/*
 * Base activity for screens with the navigation drawer. It holds the screen name used as the
 * action bar title and the options menu that subclasses share. Subclasses that keep this
 * onCreateOptionsMenu must set mNavigationDrawerFragment in onCreate, because the method reads it.
 * The menu offers a content refresh that restarts MainActivity, an About screen, and a
 * notifications toggle whose state is saved in shared preferences and read back each time the menu
 * is prepared.
 */
package net.normelor.keer.core.receitaslight.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.GCM.CorePushWoosh;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

public class MenuLateral extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Assigned by subclasses in onCreate; onCreateOptionsMenu reads it to decide whether to
     * inflate the main menu.
     */
    public NavigationDrawerFragment mNavigationDrawerFragment;
    public CharSequence mTitle;
    /**
     * Screen name set by subclasses. restoreActionBar shows it as the title, and Listagem sends it
     * to analytics.
     */
    private String nomeView;

    public String getNomeView() {
        return nomeView;
    }

    public void setNomeView(String nomeView) {
        this.nomeView = nomeView;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().commit();
    }

    /**
     * Called from onCreateOptionsMenu while the drawer is closed, so the title follows whatever
     * name the subclass set.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getNomeView());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // With push registration turned off by resource, the toggle is hidden. Otherwise its check
        // mark follows the saved preference, which defaults to on. Both paths need
        // itemNotificacoes in the inflated menu, because the result of findItem is not
        // null-checked.
        if(getResources().getBoolean(R.bool.registrarGCM)) {
            boolean ativarNotificacoes = getBaseContext().getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_WORLD_READABLE).getBoolean(CoreStrings.ativarNotificacoes.name(), true);
            menu.findItem(R.id.itemNotificacoes).setChecked(ativarNotificacoes);
        } else {
            menu.findItem(R.id.itemNotificacoes).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, main is not inflated and the superclass result is returned.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {

            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // One intent serves both the refresh and the About cases; each case sets its own
        // component.
        Intent intent = new Intent();

        switch (item.getItemId()) {
            case R.id.itemAtualizarConteudo:
                // Restarts MainActivity in a new task, clearing the current stack, with
                // ignoreJsonVersion set to true.
                intent.setComponent(CoreResource.componentContext(getApplicationContext(), "MainActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(CoreStrings.ignoreJsonVersion.name(), true);
                startActivity(intent);
                break;

            case R.id.itemNotificacoes:
                final CorePushWoosh corePushWoosh = new CorePushWoosh(getBaseContext(), this);

                // The current check mark decides the direction: a checked item turns notifications
                // off. The global flag, the push registration and the saved preference are all
                // updated, so onPrepareOptionsMenu shows the new state the next time the menu is
                // prepared.
                if(item.isChecked()) {
                    item.setChecked(false);
                    GlobalApplication.registrarGCM = false;
                    corePushWoosh.stopAndUnregisterForPush();
                    getBaseContext().getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_WORLD_READABLE).edit().putBoolean(CoreStrings.ativarNotificacoes.name(), false).apply();
                } else {
                    item.setChecked(true);
                    GlobalApplication.registrarGCM = true;
                    corePushWoosh.startAndRegisterPush();
                    getBaseContext().getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_WORLD_READABLE).edit().putBoolean(CoreStrings.ativarNotificacoes.name(), true).apply();
                }
                break;

            case R.id.itemSobre:
                intent.setComponent(CoreResource.componentContext(getApplicationContext(), "View.Sobre"));
                startActivity(intent);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Fragment that shows its section number as text. It must be made through newInstance, because
     * onCreateView reads the number from its arguments.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            textView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }
}
