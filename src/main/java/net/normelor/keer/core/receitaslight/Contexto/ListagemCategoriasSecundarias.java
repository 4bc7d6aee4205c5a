/*
 * Builds the sectioned list screen for one secondary category. getObject stores the context, loads
 * and caches the category from the database, then fills the list view through constroiListagem.
 * That method records the category id in shared preferences and reads the category's subcategories
 * in sorted order. For each subcategory it emits a header followed by that subcategory's items,
 * all into one list. The same list backs the adapter and the click listener, which maps a tapped
 * row to its entry and hands the entry's behaviour to a factory. setContext or getObject must run
 * before getCategoria or setCategoriaSecundaria, since both read the context field.
 */
package net.normelor.keer.core.receitaslight.Contexto;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.normelor.keer.core.lib.Dao.CategoriaListaDao;
import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Factory.Listagem.ConteudoListagem;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_CategoriaLista;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_ItemLista;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.Modelo.SubCategoria;
import net.normelor.keer.core.lib.Modelo.TipoOrdenacaoListagem;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItem;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.ItemAdapter;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.SectionItem;
import net.normelor.keer.core.receitaslight.Adapter.ListagemAdapter;
import net.normelor.keer.core.receitaslight.R;

public class ListagemCategoriasSecundarias extends ConteudoListagem {

    /**
     * Cached category, null until getCategoria or setCategoriaSecundaria stores one; while it is
     * null, getObject builds no list.
     */
    private CategoriaSecundaria categoriaSecundaria;
    /**
     * Set through setContext by getObject. Database access, preferences and the application lookup
     * all go through it, so it must be set before any of them.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The first loaded category is cached, so later calls return it whatever id is passed. Only
     * SQLException is caught and logged, which leaves the field null. If no row matches, get(0)
     * throws and that exception is not caught here.
     */
    public CategoriaSecundaria getCategoria(int idCategoriaSecundaria) {
        if (categoriaSecundaria == null) {
            try {
                DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
                CategoriaSecundariaDao dCategoriaSecundaria = new CategoriaSecundariaDao(dHelper.getConnectionSource());
                categoriaSecundaria = dCategoriaSecundaria.queryForEq("idCategoriaSecundaria", String.valueOf(idCategoriaSecundaria)).get(0);
            } catch (SQLException e) {
                CoreLog.e(e.getMessage(), ListagemCategoriasSecundarias.class);
            }
        }
        return categoriaSecundaria;
    }

    /**
     * The application's category list is copied only to test its size. The given category is
     * stored just when at least one category exists; otherwise the call changes nothing. The
     * application context must be the receitaslight GlobalApplication, or the cast throws
     * ClassCastException.
     */
    public void setCategoriaSecundaria(CategoriaSecundaria categoriaSecundaria) {
        List<Categoria> result = new ArrayList<>();
        result.addAll(((net.normelor.keer.core.receitaslight.GlobalApplication) context.getApplicationContext()).getLocal().getCategorias());
        if (result.size() > 0) {
            this.categoriaSecundaria = categoriaSecundaria;
        }
    }

    @Override
    public TipoComportamento getComportamentoView() {
        return TipoComportamento.ListagemPadrao;
    }

    /**
     * Reads the cached category, so one must already be stored; with none this throws
     * NullPointerException.
     */
    @Override
    public String getNomeView() {
        return categoriaSecundaria.getTitulo();
    }

    @Override
    public void getObject(int idCategoriaSecundaria, Context context, DrawerLayout appView) throws InstantiationException, IllegalAccessException {
        setContext(context);
        categoriaSecundaria = getCategoria(idCategoriaSecundaria);
        // getComportamentoView here always returns ListagemPadrao, so the second test always
        // passes and the list is built whenever the category loaded.
        if (categoriaSecundaria != null && !getComportamentoView().equals(TipoComportamento.ApresentarImagem)) {
            ListView list = (ListView) appView.findViewById(R.id.list_categoria);
            constroiListagem(list);
        }
    }

