/*
 * Activity that pages through item detail fragments with a navigation drawer and a circle page
 * indicator. onCreate reads the current category and secondary category from GlobalApplication,
 * along with the intent extras. It then builds the item list in one of two ways: getItemsLista
 * flattens the category's sub-lists when idItem is given, and recuperarItemDireto loads a single
 * item from the database when idItemDireto is given. The pager starts on the selected item's
 * position. Each page change sends an analytics event through enviarTrackerAnalytics.
 */
package net.normelor.keer.core.receitaslight.View;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.normelor.keer.core.lib.Dao.CategoriaListaDao;
import net.normelor.keer.core.lib.Dao.ItemDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Comportamento.TipoComportamento;
import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_CategoriaLista;
import net.normelor.keer.core.lib.Infra.Sorts.Sort_ItemLista;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.CategoriaSecundaria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.ItemLista;
import net.normelor.keer.core.lib.Modelo.SubCategoria;
import net.normelor.keer.core.lib.Modelo.TipoOrdenacaoListagem;
import net.normelor.keer.core.lib.ViewPagerIndicator.CirclePageIndicator;
import net.normelor.keer.core.lib.ViewPagerIndicator.PageIndicator;
import net.normelor.keer.core.receitaslight.Adapter.DetalhesItensAdapter;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

