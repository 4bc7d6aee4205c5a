/*
 * Tests the Home screen. Its list has a header row, rows of up to three category buttons and a
 * featured row, and the tests check what each category behaviour starts: a listing, the full
 * gallery, a PDF view, a map, or an item's details. Each test taps a button or row and reads the
 * started intent from the activity's Robolectric shadow; tocarCategoria turns a category's
 * position into a row and button. Other tests cover the side drawer, which lists the same
 * categories, and the rating prompt. That prompt depends on the opening count and the
 * first-opening date that AppRater keeps in shared preferences.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.AppRater;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.ViewGallery.FullGallery;
import net.normelor.keer.core.receitaslight.View.DetalheItens;
import net.normelor.keer.core.receitaslight.View.Home;
import net.normelor.keer.core.receitaslight.View.Listagem;

/** Home, the category behaviours, the side menu and the rating prompt. */
public class HomeTest extends BaseTeste {

    /**
     * Button ids of one category row, left to right; tocarCategoria picks one by position modulo
     * three.
     */
    private static final int[] BOTOES = {R.id.imgButtonEsquerda, R.id.imgButtonCentro, R.id.imgButtonDireita};

    @Test
    public void homeMostraCabecalhoCategoriasEBusca() throws Exception {
        Home home = abrirHome();
        Anfitriao.rodarPor(100);

        assertEquals(GlobalApplication.getLocal(home).getNomeLocal(), home.getSupportActionBar().getTitle());
        ListView lista = (ListView) home.findViewById(R.id.list_home);
        // Four rows: the header, then rows holding the seven categories as 3 + 3 + 1.
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals(Arrays.asList("Rua das Flores, 100 - São Paulo", "Bem-vindo ao Receitas Light! Receitas leves, saborosas e fáceis para o seu dia a dia."),
                Anfitriao.textosVisiveis(lista.getAdapter().getView(0, null, lista)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivLinkHome).getVisibility());
        // Row 1 holds the first three categories in order.
        assertEquals(Arrays.asList("Saladas", "Sopas", "Doces"), Anfitriao.textosVisiveis(lista.getAdapter().getView(1, null, lista)));
        // Row 3 holds only the seventh category, Receita da Semana.
        assertEquals(Arrays.asList("Receita da Semana"), Anfitriao.textosVisiveis(lista.getAdapter().getView(3, null, lista)));
        // The left button of the first category row must have an icon drawable loaded.
        assertNotNull(((ImageView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.imgButtonEsquerda)).getDrawable());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llBuscaHome).getVisibility());
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);

        // Tapping the main photo opens item 101 directly, passing the id as idItemDireto.
        home.findViewById(R.id.foto_hotel).performClick();
        Intent destaque = shadowOf(home).getNextStartedActivity();
        assertEquals(DetalheItens.class.getName(), destaque.getComponent().getClassName());
        assertEquals("101", destaque.getStringExtra("idItemDireto"));
    }

    @Test
    public void categoriasDeListagemAbremListagem() throws Exception {
        Home home = abrirHome();

        // Position 0 gives row 1 + 0 / 3 = 1 and button 0 % 3 = 0, the left one: Saladas, category
        // 10.
        Intent saladas = tocarCategoria(home, 0);
        assertEquals(Listagem.class.getName(), saladas.getComponent().getClassName());
        assertEquals("10", saladas.getStringExtra("idCategoria"));
        // A listing category is stored as the category in use in two places: on the app object and
        // in the shared preferences file named by CoreStrings.modelos.
        assertEquals("10", ((net.normelor.keer.core.receitaslight.GlobalApplication) app()).getCategoriaEmUso().getIdCategoria());
        assertEquals("10", app().getSharedPreferences(CoreStrings.modelos.name(), Context.MODE_PRIVATE).getString(CoreStrings.idCategoriaEmUso.name(), null));

        // Position 2 gives row 1 and the right button.
        Intent doces = tocarCategoria(home, 2);
        assertEquals(Listagem.class.getName(), doces.getComponent().getClassName());
        assertEquals("12", doces.getStringExtra("idCategoria"));
    }

    @Test
    public void categoriaDeImagemAbreAGaleriaComAImagem() throws Exception {
        Home home = abrirHome();

        // Position 3 gives row 1 + 3 / 3 = 2 and button 3 % 3 = 0, the left one.
        Intent galeria = tocarCategoria(home, 3);

        assertEquals(FullGallery.class.getName(), galeria.getComponent().getClassName());
        // After the tap, the static full-gallery category is 13. FullGallery, built from the same
        // intent, shows that category's one image and its caption.
        assertEquals("13", GlobalApplication.getCategoriaFullImage().getIdCategoria());
        FullGallery tela = Robolectric.buildActivity(FullGallery.class, galeria).setup().get();
        assertEquals(1, ((ViewPager) tela.findViewById(net.normelor.keer.core.lib.R.id.pager_gallery)).getAdapter().getCount());
        assertEquals("Cardápio do Dia", ((TextView) tela.findViewById(net.normelor.keer.core.lib.R.id.legenda_gallery)).getText().toString());
    }

    @Test
    public void categoriasDeArquivoEMapaEnviamSuasIntents() throws Exception {
        Home home = abrirHome();

        // Position 4 is the middle button of row 2. It sends an ACTION_VIEW typed application/pdf,
        // whose path must point to a file that exists on disk.
        Intent pdf = tocarCategoria(home, 4);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new File(pdf.getData().getPath()).exists());

        // Position 5 is the right button of row 2. Its geo URI carries the address URL-encoded in
        // UTF-8, so "ã" becomes %C3%A3 and spaces become plus signs.
        Intent mapa = tocarCategoria(home, 5);
        assertEquals(Intent.ACTION_VIEW, mapa.getAction());
        assertEquals("geo:0,0?q=Rua+das+Flores,+100,+S%C3%A3o+Paulo", mapa.getDataString());
    }

    @Test
    public void categoriaDeDetalheAbreOItem() throws Exception {
        Home home = abrirHome();

        // Position 6 gives row 1 + 6 / 3 = 3 and the left button.
        Intent detalhe = tocarCategoria(home, 6);

        assertEquals(DetalheItens.class.getName(), detalhe.getComponent().getClassName());
        assertEquals("102", detalhe.getStringExtra("idItemDireto"));
        // A direct item opens DetalheItens with one page only, and the view name is the category's
        // name.
        DetalheItens tela = Robolectric.buildActivity(DetalheItens.class, detalhe).setup().get();
        ViewPager paginas = (ViewPager) tela.findViewById(R.id.paginasDetalhes);
        assertEquals(1, paginas.getAdapter().getCount());
        assertEquals("Salada de Grão-de-Bico", paginas.getAdapter().getPageTitle(0));
        assertEquals("Receita da Semana", tela.getNomeView());
    }

    @Test
    public void menuLateralListaAsCategoriasEExecutaAEscolhida() throws Exception {
        Home home = abrirHome();
        // The drawer fragment's root view is the ListView itself.
        ListView menu = (ListView) home.mNavigationDrawerFragment.getView();

        // One row per category, in the same order as on Home.
        assertEquals(7, menu.getAdapter().getCount());
        assertEquals(Arrays.asList("Saladas"), Anfitriao.textosVisiveis(menu.getAdapter().getView(0, null, menu)));
        assertEquals(Arrays.asList("Receita da Semana"), Anfitriao.textosVisiveis(menu.getAdapter().getView(6, null, menu)));
        assertNotNull(((ImageView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.image_list)).getDrawable());

        // Clicking row 1 works like the Home button for Sopas: it opens Listagem for category 11,
        // stores it as in use, and closes the drawer.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);

        Intent sopas = shadowOf(home).getNextStartedActivity();
        assertEquals(Listagem.class.getName(), sopas.getComponent().getClassName());
        assertEquals("11", sopas.getStringExtra("idCategoria"));
        assertEquals("11", ((net.normelor.keer.core.receitaslight.GlobalApplication) app()).getCategoriaEmUso().getIdCategoria());
        assertFalse(home.mNavigationDrawerFragment.isDrawerOpen());
    }

    @Test
    public void avaliacaoPerguntaSoAposAberturasEDiasEObedeceAResposta() throws Exception {
        // The first opening counts as one and asks nothing.
        abrirHome();
        SharedPreferences prefs = app().getSharedPreferences(AppRater.PREFS, Context.MODE_PRIVATE);
        assertEquals(1, prefs.getLong(AppRater.TOTAL_ABERTURAS, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Four days before now, in milliseconds (4 × 24 × 60 × 60 × 1000), stored as the
        // first-opening date where the day condition must pass.
        long quatroDias = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        // The count is high, but the first-opening date is still the one stored by the first
        // opening, so no prompt appears.
        prefs.edit().putLong(AppRater.TOTAL_ABERTURAS, 6).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertNull("poucos dias", ShadowAlertDialog.getLatestAlertDialog());

        // The date is four days old, but the stored count of five is still too low.
        prefs.edit().putLong(AppRater.TOTAL_ABERTURAS, 5).putLong(AppRater.DATA_PRIMEIRA_ABERTURA, quatroDias).commit();
        Robolectric.buildActivity(Home.class).setup();
        assertNull("poucas aberturas", ShadowAlertDialog.getLatestAlertDialog());

        // No edit here: the opening above raised the count from five to six, and with the old date
        // the prompt now shows.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.avaliar_titulo), shadowOf(pergunta).getTitle());
        // The neutral button sets the opening count back to zero. The main looper is run idle
        // first so the click's work completes before the check.
        pergunta.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getLong(AppRater.TOTAL_ABERTURAS, -1));

        prefs.edit().putLong(AppRater.TOTAL_ABERTURAS, 6).putLong(AppRater.DATA_PRIMEIRA_ABERTURA, quatroDias).commit();
        Robolectric.buildActivity(Home.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent loja = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app().getPackageName(), loja.getDataString());

        // After a yes, the same count and date that prompted before bring no new dialog; the
        // latest dialog stays the earlier one.
        prefs.edit().putLong(AppRater.TOTAL_ABERTURAS, 6).putLong(AppRater.DATA_PRIMEIRA_ABERTURA, quatroDias).commit();
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals("não pergunta mais", anterior, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Taps the Home button of the category at that position (rows of three after the header). */
    private static Intent tocarCategoria(Home home, int posicao) {
        ListView lista = (ListView) home.findViewById(R.id.list_home);
        // Example: position 4 gives row 1 + 4 / 3 = 2 and button 4 % 3 = 1, the middle one.
        View linha = lista.getAdapter().getView(1 + posicao / 3, null, lista);
        linha.findViewById(BOTOES[posicao % 3]).performClick();
        return shadowOf(home).getNextStartedActivity();
    }
}