    private void constroiListagem(ListView list) {
        if (categoriaSecundaria != null) {
            // Records the category in use under the CoreStrings key names, in private mode.
            // apply() writes asynchronously.
            SharedPreferences.Editor editor = context.getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).edit();
            editor.putString(CoreStrings.idCategoriaSecundariaEmUso.name(), categoriaSecundaria.getIdCategoriaSecundaria()).apply();

            // Final so the click listener can index into it. It holds headers and entries in
            // display order, and the adapter receives this same list.
            final List<ItemAdapter> itensAdapter = new ArrayList<>();
            List<SubCategoria> categoriasLista = new ArrayList<>();
            try {
                DatabaseHelper dHelper = GlobalApplication.getDatabaseHelper(context);
                CategoriaListaDao dSubCategoria = new CategoriaListaDao(dHelper.getConnectionSource());
                ItemListaDao dItemLista = new ItemListaDao(dHelper.getConnectionSource());

                // Filters on the category's id string. An empty result gives an empty list with no
                // sections.
                List<SubCategoria> subCategorias = dSubCategoria.queryForEq("idCategoriaSecundaria", categoriaSecundaria.getIdCategoriaSecundaria());
                for (SubCategoria sc : subCategorias) {
                    categoriasLista.add(sc);
                }
                Collections.sort(categoriasLista, new Sort_CategoriaLista());

                // Each subcategory adds a header, then its items. For example, subcategory A with
                // two items and B with one give rows: header A, item, item, header B, item
                // (positions 0 to 4).
                for (SubCategoria categoriaLista : categoriasLista) {//add o título da seção
                    itensAdapter.add(new SectionItem(categoriaLista.getTitulo()));

                    // Always true here because the view behaviour is ListagemPadrao, so items are
                    // loaded for every subcategory.
                    if (getComportamentoView() != TipoComportamento.ListagemTags) {//select items and add to each category
                        List<ItemLista> itensLista = dItemLista.queryForEq("idSubCategoria", categoriaLista.getIdSubCategoria());
                        // Items are sorted with Sort_ItemLista only when the subcategory's
                        // ordering text equals String.valueOf(PosicaoItem). A null or any other
                        // value keeps the order the query returned.
                        if (categoriaLista.getOrdenacaoItens() != null && categoriaLista.getOrdenacaoItens().equals(String.valueOf(TipoOrdenacaoListagem.PosicaoItem))) {
                            Collections.sort(itensLista, new Sort_ItemLista());
                            for (ItemLista itemLista : itensLista) {
                                // valueOf throws on an unknown or null behaviour name. The outer
                                // catch then ends the build, keeping only the rows added before
                                // it.
                                itensAdapter.add(new EntryItemLista(itemLista, TipoComportamento.valueOf(itemLista.getComportamento())));
                            }
                        } else {
                            for (ItemLista itemLista : itensLista) {
                                itensAdapter.add(new EntryItemLista(itemLista, TipoComportamento.valueOf(itemLista.getComportamento())));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CoreLog.e(e.toString(), ListagemCategoriasSecundarias.class);
            }

            ListagemAdapter adapter = new ListagemAdapter(context, itensAdapter);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {//listener de clique nas células
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the same list given to the adapter, so a header row
                    // resolves to its SectionItem and the check below ignores it.
                    ItemAdapter item = itensAdapter.get(position);//pega a posição clicada
                    Item itemSelecionado = null;
                    ItemLista itemListaSelecionado = null;
                    if (item.isSection() == false) {//é entry
                        TipoComportamento comportamentoItemSelecionado;
                        // Entries come in two kinds, EntryItemLista or EntryItem, and each
                        // supplies its own behaviour. Only EntryItemLista rows are created in this
                        // class, but both kinds are handled.
                        if (item.isItemLista()) {
                            EntryItemLista eItem = (EntryItemLista) item;
                            itemListaSelecionado = eItem.getItemLista();
                            comportamentoItemSelecionado = eItem.getComportamento();
                        } else {
                            EntryItem eItem = (EntryItem) item;
                            itemSelecionado = eItem.getDetalheItem();
                            comportamentoItemSelecionado = eItem.getComportamento();
                        }

                        // Rows marked SomenteMostrarNaListagem are displayed, but tapping them
                        // does nothing.
                        if (comportamentoItemSelecionado != TipoComportamento.SomenteMostrarNaListagem) {//ignora itens que só aparecem na listagem
                            try {
                                // Any failure while building or running the behaviour is
                                // logged, and the click has no other effect.
                                IFactoryComportamento comportamento = new FactoryComportamento<>(Comportamento.class);
                                // A list item is passed when present; otherwise the plain item
                                // taken from an EntryItem is passed.
                                if (itemListaSelecionado != null) {
                                    comportamento.geraComportamento(view.getContext(), comportamentoItemSelecionado, itemListaSelecionado);
                                } else {
                                    comportamento.geraComportamento(view.getContext(), comportamentoItemSelecionado, itemSelecionado);
                                }
                            } catch (Exception e1) {
                                CoreLog.e(e1.toString(), ListagemCategoriasSecundarias.class);
                            }
                        }
                    }
                }
            });
        }
    }
}
