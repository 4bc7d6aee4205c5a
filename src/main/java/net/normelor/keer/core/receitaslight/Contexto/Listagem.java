/*
 * Builds the listing screen for one category. getObject stores the context and looks the category
 * up by id among the Local's categories, marking it as in use on GlobalApplication. Unless the
 * category's behaviour is ApresentarImagem, it fills the ListView with a section title for each
 * subcategory, followed by that subcategory's entries. Clicking an entry creates a
 * FactoryComportamento for Comportamento and passes it the entry's behaviour and data; exceptions
 * are only logged. The category is cached after the first lookup that finds it.
 */
package net.normelor.keer.core.receitaslight.Contexto;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.normelor.keer.core.lib.Factory.Comportamento.FactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.IFactoryComportamento;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Factory.Listagem.ConteudoListagem;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_CategoriaLista;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_ItemLista;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.Modelo.SubCategoria;
import net.normelor.keer.core.lib.Modelo.TipoOrdenacaoListagem;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItem;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.ItemAdapter;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.SectionItem;
import net.normelor.keer.core.receitaslight.Adapter.ListagemAdapter;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.R;

public class Listagem extends ConteudoListagem {

    /**
     * Null until setCategoria finds a match. Once set, getCategoria returns it even when asked for
     * a different id.
     */
    private Categoria categoria;
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Categoria getCategoria(int idCategoria) {
        // Looks the category up only while none is cached, so a later call with another id still
        // returns the first category found.
        if(categoria == null){
            setCategoria(idCategoria);
        }
        return categoria;
    }

    public void setCategoria(int idCategoria) {
        List<Categoria> result = new ArrayList<>();
        // Reads the categories from the Local held by GlobalApplication; this needs the context to
        // be set first.
        result.addAll(((GlobalApplication) context.getApplicationContext()).getLocal().getCategorias());
        if (result.size() > 0) {
            for (Categoria categoria : result) {
                // Matches by comparing the category id with the decimal string of the int, so 7
                // matches "7". If nothing matches, the field keeps its previous value.
                if (categoria.getIdCategoria().equals(String.valueOf(idCategoria))) {
                    this.categoria = categoria;
                    ((GlobalApplication) context.getApplicationContext()).setCategoriaEmUso(this.categoria);
                    break;
                }
            }
        }

    }

    @Override
    public TipoComportamento getComportamentoView() {
        // Enum valueOf throws IllegalArgumentException when the stored behaviour is not exactly a
        // TipoComportamento constant name.
        return TipoComportamento.valueOf(categoria.getComportamentoCategoria());
    }

    @Override
    public String getNomeView() {
        return categoria.getNomeCategoria();
    }

    @Override
    public void getObject(int id, Context context, DrawerLayout appView) throws InstantiationException, IllegalAccessException {
        setContext(context);
        Categoria categoria = getCategoria(id);
        if (categoria != null) {
            // Image categories get no list, so the ListView is left untouched for them.
            if(!getComportamentoView().equals(TipoComportamento.ApresentarImagem)){
                ListView list = (ListView) appView.findViewById(R.id.list_categoria);
                constroiListagem(list);
            }
        }
    }

    private void constroiListagem(ListView list) {
        if (categoria != null) {
            final List<ItemAdapter> itensAdapter = new ArrayList<>();
            List<SubCategoria> categoriasLista = categoria.getSubCategorias();

            // Sorts the subcategory list in place with Sort_CategoriaLista before any rows are
            // built.
            Collections.sort(categoriasLista,new Sort_CategoriaLista());
            for (SubCategoria categoriaLista : categoriasLista) {
                itensAdapter.add(new SectionItem(categoriaLista.getTitulo()));
                // Tag listings show only the section titles
                if(getComportamentoView() == TipoComportamento.ListagemTags){
                    continue;
                }
                // Only the PosicaoItem ordering sorts the items, and it sorts a copy with
                // Sort_ItemLista. Every other value, including null, keeps the order in which
                // getItemLista returns them.
                if(categoriaLista.getOrdenacaoItens() != null && categoriaLista.getOrdenacaoItens().equals(String.valueOf(TipoOrdenacaoListagem.PosicaoItem))) {
                    List<ItemLista> itensLista = new ArrayList<>();
                    for (ItemLista itemLista : categoriaLista.getItemLista()) {
                        itensLista.add(itemLista);
                    }
                    Collections.sort(itensLista, new Sort_ItemLista());
                    for (ItemLista itemLista : itensLista) {
                        // An entry whose behaviour string is not a constant name throws here and
                        // stops the whole list from being built.
                        itensAdapter.add(new EntryItemLista(itemLista, TipoComportamento.valueOf(itemLista.getComportamento())));
                    }
                }else{
                    for (ItemLista itemLista : categoriaLista.getItemLista()) {
                        itensAdapter.add(new EntryItemLista(itemLista, TipoComportamento.valueOf(itemLista.getComportamento())));
                    }
                }
            }
            ListagemAdapter adapter = new ListagemAdapter(context, itensAdapter);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The click position indexes itensAdapter directly, which holds because this
                    // code adds no header views to the list.
                    ItemAdapter item = itensAdapter.get(position);
                    Item itemSelecionado=null;
                    ItemLista itemListaSelecionado=null;
                    TipoComportamento comportamentoItemSelecionado;
                    // Clicks on section titles do nothing.
                    if(!item.isSection()){
                        if(item.isItemLista()){
                            EntryItemLista eItem = (EntryItemLista) item;
                            itemListaSelecionado = eItem.getItemLista();
                            comportamentoItemSelecionado = eItem.getComportamento();
                        }else {
                            EntryItem eItem = (EntryItem) item;
                            itemSelecionado = eItem.getDetalheItem();
                            comportamentoItemSelecionado = eItem.getComportamento();
                        }
                        // Entries marked SomenteMostrarNaListagem are display only and start no
                        // action.
                        if (comportamentoItemSelecionado != TipoComportamento.SomenteMostrarNaListagem) {
                            try {
                                // A new factory is created on each click and pointed at
                                // Comportamento, whose handlers carry out the action.
                                IFactoryComportamento comportamento = new FactoryComportamento<Comportamento>(Comportamento.class);
                                // Entries with an ItemLista take that path; plain EntryItem rows
                                // pass their Item instead.
                                if(itemListaSelecionado != null){
                                    comportamento.geraComportamento(view.getContext(), comportamentoItemSelecionado,itemListaSelecionado);
                                }else{
                                    comportamento.geraComportamento(view.getContext(), comportamentoItemSelecionado,itemSelecionado);
                                }
                            } catch (Exception e) {
                                // Any failure while creating or running the behaviour is only
                                // logged with CoreLog, so the click then has no visible effect.
                                CoreLog.e(e.toString(), Listagem.class);
                            }
                        }
                    }
                }
            });
        }
    }
}
