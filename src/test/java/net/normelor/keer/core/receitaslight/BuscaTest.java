/*
 * Tests search from the user's side. The options-menu search view and Home's own search box must
 * offer suggestions without needing accents. An ACTION_SEARCH intent built by buscar opens
 * SearchableActivity, which lists results under category header rows and passes a tapped result on
 * to Detalhes or GridGallery. Tag mode lists matching tags first, and a tapped tag then shows its
 * items. An ACTION_VIEW intent whose data is an item id plays the part of a picked suggestion.
 * Every test opens Home before anything else.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.ViewGallery.GridGallery;
import net.normelor.keer.core.receitaslight.View.DetalheItens;
import net.normelor.keer.core.receitaslight.View.Detalhes;
import net.normelor.keer.core.receitaslight.View.Home;
import net.normelor.keer.core.receitaslight.View.SearchableActivity;

/** Search: suggestions, results, tag mode and suggestion picks. */
public class BuscaTest extends BaseTeste {

    @Test
    public void sugestoesAPartirDeTresLetrasSemAcento() throws Exception {
        Home home = abrirHome();
        // The search action view is reached by creating Home's options menu on a MenuBuilder and
        // asking it for the search item.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        SearchView busca = (SearchView) menu.findItem(R.id.action_search).getActionView();

        // With two letters the adapter has no cursor at all, not an empty one, so assertNull holds
        // rather than a zero count.
        busca.setQuery("sa", false);
        assertNull(busca.getSuggestionsAdapter().getCursor());

        // The query has no accent, yet it matches the accented recipe name, and exactly one row
        // comes back.
        busca.setQuery("abobora", false);
        Cursor sugestoes = busca.getSuggestionsAdapter().getCursor();
        assertEquals(1, sugestoes.getCount());
        sugestoes.moveToFirst();
        assertEquals("Sopa de Abóbora", sugestoes.getString(sugestoes.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Sopas", sugestoes.getString(sugestoes.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        // The intent-data column holds the item id; sugestaoEscolhidaAbreOItem feeds the same id
        // back in as ACTION_VIEW data.
        assertEquals("111", sugestoes.getString(sugestoes.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        // Rendering row 0 checks that the suggestion row shows both text columns, title before
        // category.
        View linha = busca.getSuggestionsAdapter().getView(0, null, new ListView(home));
        assertEquals(Arrays.asList("Sopa de Abóbora", "Sopas"), Anfitriao.textosVisiveis(linha));

        // The search box inside Home's layout has its own suggestions adapter and must suggest as
        // well.
        SearchView buscaHome = (SearchView) home.findViewById(R.id.svBuscaHome);
        buscaHome.setQuery("cenoura", false);
        assertEquals("a caixa da Home tem suas sugestões", 1, buscaHome.getSuggestionsAdapter().getCursor().getCount());
    }

    @Test
    public void resultadosPorCategoriaEEscolha() throws Exception {
        abrirHome();
        SearchableActivity tela = buscar(SearchableActivity.class, "bolo");
        ListView lista = (ListView) tela.findViewById(R.id.list_categoria);

        // The title repeats the typed query after the "Busca por: " prefix.
        assertEquals("Busca por: bolo", tela.getSupportActionBar().getTitle());
        // The list mixes a category header row with item rows of name and description joined by a
        // bar. The leading spaces and dash are part of the visible text.
        assertEquals(Arrays.asList("  - Doces", "  - Bolo de Banana | Sem açúcar refinado, adoçado com tâmaras", "  - Bolo de Cenoura | Com farinha integral e cobertura de cacau"),
                Anfitriao.textosVisiveis(lista));

        // Position 2 is the second item, because position 0 is the header row; the intent for the
        // tapped row is then read from the shadow.
        lista.performItemClick(lista.getAdapter().getView(2, null, lista), 2, lista.getAdapter().getItemId(2));
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals(Detalhes.class.getName(), intent.getComponent().getClassName());
        // Detalhes built from that intent pages over both results, opens at the tapped one, and
        // keeps the search title as its view name.
        Detalhes detalhes = Robolectric.buildActivity(Detalhes.class, intent).setup().get();
        ViewPager paginas = (ViewPager) detalhes.findViewById(R.id.paginasDetalhes);
        assertEquals(2, paginas.getAdapter().getCount());
        assertEquals("Bolo de Cenoura", paginas.getAdapter().getPageTitle(paginas.getCurrentItem()));
        assertEquals("Busca por: bolo", detalhes.getNomeView());

        SearchableActivity galeria = buscar(SearchableActivity.class, "galeria");
        lista = (ListView) galeria.findViewById(R.id.list_categoria);
        // For this query the row at position 1 starts GridGallery instead of Detalhes.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, lista.getAdapter().getItemId(1));
        assertEquals(GridGallery.class.getName(), shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());

        // A query with no match shows emptyView and leaves the adapter with zero rows.
        SearchableActivity nada = buscar(SearchableActivity.class, "chocolate");
        assertEquals(View.VISIBLE, nada.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, ((ListView) nada.findViewById(R.id.list_categoria)).getAdapter().getCount());
    }

    @Test
    public void modoTagsListaAsTagsEDepoisSeusItens() throws Exception {
        // Tag mode is switched on in BOOLS before Home and the search screen are built.
        BOOLS.put(R.bool.busca_por_tags, true);
        abrirHome();
        // SearchableActivityTeste is used here; buscar's generic bound returns it typed as itself.
        SearchableActivity tela = buscar(SearchableActivityTeste.class, "acai");
        ListView lista = (ListView) tela.findViewById(R.id.list_categoria);
        // In tag mode the first list holds only matching tags; the unaccented "acai" finds the
        // accented tag.
        assertEquals(Arrays.asList("  - açaí"), Anfitriao.textosVisiveis(lista));

        // Tapping the tag refills the same ListView with that tag's items. The title then takes
        // the tag's own spelling, not the typed text.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);

        assertEquals("Busca por: açaí", tela.getSupportActionBar().getTitle());
        List<String> linhas = Anfitriao.textosVisiveis(lista);
        assertEquals("  - Doces", linhas.get(0));
        // startsWith is used because the item row also carries its description after the bar.
        assertTrue(linhas.get(1).startsWith("  - Sorvete de Açaí"));
    }

    @Test
    public void sugestaoEscolhidaAbreOItem() throws Exception {
        abrirHome();
        // The screen forwards an ACTION_VIEW carrying item id 111 to DetalheItens as idItemDireto,
        // then finishes itself.
        SearchableActivity padrao = Robolectric.buildActivity(SearchableActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("111"))).setup().get();
        Intent detalhe = shadowOf(padrao).getNextStartedActivity();
        assertEquals(DetalheItens.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("111", detalhe.getStringExtra("idItemDireto"));
        assertTrue(padrao.isFinishing());

        SearchableActivity mapa = Robolectric.buildActivity(SearchableActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("113"))).setup().get();
        // Item 113 starts a geo intent instead, with its address URL-encoded and a plus sign for
        // each space.
        assertEquals("geo:0,0?q=Avenida+Paulista,+1000", shadowOf(mapa).getNextStartedActivity().getDataString());
    }

    /**
     * Builds and fully sets up the given search activity class, with the text as
     * SearchManager.QUERY on an ACTION_SEARCH intent.
     */
    private static <T extends SearchableActivity> T buscar(Class<T> classe, String texto) {
        return Robolectric.buildActivity(classe, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, texto)).setup().get();
    }
}
