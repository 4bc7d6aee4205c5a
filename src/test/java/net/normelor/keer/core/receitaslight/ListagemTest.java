/*
 * Robolectric tests that drive the recipe listing, detail and gallery screens as real activities.
 * Each test first calls abrirHome, then builds a Listagem with a category extra, reads row titles
 * through the adapter and simulates taps. It then checks the Intent each tap recorded on the
 * activity's shadow. The helpers titulos, tocar and pagina are shared by all tests, and tocar
 * relies on titulos to turn a title into a row position. The detail test adds
 * ShadowWebViewDepuracao through its Config to capture the WebView debugging flag.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.GalleryWidget.GalleryViewPager;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.ViewGallery.FullGallery;
import net.normelor.keer.core.lib.ViewGallery.GridGallery;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.EntryItemLista;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.ItemAdapter;
import net.normelor.keer.core.receitaslight.Adapter.ItemAdapter.SectionItem;
import net.normelor.keer.core.receitaslight.View.DetalheIndividualItem;
import net.normelor.keer.core.receitaslight.View.DetalheItens;
import net.normelor.keer.core.receitaslight.View.Listagem;

/** Listings, item behaviours, the detail pager and the photo gallery. */
public class ListagemTest extends BaseTeste {

    /**
     * Category "10" must list two bracketed sections with their entries in order. Row 1 is a tip
     * whose arrow is invisible and whose tap starts nothing, and row 4 (Salada Caprese) carries an
     * image view.
     */
    @Test
    public void listagemPadraoMostraSecoesEItensEmOrdem() throws Exception {
        abrirHome();
        Listagem tela = abrirListagem("idCategoria", "10");
        ListView lista = (ListView) tela.findViewById(R.id.list_categoria);

        assertEquals("Saladas", tela.getNomeView());
        assertEquals(Arrays.asList("[Saladas de Grãos]", "Dica: lave bem as folhas", "Salada de Grão-de-Bico",
                "[Saladas Verdes]", "Salada Caprese", "Galeria de Saladas", "Blog de Receitas"), titulos(lista));
        // getView with a null convertView inflates a fresh row for position 1, so its arrow can be
        // checked without laying out the ListView.
        View dica = lista.getAdapter().getView(1, null, lista);
        assertEquals(View.INVISIBLE, dica.findViewById(R.id.img_seta_listagem).getVisibility());
        // tocar returns null here because tapping the tip starts no activity.
        assertNull(tocar(tela, lista, "Dica: lave bem as folhas"));
        assertNotNull(lista.getAdapter().getView(4, null, lista).findViewById(R.id.image_list));
    }

    @Test
    public void listagemDeQuatroNiveisAbreACategoriaSecundaria() throws Exception {
        abrirHome();
        Listagem tela = abrirListagem("idCategoria", "12");
        ListView lista = (ListView) tela.findViewById(R.id.list_categoria);
        List<String> secundarias = new ArrayList<>();
        // bolos starts at -1 and takes the position of the row whose first visible text is
        // "Bolos"; the containsAll assertion checks that such a row exists before the position is
        // used.
        int bolos = -1;
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            secundarias.add(Anfitriao.textosVisiveis(lista.getAdapter().getView(i, null, lista)).get(0));
            bolos = secundarias.get(i).equals("Bolos") ? i : bolos;
        }
        assertTrue(secundarias.containsAll(Arrays.asList("Bolos", "Sobremesas Geladas")));

        // The row view, position and id all come from the adapter, so the click listener receives
        // what a real tap would give it.
        lista.performItemClick(lista.getAdapter().getView(bolos, null, lista), bolos, lista.getAdapter().getItemId(bolos));
        // getNextStartedActivity consumes an intent recorded by the shadow, so a later call does
        // not return it again.
        Intent intent = shadowOf(tela).getNextStartedActivity();
        assertEquals("120", intent.getStringExtra("idCategoriaSecundaria"));

