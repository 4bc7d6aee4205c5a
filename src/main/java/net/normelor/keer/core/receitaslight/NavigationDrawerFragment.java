/*
 * Builds the side-menu list from the application's current Local, copying its categories, sorting
 * them with Sort_Categoria and showing each with its menu icon and name through MenuAdapter. The
 * hosting activity must implement NavigationDrawerCallbacks and, once the view exists, call setUp
 * with its drawer layout so the action-bar toggle is attached. A tap closes the drawer, stores the
 * category's id in the modelos preferences and the category on the application, and runs the
 * category's behaviour through FactoryComportamento. After that the activity is notified with the
 * position. List positions are indexes into the shared categorias field.
 */
package net.normelor.keer.core.receitaslight;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Image.ImageHelper;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_Categoria;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.receitaslight.Contexto.Comportamento;

/**
 * Side menu of the MenuLateral screens: the place's categories, in position order, with their menu
 * icon and name. A pick closes the drawer and runs the category's behaviour, as a Home button does.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that holds the menu.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached; selectItem checks for
     * that.
     */
    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    /**
     * Sorted copy of the Local's categories; MenuAdapter and selectItem both index it by list
     * position, so both see the same order.
     */
    private List<Categoria> categorias = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the drawer toggle receive the action bar's home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // With no Local loaded the list stays empty and the menu shows no rows.
        Local local = ((GlobalApplication) getActivity().getApplicationContext()).getLocal();
        if (local != null) {
            categorias.addAll(local.getCategorias());
            Collections.sort(categorias, new Sort_Categoria());
        }

        mDrawerListView.setAdapter(new MenuAdapter());
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // False until setUp has supplied a drawer layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Ties the menu to the screen's drawer and puts its toggle on the action bar.
     *
     * @param fragmentId   id of this fragment in the activity's layout
     * @param drawerLayout the screen's DrawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The activity must be an AppCompatActivity with a support action bar, since the bar is
        // used without a null check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.abrir_menu, R.string.fechar_menu) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Invalidating the options menu on both open and close makes onCreateOptionsMenu
                // run again with the new drawer state.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState matches the toggle icon to whether the drawer is already open, for instance
        // after a restore.
        mDrawerToggle.syncState();
    }

    /**
     * Records the category in use the way HomeAdapter does, then runs its behaviour.
     */
    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            // The drawer is closed before the behaviour runs, whatever the behaviour's outcome.
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        Activity activity = getActivity();
        Categoria categoria = categorias.get(position);
        try {
            // The id goes into the modelos preferences under idCategoriaEmUso, and the category
            // onto the application, before the behaviour is built.
            activity.getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).edit().putString(CoreStrings.idCategoriaEmUso.name(), categoria.getIdCategoria()).apply();
            ((GlobalApplication) activity.getApplicationContext()).setCategoriaEmUso(categoria);
            IFactoryComportamento fComportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
            // valueOf throws IllegalArgumentException when the category's behaviour name is not a
            // TipoComportamento constant; that, like any failure in this block, is only logged.
            fComportamento.geraComportamento(activity, TipoComportamento.valueOf(categoria.getComportamentoCategoria()), categoria);
        } catch (Exception e) {
            CoreLog.e(e.toString(), NavigationDrawerFragment.class);
        }
        // The activity is told of the pick even when the behaviour failed.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer; other items fall
        // through to the default handling.
        return (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /**
     * One row per category: the menu icon downloaded as "cMenu", then the name.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categorias.size();
        }

        @Override
        public Object getItem(int position) {
            return categorias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its image and text are replaced.
            View linha = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_lateral, parent, false);
            Categoria categoria = categorias.get(position);
            ((ImageView) linha.findViewById(R.id.image_list)).setImageBitmap(new ImageHelper().getBitMapPath(CoreResource.uriAbsolutMapFile(categoria.getUriIconeMenu(), parent.getContext())));
            ((TextView) linha.findViewById(R.id.tvNomeItem)).setText(categoria.getNomeCategoria());
            return linha;
        }
    }
}