public class DetalheItens extends MenuLateral {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because the fragment and view lookups below search it.
		setContentView(R.layout.activity_detalhes_itens);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(CustomDrawerLayout) findViewById(R.id.drawer_layout));

		// Kept so the same drawer layout can be set again as the content view at the end of
		// onCreate.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		Categoria categoriaEmUso = ((GlobalApplication)getApplicationContext()).getCategoriaEmUso();
			
		CategoriaSecundaria categoriaSecundariaEmUso = ((GlobalApplication)getApplicationContext()).getCategoriaSecundariaEmUso();
	
		//Para gerar o id da activity de detalhes.
	    String nomeCategoria = getIntent().getExtras().getString("nomeCategoria",null);
	    // getExtras() must be non-null here, and each missing extra reads as null.
	    String idItem = getIntent().getExtras().getString("idItem",null);
	    String idItemDireto = getIntent().getExtras().getString("idItemDireto", null);
		
	    // Without a name extra, the title falls back to the secondary category's title when one is
	    // in use, otherwise to the main category's name.
	    if(nomeCategoria == null){
	    	if (categoriaSecundariaEmUso == null){
	    		nomeCategoria = categoriaEmUso.getNomeCategoria();
	    	}
	    	else{
	    		nomeCategoria = categoriaSecundariaEmUso.getTitulo();
	    	}
	    }
	    //Pega todos os itens da categoria selecionada do ViewPage.
	    //Para gerar o id do item selecionado da activity de detalhes.
	    int posicaoDoItemSelecionado = 0;
	    List<Item> items = new ArrayList<Item>();
	    // idItem takes precedence over idItemDireto. When both are absent, the list stays empty
	    // and the position stays 0.
	    if (idItem != null) {  
	    	items.addAll(getItemsLista(idItem));
	    	// There is no break, so the last matching index wins, and no match leaves position 0.
	    	// For example, ids "5", "8", "9" with idItem "8" give position 1.
	    	for (int i=0; i < items.size(); i++) {
				if(items.get(i).getIdItem().equals(idItem)) {
					posicaoDoItemSelecionado = i;
				}
			}
	    } else if (idItemDireto != null) {
	    	// recuperarItemDireto returns an empty list when the query fails.
	    	items.addAll(recuperarItemDireto(idItemDireto));	    	
	    	posicaoDoItemSelecionado = 0;
	    }
		
	    //Setando a paginação.
		//Isso faz com que os fragmentos sejam mantidos em Cache ao serem trocados. 
	    ViewPager paginasDetalhes = (ViewPager) findViewById(R.id.paginasDetalhes);
		paginasDetalhes.setAnimationCacheEnabled(true);
		// Keeps up to three pages on each side of the current one alive as fragments.
		paginasDetalhes.setOffscreenPageLimit(3);
		
		//Setando o Adapter.
		DetalhesItensAdapter detalhesAdapter = new DetalhesItensAdapter(getSupportFragmentManager(), items);
		paginasDetalhes.setAdapter(detalhesAdapter);
		
		//Setando a página de acordo com o item selecionado na listagem até a detalhes.
		paginasDetalhes.setCurrentItem(posicaoDoItemSelecionado);

		// Setando indicador de páginas...
		PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(paginasDetalhes);
		

		// The listener is attached to the indicator, which reports the pager's page changes. Each
		// selected page sends an event carrying that item's name.
		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				enviarTrackerAnalytics(getApplicationContext(), items.get(position).getNomeItem());
			}
		});
		
		setNomeView(nomeCategoria);
		 
		//Finalmente setando o layout com o menu lateral.
		setContentView(drawerLayout);
	}

	
	/**
	 * Returns an empty list when the main category's behaviour is ListagemTags.
	 * TipoComportamento.valueOf throws IllegalArgumentException for any string that is not an enum
	 * name.
	 */
	private List<Item> getItemsLista(String idItem) { 
	  Categoria categoriaEmUso = ((GlobalApplication)getApplicationContext()).getCategoriaEmUso();
	  CategoriaSecundaria categoriaSecundariaEmUso = ((GlobalApplication)getApplicationContext()).getCategoriaSecundariaEmUso();
	  List<Item> items = new ArrayList<Item>();
	  if(TipoComportamento.ListagemTags != TipoComportamento.valueOf(categoriaEmUso.getComportamentoCategoria())){
		  List<SubCategoria> categoriasLista = new ArrayList<SubCategoria>();
		  // With no secondary category, the sub-lists come from the main category. Otherwise they
		  // are queried by idCategoriaSecundaria, and an SQLException is printed and leaves the
		  // list empty.
		  if (categoriaSecundariaEmUso == null){
			   categoriasLista = categoriaEmUso.getSubCategorias();
		  }else{
			  //Aqui pega as categorias lista pelo Id da Categoria Secundaria activa;
			  DatabaseHelper dHelper = net.normelor.keer.core.lib.GlobalApplication.getDatabaseHelper(this.getBaseContext());
			  CategoriaListaDao dSubCategoria;
			  try {
				  dSubCategoria = new CategoriaListaDao(dHelper.getConnectionSource());
				  List<SubCategoria> subCategorias= dSubCategoria.queryForEq("idCategoriaSecundaria",categoriaSecundariaEmUso.getIdCategoriaSecundaria());
				  
				  for (SubCategoria sc:subCategorias) {
					  categoriasLista.add(sc);
				  }
			  } catch (SQLException e) {
				  e.printStackTrace();
			  }
		  }	

		  // Sub-lists are sorted before flattening, so the page order follows Sort_CategoriaLista
		  // first and item order second.
		  Collections.sort(categoriasLista, new Sort_CategoriaLista()); 
		  for (SubCategoria categoriaLista : categoriasLista) {

			  List<ItemLista> itensDaCategoriaLista = new ArrayList<ItemLista>();
			  for (ItemLista itemLista : categoriaLista.getItemLista()) {
				  // Only entries whose behaviour is Padrao or AbrirURL become pages, and every
				  // other behaviour is skipped.
				  if(TipoComportamento.Padrao == TipoComportamento.valueOf(itemLista.getComportamento()) ||
						  TipoComportamento.AbrirURL == TipoComportamento.valueOf(itemLista.getComportamento())){
					  itensDaCategoriaLista.add(itemLista);
				  }
			  }
			  //Ordenando os itens de acordo com a ordenação escolhida.
			  if (categoriaLista.getOrdenacaoItens()!=null && categoriaLista.getOrdenacaoItens().equals(String.valueOf(TipoOrdenacaoListagem.PosicaoItem))) {
				  Collections.sort(itensDaCategoriaLista, new Sort_ItemLista());
			  }
			  

			  for (ItemLista il : itensDaCategoriaLista) {
				  // Each entry contributes the first Item of its getItem() list, so an entry with
				  // an empty list throws IndexOutOfBoundsException.
				  items.add(il.getItem().get(0));
			  }
		  }
	  }
	return items;
	}
	
	/**
	 * Parses the id with Integer.valueOf, which throws NumberFormatException for a non-numeric
	 * string, then queries by that id. An SQLException is logged and yields an empty list.
	 */
	private List<Item> recuperarItemDireto(String idItem) {
		List<Item> list;
		try {
			ItemDao itemDao = new ItemDao(net.normelor.keer.core.lib.GlobalApplication.getDatabaseHelper(getApplicationContext()).getConnectionSource());
			Item item = itemDao.queryForId(Integer.valueOf(idItem));
			list = new ArrayList<Item>();
			list.add(item);
			return list;
		} catch (SQLException e) {
			
			 CoreLog.e(e.getMessage(), DetalheItens.class); 
		}
		return new ArrayList<Item>();
	}
	/**
	 * Sends an event whose screen label is "Detalhes " plus the given name. The category and
	 * action come from string resources, and the name is also the label. The caller passes the
	 * item's name.
	 */
	private void enviarTrackerAnalytics(Context contexto,String nomeCategoria){
			CoreAnalytics.enviarTrackerEvento(contexto, R.xml.app_traker_analytics,"Detalhes "+nomeCategoria,contexto.getString(R.string.Tracker_Categoria_Interacao_Usuario), contexto.getString(R.string.Tracker_Action_Selecionou),nomeCategoria);
		}

}