        // The recorded intent is fed back in, so the secondary listing reads exactly the extras
        // the tap set ("idCategoriaSecundaria" = "120").
        Listagem secundaria = Robolectric.buildActivity(Listagem.class, intent).setup().get();
        assertEquals("Bolos", secundaria.getNomeView());
        assertEquals(Arrays.asList("[Bolos de Frutas]", "Bolo de Banana", "Bolo de Cenoura"), titulos((ListView) secundaria.findViewById(R.id.list_categoria)));
        Intent banana = tocar(secundaria, (ListView) secundaria.findViewById(R.id.list_categoria), "Bolo de Banana");
        assertEquals("121", banana.getStringExtra("idItem"));
    }

    /**
     * Each kind of row must produce its own intent: detail screen, photo grid, PDF viewer, map
     * query, dialer, email, and a video that only plays once a player app resolves.
     */
    @Test
    public void itensExecutamSeusComportamentos() throws Exception {
        abrirHome();
        Listagem saladas = abrirListagem("idCategoria", "10");
        ListView lista = (ListView) saladas.findViewById(R.id.list_categoria);
        Intent caprese = tocar(saladas, lista, "Salada Caprese");
        assertEquals(DetalheItens.class.getName(), caprese.getComponent().getClassName());
        assertEquals("101", caprese.getStringExtra("idItem"));
        Intent blog = tocar(saladas, lista, "Blog de Receitas");
        assertEquals(DetalheItens.class.getName(), blog.getComponent().getClassName());
        assertEquals("104", blog.getStringExtra("idItem"));
        Intent galeria = tocar(saladas, lista, "Galeria de Saladas");
        assertEquals(GridGallery.class.getName(), galeria.getComponent().getClassName());
        // The gallery tap also leaves its item in GlobalApplication, and GridGallery reads it from
        // there.
        assertEquals("103", GlobalApplication.getItemGridGallery().getIdItem());

        Listagem sopas = abrirListagem("idCategoria", "11");
        lista = (ListView) sopas.findViewById(R.id.list_categoria);
        Intent pdf = tocar(sopas, lista, "Tabela Nutricional");
        assertEquals("application/pdf", pdf.getType());
        // The PDF intent must point at a file that already exists on disk, not just carry a path.
        assertTrue(new File(pdf.getData().getPath()).exists());
        assertEquals("geo:0,0?q=Avenida+Paulista,+1000", tocar(sopas, lista, "Nossa Loja").getDataString());
        Intent telefone = tocar(sopas, lista, "Fale Conosco");
        assertEquals(Intent.ACTION_DIAL, telefone.getAction());
        assertEquals("tel:1155500100", telefone.getDataString());
        Intent email = tocar(sopas, lista, "Envie sua Receita");
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:receitas@exemplo.example", email.getDataString());

        // With nothing registered to play the video, the tap starts no activity and shows an alert
        // dialog instead.
        assertNull(tocar(sopas, lista, "Vídeo: Sopa Rápida"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A ResolveInfo is registered for exactly the intent the YouTube player library builds for
        // "abc123XYZ". The package manager then reports a player, so the second tap starts it;
        // only the action is compared.
        Intent player = com.google.android.youtube.player.YouTubeStandalonePlayer.createVideoIntent(sopas, "", "abc123XYZ", 0, true, false);
        ResolveInfo tocador = new ResolveInfo();
        tocador.activityInfo = new ActivityInfo();
        tocador.activityInfo.packageName = "com.google.android.youtube";
        tocador.activityInfo.name = "Player";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(player, tocador);
        Intent video = tocar(sopas, lista, "Vídeo: Sopa Rápida");
        assertEquals(player.getAction(), video.getAction());
    }

    @Test
    @Config(shadows = ShadowWebViewDepuracao.class)
    public void paginasDeDetalheMostramConteudoFotoAvaliacaoEPaginaWeb() throws Exception {
        abrirHome();
        Listagem saladas = abrirListagem("idCategoria", "10");
        DetalheItens tela = Robolectric.buildActivity(DetalheItens.class, tocar(saladas, (ListView) saladas.findViewById(R.id.list_categoria), "Salada Caprese")).setup().get();
        // Idling the main looper runs posted work, so the pager's page fragments exist before
        // pagina searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager paginas = (ViewPager) tela.findViewById(R.id.paginasDetalhes);

        // The pager holds three items and opens on the page of the tapped item, Salada Caprese.
        assertEquals(3, paginas.getAdapter().getCount());
        assertEquals("Salada Caprese", paginas.getAdapter().getPageTitle(paginas.getCurrentItem()));
        View caprese = pagina(tela, "101");
        assertEquals(View.VISIBLE, caprese.findViewById(R.id.mais_fotos).getVisibility());
        assertTrue(shadowOf((WebView) caprese.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data.contains("Caprese"));
        assertTrue(shadowOf((WebView) caprese.findViewById(R.id.wvAvalie)).getLastLoadedUrl().startsWith("http://survey.example/Likert?"));
        // The item name must appear percent-encoded with %20 and bounded by '&', which makes it a
        // complete query parameter.
        assertTrue(shadowOf((WebView) caprese.findViewById(R.id.wvAvalie)).getLastLoadedUrl().contains("&nomeItem=Salada%20Caprese&"));
        // The shadow keeps the last value passed to setWebContentsDebuggingEnabled. FALSE means
        // the app called it with false; null would mean it was never called.
        assertEquals("depuração remota só num build de depuração", Boolean.FALSE, ShadowWebViewDepuracao.depuracao);
        WebView conteudo = (WebView) caprese.findViewById(R.id.WebView);
        // checkActivities(true) makes startActivity throw when no app resolves an intent. The tel:
        // link therefore takes the no-app path, and shouldOverrideUrlLoading must still return
        // true. The check is switched off again so later starts are recorded normally.
        shadowOf((Application) app()).checkActivities(true);
        assertTrue("link sem app que o abra", shadowOf(conteudo).getWebViewClient().shouldOverrideUrlLoading(conteudo, "tel:1133334444"));
        shadowOf((Application) app()).checkActivities(false);
        caprese.findViewById(R.id.foto_item).performClick();
        assertEquals(GridGallery.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        // The blog item loads its URL directly, and its reload button stays hidden while online.
        View blog = pagina(tela, "104");
        assertEquals("http://www.exemplo.example/blog", shadowOf((WebView) blog.findViewById(R.id.WebView)).getLastLoadedUrl());
        assertEquals(View.GONE, blog.findViewById(R.id.btnRecarregar).getVisibility());

        // Switching to page 2 must add exactly one analytics hit, counted against the size taken
        // just before.
        int hits = GoogleAnalytics.getHits().size();
        paginas.setCurrentItem(2);
        assertEquals("indicador repassa a troca de página", hits + 1, GoogleAnalytics.getHits().size());

        // With the network off, a new detail screen for item 104 shows a local page containing
        // "Conteúdo Online" with the reload button visible, and pressing that button finishes the
        // activity.
        Anfitriao.desligarRede();
        DetalheItens offline = Robolectric.buildActivity(DetalheItens.class, new Intent().putExtra("idItem", "104")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View semRede = pagina(offline, "104");
        assertTrue(shadowOf((WebView) semRede.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data.contains("Conteúdo Online"));
        assertEquals(View.VISIBLE, semRede.findViewById(R.id.btnRecarregar).getVisibility());
        semRede.findViewById(R.id.btnRecarregar).performClick();
        assertTrue(offline.isFinishing());
    }

    @Test
    public void galeriaAbreAFotoEscolhidaEPassaAsFotos() throws Exception {
        abrirHome();
        Listagem saladas = abrirListagem("idCategoria", "10");
        GridGallery grade = Robolectric.buildActivity(GridGallery.class, tocar(saladas, (ListView) saladas.findViewById(R.id.list_categoria), "Galeria de Saladas")).setup().get();
        GridView fotos = (GridView) grade.findViewById(net.normelor.keer.core.lib.R.id.grid_gallery);
        // The grid of item "103" shows three photos.
        assertEquals(3, fotos.getAdapter().getCount());

        // The id passed equals the position, so FullGallery must open on the second photo (index
        // 1) with its caption.
        fotos.performItemClick(fotos.getAdapter().getView(1, null, fotos), 1, 1);
        Intent intent = shadowOf(grade).getNextStartedActivity();
        assertEquals(FullGallery.class.getName(), intent.getComponent().getClassName());

        FullGallery tela = Robolectric.buildActivity(FullGallery.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GalleryViewPager pager = (GalleryViewPager) tela.findViewById(net.normelor.keer.core.lib.R.id.pager_gallery);
        TextView legenda = (TextView) tela.findViewById(net.normelor.keer.core.lib.R.id.legenda_gallery);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Salada de quinoa", legenda.getText().toString());
        // The current page view must allow the pager to scroll, or swiping to the next photo would
        // be blocked.
        assertTrue(pager.mCurrentView.pagerCanScroll());
        // Moving the pager to index 2 must update the caption to that photo's text.
        pager.setCurrentItem(2);
        assertEquals("Salada tropical com manga", legenda.getText().toString());
    }

    private static Listagem abrirListagem(String extra, String id) {
        // setup() runs the activity through creation to resume, so its list is populated when it
        // is returned.
        return Robolectric.buildActivity(Listagem.class, new Intent("Listagem").putExtra(extra, id)).setup().get();
    }

    /** The row titles of a listing, sections in brackets. */
    private static List<String> titulos(ListView lista) {
        // A section item becomes its title in brackets, for example "[Bolos de Frutas]"; any other
        // item is cast to EntryItemLista and contributes its item's title.
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            ItemAdapter item = (ItemAdapter) lista.getAdapter().getItem(i);
            titulos.add(item.isSection() ? "[" + ((SectionItem) item).getTitulo() + "]" : ((EntryItemLista) item).getItemLista().getTitulo());
        }
        return titulos;
    }

    /** Taps the row with that title and returns the activity the tap started, if any. */
    private static Intent tocar(Activity tela, ListView lista, String titulo) {
        // Titles are matched exactly and the first matching row wins, so the title must be present
        // in the listing.
        int posicao = titulos(lista).indexOf(titulo);
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, lista.getAdapter().getItemId(posicao));
        // The result is null when the tap started no activity, and several tests assert exactly
        // that.
        return shadowOf(tela).getNextStartedActivity();
    }

    /** The view of the detail page of that item. */
    /** Keeps what the app asks of WebView's remote debugging. */
    @Implements(WebView.class)
    public static class ShadowWebViewDepuracao extends ShadowWebView {
        /**
         * Static and null until the app calls the method, so tests can tell "never called" apart
         * from "called with false".
         */
        static Boolean depuracao;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean ligada) {
            depuracao = ligada;
        }
    }

    /**
     * Searches the support fragment manager for the DetalheIndividualItem whose item id matches.
     * Only pages the pager has already created are found; otherwise an AssertionError names the
     * id.
     */
    private static View pagina(DetalheItens tela, String idItem) {
        for (Fragment fragment : tela.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetalheIndividualItem && ((DetalheIndividualItem) fragment).getItemLista().getIdItem().equals(idItem)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("sem página para " + idItem);
    }
}
