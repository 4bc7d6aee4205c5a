/*
 * Shows search results in a list screen with a navigation drawer. A search intent either lists
 * matching tags (when the busca_por_tags flag is set) or groups matching items by main category
 * name into sorted sections. A view intent from a suggestion either runs the item search for that
 * tag or opens the chosen item directly and then finishes. Tapping a tag reruns the item search
 * with it, while tapping an item records its category and then opens the detail screen or hands
 * the item to the behaviour factory.
 */
package net.normelor.keer.core.receitaslight.View;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.Dao.TagsBuscaDAO;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreBusca;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.ItemAdapter;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.SectionItem;
import net.normelor.keer.core.receitaslight.Adapter.ListagemAdapter;
import net.normelor.keer.core.receitaslight.Contexto.Comportamento;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

public class SearchableActivity extends MenuLateral {

    /**
     * Current search text, set by handleIntent or by a tag tap and read by the item click handler
     * when titling the detail screen.
     */
    private String query;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listagem);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (CustomDrawerLayout) findViewById(R.id.drawer_layout));
        // Only the launching intent is handled here; later intents delivered to this instance come
        // through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent is passed directly, because getIntent would still return the launching
        // one and show the old results.
        handleIntent(intent);
    }


    /**
     * Handling intent data
     */
    private void handleIntent(final Intent intent) {
        // Any action other than search or view is ignored, leaving the list unfilled.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            getSupportActionBar().setTitle("Busca por: " + query);

            // The boolean resource picks the mode: with tags on, the query is matched against tags
            // first and the user picks one before items are listed.
            if (getResources().getBoolean(R.bool.busca_por_tags)) {
                TagsBuscaDAO tagsBuscaDAO = new TagsBuscaDAO(this);
                configurarListViewTags(tagsBuscaDAO.buscarTodasTags(query));
            } else {
                HashMap<String, ArrayList<ItemLista>> mapItens = buscarItensLista(query);
                configurarListViewItens(mapItens);
            }

        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            //No caso da busca feita direto pela caixa de sugestão
            Uri detailUri = intent.getData();
            // The last path segment is used as a tag in tag mode and as an item id otherwise.
            String id = detailUri.getLastPathSegment();
            if (getResources().getBoolean(R.bool.busca_por_tags)) {
                // Stored so that item taps title the detail screen with the tag.
                this.query = id;
                configurarListViewItens(buscarItensLista(id));
            } else {
                try {
                    DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(this);
                    ItemListaDao daoItemLista = new ItemListaDao(dHelper.getConnectionSource());
                    // If no row has this idItem, get(0) throws IndexOutOfBoundsException, which is
                    // caught below; the activity still finishes.
                    ItemLista itemLista = daoItemLista.queryForEq("idItem", id).get(0);
                    // Items marked SomenteMostrarNaListagem open nothing, and the activity just
                    // finishes.
                    if (!itemLista.getComportamento().equals(TipoComportamento.SomenteMostrarNaListagem.name())) {
                        if (itemLista.getComportamento().equals(TipoComportamento.Padrao.name())) {
                            Intent intentDireto = new Intent(this, DetalheItens.class);
                            // setComponent replaces the class given to the constructor with the
                            // component that CoreResource resolves for "View.DetalheItens".
                            intentDireto.setComponent(CoreResource.componentContext(this, "View.DetalheItens"));
                            intentDireto.putExtra("idItemDireto", id);
                            intentDireto.putExtra("nomeCategoria", "Resultado da Busca");
                            intentDireto.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentDireto);
                        } else {
                            IFactoryComportamento comportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                            // valueOf throws IllegalArgumentException when the stored text is not
                            // a constant name, and the catch below absorbs it.
                            comportamento.geraComportamento(this, TipoComportamento.valueOf(itemLista.getComportamento()), itemLista);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Reached in every non-tag view case, including after an exception, so this screen
                // never stays open behind the item it opened.
                finish();
            }
        }
    }

    /**
     * Groups CoreBusca results by main category name. For example, items from categories A, B and
     * A become the keys A (two items) and B (one item), and each list keeps the search order.
     */
    private HashMap<String, ArrayList<ItemLista>> buscarItensLista(final String query) {
        HashMap<String, ArrayList<ItemLista>> mapItens = new HashMap<>();

        ArrayList<ItemLista> itensLista = CoreBusca.buscarItensLista(
                getBaseContext(),
                query);

        String nomeCategoria;
        for (ItemLista item : itensLista) {
            nomeCategoria = item.getCategoriaPrincipal().getNomeCategoria();
            if (!mapItens.containsKey(nomeCategoria)) {
                mapItens.put(nomeCategoria, new ArrayList<ItemLista>());
            }
            mapItens.get(nomeCategoria).add(item);
        }
        return mapItens;
    }

    private void configurarListViewItens(final HashMap<String, ArrayList<ItemLista>> mapsItens) {
        final List<ItemAdapter> itensAdapter = new ArrayList<ItemAdapter>();
        // A TreeSet gives natural, case-sensitive String order, because HashMap key order is
        // unspecified.
        Set<String> chaves = new TreeSet<String>(mapsItens.keySet());
        for (String nomeCategoria : chaves) {
            itensAdapter.add(new SectionItem(nomeCategoria));
            for (ItemLista item : mapsItens.get(nomeCategoria)) {
                // Each section header is followed by its items, so indexes in itensAdapter match
                // list rows, which the click handler relies on.
                itensAdapter.add(new EntryItemLista(item, TipoComportamento.valueOf(item.getComportamento())));
            }
        }

        // Hidden again when a new search finds results.
        findViewById(R.id.emptyView).setVisibility(chaves.size() == 0 ? View.VISIBLE : View.GONE);

        final ListView list = (ListView) findViewById(R.id.list_categoria);
        ListagemAdapter adapter = new ListagemAdapter(this, itensAdapter);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // position indexes the same list the adapter was built from; section rows are
                // skipped.
                ItemAdapter item = itensAdapter.get(position);
                if (item.isSection()) {
                    return;
                }

                EntryItemLista eItem = (EntryItemLista) item;
                ItemLista itemListaSelecionado = eItem.getItemLista();
                TipoComportamento comportamentoItemSelecionado = eItem.getComportamento();
                if (comportamentoItemSelecionado == TipoComportamento.SomenteMostrarNaListagem) {
                    return;
                }

                try {
                    // The category id goes to shared preferences and the category to the
                    // application object before either branch runs.
                    getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE)
                            .edit()
                            .putString(CoreStrings.idCategoriaEmUso.name(), String.valueOf(itemListaSelecionado.getCategoriaPrincipal().getIdCategoria()))
                            .apply();
                    ((net.normelor.keer.core.receitaslight.GlobalApplication) getApplicationContext())
                            .setCategoriaEmUso(itemListaSelecionado.getCategoriaPrincipal());

                    // verificando qual o tipo de comportamento
                    if (itemListaSelecionado.getComportamento().equals(TipoComportamento.Padrao.name())) {
                        ((net.normelor.keer.core.receitaslight.GlobalApplication) getApplicationContext()).itensParaSeremDetalhados = new ArrayList<>();
                        // Fills the application's itensParaSeremDetalhados with the getItem
                        // entries of every result in sorted category order, not only the tapped
                        // item.
                        Set<String> chaves = new TreeSet<>(mapsItens.keySet());
                        for (String nomeCategoria : chaves) {
                            for (ItemLista itemLista : mapsItens.get(nomeCategoria)) {
                                ((net.normelor.keer.core.receitaslight.GlobalApplication) getApplicationContext()).itensParaSeremDetalhados.addAll(itemLista.getItem());
                            }
                        }
                        Intent intent = new Intent(SearchableActivity.this, Detalhes.class);
                        // id is the adapter's row id for the tapped position, passed through
                        // unchanged.
                        intent.putExtra("idDoItemSelecionado",id);
                        intent.putExtra("nomeTopo", "Busca por: " + query);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        IFactoryComportamento comportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                        comportamento.geraComportamento(view.getContext(), comportamentoItemSelecionado, itemListaSelecionado);

                    }
                } catch (Exception exception) {
                }
            }
        });
    }

    private void configurarListViewTags(final ArrayList<String> tags) {
        // An empty tag list shows the empty view. Unlike configurarListViewItens, this method
        // never hides it again.
        if (tags.size() == 0) {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }

        final ListView list = (ListView) findViewById(R.id.list_categoria);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                tags);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The tapped tag becomes the current query, and the item results replace the tag
                // list in the same ListView.
                SearchableActivity.this.query = tags.get(position);
                getSupportActionBar().setTitle("Busca por: " + SearchableActivity.this.query);
                configurarListViewItens(buscarItensLista(query));
            }

        });
    }

}
