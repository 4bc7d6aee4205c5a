/*
 * Builds the home screen on the side-menu base activity and sets up to two search boxes, one in
 * the action bar and one in the page body, each switched on by a boolean resource. onCreate first
 * lays out the drawer. It then swaps in the view built by the home factory and, when enabled, sets
 * up the body box. The options menu is created after onCreate, so the top box can reuse the
 * adapter the body box made. Typing in either box calls onQueryTextChange, which builds a new
 * suggestion cursor from an item search or a tag search and hands it to the shared adapter.
 */
package net.normelor.keer.core.receitaslight.View;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.normelor.keer.core.lib.Factory.Home.FactoryHome;
import net.normelor.keer.core.lib.Factory.IFactory;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreBusca;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.receitaslight.Adapter.SearchSugestionsCursorAdapter;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

/**
 * Both search boxes share one suggestions adapter, so typing in either one fills the suggestions
 * of the box being typed in.
 */
public class Home extends MenuLateral implements SearchView.OnQueryTextListener {

    /**
     * Created by whichever search box is set up first. onQueryTextChange swaps its cursor, so the
     * field must be set before either box gets this activity as its listener.
     */
    SearchSugestionsCursorAdapter adapterSugestoes;
    /**
     * The body search box, kept as a field so the click listener on its container can expand it.
     */
    SearchView searchView;

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The tag-search resource picks the row shape: item rows with title, category, icon and
        // flags, or bare tag rows. A query under three characters gives a null cursor, which
        // leaves the suggestion list empty.
        if(getResources().getBoolean(R.bool.busca_por_tags)) {
            adapterSugestoes.changeCursor(buscarTags(query));
        } else {
            adapterSugestoes.changeCursor(buscarItens(query));
        }
        adapterSugestoes.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // With the top search enabled, home_menu is inflated in place of main and its search item
        // is configured. This override replaces the one in MenuLateral, so restoreActionBar is not
        // called from here.
        if(getResources().getBoolean(R.bool.exibir_busca_topo)) {
            inflater.inflate(R.menu.home_menu, menu);
            configurarBuscaTopo(menu);
        } else {
            inflater.inflate(R.menu.main, menu);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This first layout supplies the drawer fragment and the drawer layout looked up below.
        // The factory view set later replaces it as the content.
        setContentView(R.layout.activity_home);
        GlobalApplication.resetFilesToDownload();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (CustomDrawerLayout) findViewById(R.id.drawer_layout));

        CustomDrawerLayout drawerLayout = (CustomDrawerLayout) findViewById(R.id.drawer_layout);

        CoreAnalytics.enviarTrackerScreenView(this, R.xml.app_traker_analytics, "Home Screen");

