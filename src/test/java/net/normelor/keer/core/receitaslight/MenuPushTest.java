/*
 * Robolectric tests for the About screen, the options menu, push registration and analytics. They
 * observe effects through PushManager.isRegistered, GoogleAnalytics.getHits and the notification
 * preference, which the two notificacoesAtivas helpers read and write in the shared preferences
 * named by CoreStrings.notificacoes. The push test sets that preference and the network state
 * before each MainActivityTeste launch, since both affect whether registration happens.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.webkit.WebView;
import android.widget.ListView;

import com.arellomobile.android.push.PushManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.GCM.CustomPushService;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.receitaslight.View.Home;
import net.normelor.keer.core.receitaslight.View.Listagem;
import net.normelor.keer.core.receitaslight.View.Sobre;

/** About, the options menu, push and analytics. */
public class MenuPushTest extends BaseTeste {

    @Test
    public void sobreMostraVersaoEDataNoIdiomaDoAparelho() throws Exception {
        abrirHome();
        // The default locale is saved so the finally block restores it even if an assertion fails,
        // keeping later tests unaffected.
        Locale idioma = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pt", "BR"));
            Sobre sobre = Robolectric.buildActivity(Sobre.class).setup().get();
            String pagina = shadowOf((WebView) sobre.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
            // The pt-BR page must show the version, the content date and the Portuguese label; the
            // date format stays 01/12/2026 in both locales.
            assertTrue(pagina.contains(">1.0<") && pagina.contains(">01/12/2026<") && pagina.contains("(data do conteúdo)"));
            assertTrue(pagina.contains("Plataforma mobile"));
            assertEquals("Sobre", sobre.getNomeView());

            Locale.setDefault(Locale.US);
            sobre = Robolectric.buildActivity(Sobre.class).setup().get();
            pagina = shadowOf((WebView) sobre.findViewById(R.id.WebView)).getLastLoadDataWithBaseURL().data;
            assertTrue(pagina.contains("Version 1.0") && pagina.contains(">01/12/2026<") && pagina.contains("(content date)"));
        } finally {
            Locale.setDefault(idioma);
        }
        // An update date that cannot be parsed, such as "ontem", must come back as "Data não
        // disponível".
        assertEquals("Data não disponível", new Gson().fromJson("{\"data-ultima-atualizacao\":\"ontem\"}", Local.class).getDataUltimaAtualizacao());
    }

