package net.normelor.keer.core.receitaslight.View;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;

import net.normelor.keer.core.lib.Infra.CoreAnalytics;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.ViewPagerIndicator.CirclePageIndicator;
import net.normelor.keer.core.lib.ViewPagerIndicator.PageIndicator;
import net.normelor.keer.core.receitaslight.Adapter.DetalhesItensAdapter;
import net.normelor.keer.core.receitaslight.CustomDrawerLayout;
import net.normelor.keer.core.receitaslight.GlobalApplication;
import net.normelor.keer.core.receitaslight.NavigationDrawerFragment;
import net.normelor.keer.core.receitaslight.R;

/**
 * Pages through GlobalApplication.itensParaSeremDetalhados, which must be filled before this
 * activity starts.
 */
public class Detalhes extends MenuLateral {
	public static final String NOME_TOPO = "nomeTopo";
	public static final String ID_ITEM_SELECIONADO = "idDoItemSelecionado";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhes_itens);

		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(CustomDrawerLayout) findViewById(R.id.drawer_layout));

		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		//Pega os itens a serem detalhados.
		final ArrayList<Item> items = ((GlobalApplication)getApplicationContext()).itensParaSeremDetalhados;

		//Para gerar o id do item selecionado da activity de detalhes.
	    long idDoItemSelecionado = getIntent().getLongExtra(ID_ITEM_SELECIONADO, 0);
	    
	    // The long extra, default 0, is compared as text with getIdItem(). With no match, the
	    // first page is shown.
	    int posicaoDoItemSelecionado = 0;
		for (int i=0; i < items.size(); i++) {
			if(items.get(i).getIdItem().equals(String.valueOf(idDoItemSelecionado))) {
				posicaoDoItemSelecionado = i;
			}
		}
		
	    //Setando a paginação.
	    ViewPager paginasDetalhes = (ViewPager) findViewById(R.id.paginasDetalhes);
		
		//Isso faz com que os fragmentos sejam mantidos em Cache ao serem trocados. 
		paginasDetalhes.setAnimationCacheEnabled(true);
		// Keeps two pages on each side alive.
		paginasDetalhes.setOffscreenPageLimit(2);
		
		
		//Setando o Adapter.
		DetalhesItensAdapter detalhesAdapter = new DetalhesItensAdapter(getSupportFragmentManager(), items);
		paginasDetalhes.setAdapter(detalhesAdapter);
		
		
		//Setando a página de acordo com o item selecionado na listagem até a detalhes.
		paginasDetalhes.setCurrentItem(posicaoDoItemSelecionado);

		// Setando indicador de páginas...
		PageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(paginasDetalhes);

		mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes the same list given to the adapter, so that list must not
				// change while this screen is shown.
				enviarTrackerAnalytics(getApplicationContext(), items.get(position).getNomeItem());
			}
		});
		//Pega o título do topo.
		String nomeTopo = getIntent().getStringExtra(NOME_TOPO);
		// nomeTopo is null when the extra is absent.
		setNomeView(nomeTopo);
		
		//Finalmente setando o layout com o menu lateral.
		setContentView(drawerLayout);
	}
	
	private void enviarTrackerAnalytics(Context contexto,String nomeCategoria){
		CoreAnalytics.enviarTrackerEvento(contexto, R.xml.app_traker_analytics,"Detalhes "+nomeCategoria,contexto.getString(R.string.Tracker_Categoria_Interacao_Usuario), contexto.getString(R.string.Tracker_Action_Selecionou),nomeCategoria);
	}

}