        try {
            // The factory gets the home context class and the drawer layout found above. Any
            // exception while building the view or the body search is logged, and the rest of this
            // block is skipped.
            IFactory factory = new FactoryHome<>(net.normelor.keer.core.receitaslight.Contexto.Home.class);

            // Criar View
            setContentView(factory.constroiView(this, drawerLayout));

            // Stored in the base class, where restoreActionBar shows it as the action bar title.
            setNomeView(factory.getNomeView());

            if(getResources().getBoolean(R.bool.exibir_busca_home)) {
                // Runs after the factory view has become the content, because svBuscaHome and
                // llBuscaHome are looked up in it.
                configurarBuscaHome();
            }

        } catch (Exception e) {
            CoreLog.e(e.getMessage(), Home.class);
        }
    }

    /**
     * Sets up the action-bar search item from home_menu. It gives the item searchable info for
     * submission, keeps it collapsed by default with a submit button, makes this activity its text
     * listener, and styles its text white at size 15.
     */
    private void configurarBuscaTopo(Menu menu) {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchViewTopo = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchViewTopo.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchViewTopo.setIconifiedByDefault(true);
        searchViewTopo.setSubmitButtonEnabled(true);
        searchViewTopo.setQueryHint(getString(R.string.query_hint));
        searchViewTopo.setOnQueryTextListener(this);

        // An empty query returns null, so the suggestion list starts empty. The home box's
        // adapter, when there is one, serves this box too.
        if (adapterSugestoes == null) adapterSugestoes = new SearchSugestionsCursorAdapter(this, buscarItens(""), false);
        searchViewTopo.setSuggestionsAdapter(adapterSugestoes);
        
        // The text field inside SearchView has no public id, so it is looked up by the platform's
        // internal name. When that lookup fails, the styling is skipped.
        int id = searchViewTopo.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchViewTopo.findViewById(id);
        if (textView != null) {
            textView.setTextSize(15);
            textView.setTextColor(Color.WHITE);
            textView.setHintTextColor(Color.WHITE);
        }
    }

    /**
     * Sets up the body search box. It always makes a new adapter here, styles the box and its
     * container in the colour configured for the navigation drawer, and makes a tap anywhere on
     * the container expand the box.
     */
    private void configurarBuscaHome() {

        searchView = (SearchView) findViewById(R.id.svBuscaHome);
        searchView.setQueryHint(getString(R.string.query_hint));
        adapterSugestoes = new SearchSugestionsCursorAdapter(this, buscarItens(""), true);
        searchView.setOnQueryTextListener(this);
        searchView.setSuggestionsAdapter(adapterSugestoes);

        // The stored colour has no leading #, so one is added. If the value cannot be parsed,
        // Color.parseColor throws and the exception reaches the catch in onCreate.
        String corBorder = "#" + GlobalApplication.getLocal(this).getCorNavigationDrawer();

        // Sem cor configurada, usa preto
        if (corBorder.equals("#")) {
            corBorder = "#000000";
        }

        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        if (textView != null) {
            textView.setTextSize(15);
            textView.setTextColor(Color.parseColor(corBorder));
            textView.setHintTextColor(Color.parseColor(corBorder));
        }

        // White background with rounded corners of radius 10 and a 2-pixel border in the same
        // colour as the text.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#FFFFFF"));
        gd.setCornerRadius(10);
        gd.setStroke(2, Color.parseColor(corBorder));

        // setBackground exists only from API 16, so older devices use the older setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            findViewById(R.id.llBuscaHome).setBackgroundDrawable(gd);
        } else {
            findViewById(R.id.llBuscaHome).setBackground(gd);
        }

        LinearLayout llBuscaHome = (LinearLayout) findViewById(R.id.llBuscaHome);
        llBuscaHome.setVisibility(View.VISIBLE);
        llBuscaHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Unlike the top box, this one stays expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
    }

    /**
     * Builds suggestion rows from CoreBusca's item search, one row per ItemLista, using the column
     * layout of SearchManager suggestions. The item id fills both _ID and the intent data, and the
     * title fills both the query and the first text line. For "ab" no search runs; for "abc" with
     * two matches the cursor has two rows.
     */
    public Cursor buscarItens(String query) {
        MatrixCursor matrixCursor = null;

        if (query.length() < 3) {
            return matrixCursor; // Retorna null pois não realiza buscas com menos de 3 caracteres.
        } else {

            ArrayList<ItemLista> itensLista = CoreBusca.buscarItensLista(getBaseContext(), query);
            String[] columns = new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_QUERY, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_FLAGS};
            matrixCursor = new MatrixCursor(columns);

            for (ItemLista item : itensLista) {

                matrixCursor.addRow(new Object[]{item.getIdItem(), item.getTitulo(), item.getTitulo(), item.getCategoriaPrincipal().getNomeCategoria(), item.getIdItem(), item.getUriIcone(), item.getComportamento()});
            }
        }

        return matrixCursor;
    }

    /**
     * Uses the same three-character threshold as buscarItens, but each row carries only a text
     * line and intent data, both set to the tag itself. _ID is the tag's position in the list, so
     * three tags get ids "0", "1" and "2".
     */
    public Cursor buscarTags(String query) {
        MatrixCursor matrixCursor = null;

        if (query.length() < 3) {
            return matrixCursor; // Retorna null pois não realiza buscas com menos de 3 caracteres.
        } else {

            List<String> itensLista = CoreBusca.buscarTags(getBaseContext(), query);
            String[] columns = new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA};
            matrixCursor = new MatrixCursor(columns);

            for (int i = 0; i < itensLista.size(); i++) {

                matrixCursor.addRow(new Object[]{String.valueOf(i), itensLista.get(i), itensLista.get(i)});
            }
        }

        return matrixCursor;
    }
}