    @Test
    public void menuAtualizaAlternaNotificacoesEAbreSobre() throws Exception {
        abrirHome();
        // The content's generated id is saved so that a different value after the refresh proves
        // the content was reloaded.
        int primeiro = GlobalApplication.getLocal(app()).getGeneratedId();
        Listagem tela = Robolectric.buildActivity(Listagem.class, new Intent().putExtra("idCategoria", "10")).setup().get();
        // Building a MenuBuilder and calling both menu callbacks by hand gives the menu its
        // prepared state without an action bar.
        MenuBuilder menu = new MenuBuilder(tela);
        tela.onCreateOptionsMenu(menu);
        tela.onPrepareOptionsMenu(menu);

        // Notifications start checked. Each selection toggles the check mark, the push
        // registration and the saved preference together.
        assertTrue(menu.findItem(R.id.itemNotificacoes).isChecked());
        assertTrue(PushManager.getInstance(app()).isRegistered());
        tela.onOptionsItemSelected(menu.findItem(R.id.itemNotificacoes));
        assertFalse(menu.findItem(R.id.itemNotificacoes).isChecked());
        assertFalse(PushManager.getInstance(app()).isRegistered());
        assertFalse(notificacoesAtivas());
        tela.onOptionsItemSelected(menu.findItem(R.id.itemNotificacoes));
        assertTrue(PushManager.getInstance(app()).isRegistered());
        assertTrue(notificacoesAtivas());

        tela.onOptionsItemSelected(menu.findItem(R.id.itemSobre));
        assertEquals(Sobre.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());

        // Refreshing restarts MainActivity with FLAG_ACTIVITY_CLEAR_TASK. Running it must reach a
        // next activity without an alert dialog and with a new generated id.
        tela.onOptionsItemSelected(menu.findItem(R.id.itemAtualizarConteudo));
        Intent atualizar = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), atualizar.getComponent().getClassName());
        assertTrue((atualizar.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Anfitriao.proximaActivity(Robolectric.buildActivity(MainActivity.class, atualizar).setup().get(), 60000) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(GlobalApplication.getLocal(app()).getGeneratedId() != primeiro);

        // With the registrarGCM boolean forced false, the notifications menu item must be hidden.
        BOOLS.put(R.bool.registrarGCM, false);
        SobreTeste semPush = Robolectric.buildActivity(SobreTeste.class).setup().get();
        menu = new MenuBuilder(semPush);
        semPush.onCreateOptionsMenu(menu);
        semPush.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.itemNotificacoes).isVisible());
    }

    @Test
    public void pushRegistraNaPartidaEMostraAMensagemUmaVez() throws Exception {
        // The first launch has notifications off and no network, and must neither set registrarGCM
        // nor register with push.
        notificacoesAtivas(false);
        Anfitriao.desligarRede();
        Robolectric.buildActivity(MainActivityTeste.class).setup();
        assertFalse(GlobalApplication.registrarGCM);
        assertFalse(PushManager.getInstance(app()).isRegistered());
        notificacoesAtivas(true);
        Anfitriao.ligarWifi();

        MainActivity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
        assertTrue(GlobalApplication.registrarGCM);
        assertTrue(PushManager.getInstance(app()).isRegistered());
        // rodarPor(100) gives the registration broadcast time to go out; the first recorded
        // broadcast must carry the register action suffix.
        Anfitriao.rodarPor(100);
        assertTrue(shadowOf((android.app.Application) app()).getBroadcastIntents().get(0).getAction().endsWith(".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
        // The activity's own launch intent must still have no action after registration.
        assertNull("a intent da partida fica", main.getIntent().getAction());
        Intent home = Anfitriao.proximaActivity(main, 60000);

        // A message with "header" and "title" extras is delivered to CustomPushService;
        // startCommand passes flags 0 and startId 1.
        Intent mensagem = new Intent(app(), CustomPushService.class).putExtra("header", "Novidade").putExtra("title", "Receitas de verão no ar!");
        Robolectric.buildService(CustomPushService.class, mensagem).create().startCommand(0, 1);

        // Opening Home shows a dialog titled with the header and starting with the title text.
        Robolectric.buildActivity(Home.class, home).setup();
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Novidade", shadowOf(aviso).getTitle());
        assertTrue(shadowOf(aviso).getMessage().toString().startsWith("Receitas de verão no ar!"));

        // A second Home launch must show no new dialog, so the latest dialog is still the first
        // one.
        Robolectric.buildActivity(Home.class, home).setup();
        assertEquals("só uma vez", aviso, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void telasEToquesChegamAoAnalytics() throws Exception {
        Home home = abrirHome();
        assertEquals("Home Screen", ultimo(0).get("screenName"));
        ListView lista = (ListView) home.findViewById(R.id.list_home);

        // Tapping row 1's left button must send an event labelled with its category, "Saladas",
        // under the Home screen name.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.imgButtonEsquerda).performClick();
        Map<String, String> toque = ultimo(0);
        assertEquals("Home Screen", toque.get("screenName"));
        assertEquals("Interação do Usuário", toque.get("category"));
        assertEquals("Clicou", toque.get("action"));
        assertEquals("Saladas", toque.get("label"));

        lista.getAdapter().getView(2, null, lista).findViewById(R.id.imgButtonDireita).performClick();
        assertEquals("Maps Via Categoria", ultimo(0).get("screenName"));
        assertEquals("Selecionou", ultimo(0).get("action"));
        assertEquals("Como Chegar", ultimo(0).get("label"));

        // Opening a listing or the About screen must send a screenview named after that screen.
        Robolectric.buildActivity(Listagem.class, new Intent().putExtra("idCategoria", "10")).setup();
        assertEquals("Saladas", ultimo(0).get("screenName"));
        assertEquals("screenview", ultimo(0).get("hitType"));
        Robolectric.buildActivity(Sobre.class).setup();
        assertEquals("Sobre", ultimo(0).get("screenName"));
    }

    /**
     * antes counts back from the newest hit: ultimo(0) is the last hit and ultimo(1) the one
     * before it. An empty hit list makes get throw.
     */
    private static Map<String, String> ultimo(int antes) {
        List<Map<String, String>> hits = GoogleAnalytics.getHits();
        return hits.get(hits.size() - 1 - antes);
    }

    private static boolean notificacoesAtivas() {
        // Defaults to true when the preference was never written, so notifications count as on
        // unless turned off.
        return app().getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_PRIVATE).getBoolean(CoreStrings.ativarNotificacoes.name(), true);
    }

    private static void notificacoesAtivas(boolean ativas) {
        // commit writes synchronously, so a read later in the same test already sees the new
        // value.
        app().getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_PRIVATE).edit().putBoolean(CoreStrings.ativarNotificacoes.name(), ativas).commit();
    }
}
