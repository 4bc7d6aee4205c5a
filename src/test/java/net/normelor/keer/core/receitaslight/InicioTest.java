/*
 * Tests the start flow that MainActivityTeste and FactoryStart run. A first download fills the
 * database and the download folder, then opens Home; no network, or a portal that is down, brings
 * error dialogs. A newer update date on the portal's root page brings a yes/no question, and
 * exigeLoc brings an access-key dialog. Other tests cover a restore from a database backup and
 * portal pages that are incomplete or split in two. The start flow's dialogs run on their own
 * looping thread, so the helpers post touches to that thread's handler and wait on a latch. The
 * tests edit portal pages in place and put them back in finally blocks or try-with-resources, so
 * later tests read the original content.
 */
package net.normelor.keer.core.receitaslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.arellomobile.android.push.PushManager;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.Dao.CategoriaDao;
import net.normelor.keer.core.lib.Dao.CategoriaListaDao;
import net.normelor.keer.core.lib.Dao.CategoriaSecundariaDao;
import net.normelor.keer.core.lib.Dao.GaleriaDao;
import net.normelor.keer.core.lib.Dao.ItemDao;
import net.normelor.keer.core.lib.Dao.ItemListaDao;
import net.normelor.keer.core.lib.Dao.LocalDao;
import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Start.FactoryStart;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreFile;
import net.normelor.keer.core.lib.Infra.CoreUtils;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.receitaslight.View.DetalheItens;
import net.normelor.keer.core.receitaslight.View.Home;

/** The start, its download, the new-content question, the access key and the restore. */
public class InicioTest extends BaseTeste {

    /**
     * Portal root page, relative to conteudo; its update-date field decides whether the start
     * offers new content.
     */
    private static final String PAGINA_RAIZ = "receitas-light/paginasjson/dados-do-local/index.json";

    @Test
    public void primeiraExecucaoBaixaTudoEAbreHome() throws Exception {
        // iniciarApp returns the next started intent, which here must target Home.
        Intent home = iniciarApp();

        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        DatabaseHelper banco = GlobalApplication.getDatabaseHelper(app());
        // Row counts expected in each table after one full download of the sample portal.
        assertEquals(1, new LocalDao(banco.getConnectionSource()).countOf());
        assertEquals(7, new CategoriaDao(banco.getConnectionSource()).countOf());
        assertEquals(2, new CategoriaSecundariaDao(banco.getConnectionSource()).countOf());
        assertEquals(5, new CategoriaListaDao(banco.getConnectionSource()).countOf());
        assertEquals(14, new ItemListaDao(banco.getConnectionSource()).countOf());
        assertEquals(14, new ItemDao(banco.getConnectionSource()).countOf());
        assertEquals(6, new GaleriaDao(banco.getConnectionSource()).countOf());
        Local local = GlobalApplication.getLocal(app());
        // The local's main photo is downloaded under the path stored in the row.
        assertTrue(new File(arquivosBaixados(), local.getUriFotoPrincipal()).exists());
        // Item 101's folder must hold three downloaded files.
        assertTrue(new File(arquivosBaixados(), "101").list().length == 3);
    }

    @Test
    public void semRedeESemConteudoPedeRede() throws Exception {
        // With the network off and nothing stored, the start asks for internet for the first
        // access.
        Anfitriao.desligarRede();
        Robolectric.buildActivity(MainActivityTeste.class).setup();

        AlertDialog dialogo = esperarDialogo();
        assertEquals(app().getString(R.string.primeiro_acesso_necessario_internet), shadowOf(dialogo).getMessage());
    }

    @Test
    public void portalForaDoArMostraErro() throws Exception {
        // The portal is stopped for this test and started again in finally, so the tests after it
        // can reach it.
        pararPortal();
        try {
            Robolectric.buildActivity(MainActivityTeste.class).setup();
            AlertDialog dialogo = esperarDialogo();
            assertEquals(app().getString(R.string.erro_acesso_dados), shadowOf(dialogo).getMessage());
        } finally {
            iniciarPortal();
        }
    }

    @Test
    public void conteudoNovoPerguntaEBaixaComSim() throws Exception {
        iniciarApp();
        // The generated id of the local row shows whether the content was replaced.
        int primeiro = GlobalApplication.getLocal(app()).getGeneratedId();
        // A later date than the stored one makes the start offer new content. finally writes the
        // earlier date back for the other tests.
        mudarDataDoPortal("2026-12-02 08:00:00");
        try {
            android.app.Activity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
            AlertDialog dialogo = esperarDialogo();
            assertEquals(app().getString(R.string.novos_dados_disponiveis_atualizar), shadowOf(dialogo).getMessage());

            // tocar clicks on the dialog's own thread, not the test thread.
            tocar(dialogo, DialogInterface.BUTTON_POSITIVE);

            // Yes downloads again: the local row is replaced with a new generated id, and its date
            // is shown day first.
            assertNotNull(Anfitriao.proximaActivity(main, 60000));
            Local local = GlobalApplication.getLocal(app());
            assertNotEquals(primeiro, local.getGeneratedId());
            assertEquals("02/12/2026", local.getDataUltimaAtualizacao());
        } finally {
            mudarDataDoPortal("2026-12-01 10:00:00");
        }
    }

    @Test
    public void conteudoNovoRecusadoAbreHomeComOGuardado() throws Exception {
        iniciarApp();
        int primeiro = GlobalApplication.getLocal(app()).getGeneratedId();
        mudarDataDoPortal("2026-12-02 08:00:00");
        try {
            android.app.Activity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
            // No opens Home with the stored row and its older date kept.
            tocar(esperarDialogo(), DialogInterface.BUTTON_NEGATIVE);

            assertNotNull(Anfitriao.proximaActivity(main, 60000));
            assertEquals(primeiro, GlobalApplication.getLocal(app()).getGeneratedId());
            assertEquals("01/12/2026", GlobalApplication.getLocal(app()).getDataUltimaAtualizacao());
        } finally {
            mudarDataDoPortal("2026-12-01 10:00:00");
        }
    }

    @Test
    public void mesmaDataAbreHomeSemBaixar() throws Exception {
        iniciarApp();
        int primeiro = GlobalApplication.getLocal(app()).getGeneratedId();

        // A second start with the same portal date opens Home with no dialog and keeps the same
        // local row.
        assertNotNull(iniciarApp());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(primeiro, GlobalApplication.getLocal(app()).getGeneratedId());
    }

    @Test
    public void semRedeComConteudoAbreHomeAposEspera() throws Exception {
        iniciarApp();
        // With content stored and the network off, Home still opens, but only after at least 4000
        // ms have passed.
        Anfitriao.desligarRede();
        long inicio = System.currentTimeMillis();

        assertNotNull(iniciarApp());
        assertTrue(System.currentTimeMillis() - inicio >= 4000);
    }

    @Test
    public void chaveDeAcessoVaziaInexistenteEValida() throws Exception {
        // exigeLoc set to true makes the start ask for an access key before anything else.
        BOOLS.put(R.bool.exigeLoc, true);
        android.app.Activity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();

        AlertDialog dialogo = esperarDialogo();
        assertEquals(app().getString(R.string.localizador_de_acesso), shadowOf(dialogo).getTitle());
        // An empty key brings back the key dialog as a new dialog object, which
        // esperarOutroDialogo tells apart by identity.
        confirmarChave(dialogo, "");
        AlertDialog denovo = esperarOutroDialogo(dialogo);
        assertEquals(app().getString(R.string.localizador_de_acesso), shadowOf(denovo).getTitle());

        // A valid key is saved in default preferences under SharedPreferencesLocalizador, and its
        // content is downloaded.
        confirmarChave(denovo, "RECEITAS");

        assertNotNull(Anfitriao.proximaActivity(main, 60000));
        assertEquals("RECEITAS", PreferenceManager.getDefaultSharedPreferences(app()).getString("SharedPreferencesLocalizador", null));
        assertEquals("Receitas Light", GlobalApplication.getLocal(app()).getNomeLocal());
        // The Localizador push tag is set to the key, possibly after Home has opened, so it is
        // polled for up to 5000.
        assertTrue(Anfitriao.rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RECEITAS".equals(PushManager.getInstance(app()).getTags().get("Localizador"));
            }
        }, 5000));
    }

    @Test
    public void chaveInexistenteMostraErro() throws Exception {
        BOOLS.put(R.bool.exigeLoc, true);
        Robolectric.buildActivity(MainActivityTeste.class).setup();
        AlertDialog dialogo = esperarDialogo();

        // An unknown key brings an error dialog and a toast saying the key does not exist.
        confirmarChave(dialogo, "XYZ");

        AlertDialog erro = esperarOutroDialogo(dialogo);
        assertEquals(app().getString(R.string.erro_acesso_dados), shadowOf(erro).getMessage());
        assertEquals(app().getString(R.string.localizador_nao_existe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void outraChaveApagaOConteudoAnterior() throws Exception {
        // copiarChave makes OUTRA a second valid key, whose destination page is a copy of the
        // RECEITAS page.
        copiarChave("RECEITAS", "OUTRA");
        BOOLS.put(R.bool.exigeLoc, true);
        android.app.Activity primeira = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
        confirmarChave(esperarDialogo(), "RECEITAS");
        assertNotNull(Anfitriao.proximaActivity(primeira, 60000));
        int primeiro = GlobalApplication.getLocal(app()).getGeneratedId();
        // A marker file in the download folder shows whether a change of key wipes the earlier
        // files.
        File marcador = new File(arquivosBaixados(), "marcador.txt");
        assertTrue(marcador.createNewFile());

        // The next start's key dialog is found as the first one that differs from the last dialog,
        // and it comes filled in with the saved key.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        android.app.Activity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
        AlertDialog dialogo = esperarOutroDialogo(anterior);
        assertEquals("RECEITAS", ((EditText) dialogo.findViewById(R.id.tx_localizador)).getText().toString());
        confirmarChave(dialogo, "OUTRA");

        // Another key deletes the earlier downloads, marker included, replaces the local row, and
        // saves the new key.
        assertNotNull(Anfitriao.proximaActivity(main, 60000));
        assertFalse(marcador.exists());
        assertNotEquals(primeiro, GlobalApplication.getLocal(app()).getGeneratedId());
        assertEquals("OUTRA", PreferenceManager.getDefaultSharedPreferences(app()).getString("SharedPreferencesLocalizador", null));
    }

    @Test
    public void restauraOBackupDoBanco() throws Exception {
        iniciarApp();
        // Old backups are removed and a fresh one is written. The helper is then reset, the
        // database emptied and the cached local dropped, so only a restore can bring the local
        // back.
        CoreFile.DeleteFilesAndFoldersRecursive(new File(new CoreUtils(app()).getPATH_BACKUP()));
        GlobalApplication.getDatabaseHelper(app()).createBackupFile(app());
        assertTrue(new CoreUtils(app()).isDatabaseBackupExist());
        GlobalApplication.resetDatabaseHelper();
        GlobalApplication.getDatabaseHelper(app()).clearDataBase();
        GlobalApplication.setLocal(null);
        assertNull(GlobalApplication.getLocal(app()));

        // executaRestore makes the start restore from the backup; the test polls for up to 10000
        // until the local reappears.
        BOOLS.put(R.bool.executaRestore, true);
        Robolectric.buildActivity(MainActivityTeste.class).setup();

        assertTrue(Anfitriao.rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GlobalApplication.getLocal(app()) != null;
            }
        }, 10000));
        assertEquals("Receitas Light", GlobalApplication.getLocal(app()).getNomeLocal());
        assertEquals(7, new CategoriaDao(GlobalApplication.getDatabaseHelper(app()).getConnectionSource()).countOf());
    }

    @Test
    public void chaveComRedeRuimNaoPrendeODialogoEPedeRede() throws Exception {
        BOOLS.put(R.bool.exigeLoc, true);
        Robolectric.buildActivity(MainActivityTeste.class).setup();
        AlertDialog dialogo = esperarDialogo();
        // The network goes off after the key dialog is showing but before the key is confirmed.
        Anfitriao.desligarRede();
        confirmarChave(dialogo, "RECEITAS");
        AlertDialog rede = esperarOutroDialogo(dialogo);
        assertEquals(app().getString(R.string.primeiro_acesso_necessario_internet), shadowOf(rede).getMessage());

        // Wifi comes back and a new start shows the key dialog again, now against a portal that
        // does not answer.
        Anfitriao.ligarWifi();
        Robolectric.buildActivity(MainActivityTeste.class).setup();
        dialogo = esperarOutroDialogo(rede);
        // The AutoCloseable from portalSemResposta is closed when the try block ends.
        try (AutoCloseable lento = portalSemResposta()) {
            Handler threadDoDialogo = dialogo.getWindow().getDecorView().getHandler();
            confirmarChave(dialogo, "RECEITAS");
            // Confirming must free the dialog's thread in under 3000 ms, and the start then shows
            // the no-internet message.
            assertTrue("a thread do diálogo segue livre", esperaNaThread(threadDoDialogo) < 3000);
            AlertDialog semResposta = esperarOutroDialogo(dialogo);
            assertEquals(app().getString(R.string.primeiro_acesso_necessario_internet), shadowOf(semResposta).getMessage());
        }
    }

    @Test
    public void simComEtiquetasLentasNaoPrendeODialogo() throws Exception {
        // With tag search on, yes on the new-content dialog must not hold the dialog's thread
        // while the portal is silent. Home still opens once the portal answers again.
        BOOLS.put(R.bool.busca_por_tags, true);
        iniciarApp();
        mudarDataDoPortal("2026-12-02 08:00:00");
        try {
            android.app.Activity main = Robolectric.buildActivity(MainActivityTeste.class).setup().get();
            AlertDialog dialogo = esperarDialogo();
            try (AutoCloseable lento = portalSemResposta()) {
                Handler threadDoDialogo = dialogo.getWindow().getDecorView().getHandler();
                tocar(dialogo, DialogInterface.BUTTON_POSITIVE);
                assertTrue("a thread do diálogo segue livre", esperaNaThread(threadDoDialogo) < 3000);
            }
            assertNotNull(Anfitriao.proximaActivity(main, 60000));
        } finally {
            mudarDataDoPortal("2026-12-01 10:00:00");
        }
    }

    @Test
    public void semPaginaDeItensAbreHomeComOResto() throws Exception {
        // Swapping the url-Json entry for a key of another name leaves the root page with no items
        // page. The start still opens Home, with every category stored and zero items.
        try (AutoCloseable semItens = mudarPagina(PAGINA_RAIZ, "\"url-Json\": \"receitas-light/paginasjson/itens/\"", "\"sem-url\": \"\"")) {
            assertNotNull(iniciarApp());
        }
        DatabaseHelper banco = GlobalApplication.getDatabaseHelper(app());
        assertEquals(7, new CategoriaDao(banco.getConnectionSource()).countOf());
        assertEquals(0, new ItemDao(banco.getConnectionSource()).countOf());
    }

    @Test
    public void raizAusenteMostraErroSemAbrirNada() throws Exception {
        // FactoryStart is run by hand on a plain activity, with the intent for Home as its next
        // screen and setBuscaConteudo(true) set before requestUrl.
        android.app.Activity tela = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FactoryStart start = new FactoryStart(tela, new ProgressBar(tela), new ProgressBar(tela), new TextView(tela), new TextView(tela),
                new Intent(tela, Home.class), false, false);
        start.setBuscaConteudo(true);

        start.requestUrl();

        assertEquals(app().getString(R.string.erro_acesso_dados), shadowOf(esperarDialogo()).getMessage());
        // Expected result: an error dialog, no activity started within 8000, and no local stored.
        assertNull(Anfitriao.proximaActivity(tela, 8000));
        assertNull(GlobalApplication.getLocal(app()));
    }

    @Test
    public void conteudoIncompletoOuEmDuasPartesEGuardadoInteiro() throws Exception {
        // An extra items page on the portal, with one item, 201, and a one-photo gallery.
        File extras = new File(conteudo, "receitas-light/paginasjson/itens-extra/index.json");
        extras.getParentFile().mkdirs();
        Files.write(extras.toPath(), ("{\"results\": [{\"itens\": {\"201\": {\"id\": \"201\", \"nome-item\": \"Suco Verde\", "
                + "\"comportamento-item\": \"Padrao\", \"galeria-fotos\": {\"receitas-light/imagens/galeria/103_1.jpg\": \"Copo\"}}}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // Root-page edits drop the logo, the main photo, the icons and each ApresentaArquivo line,
        // and change the ApresentarImagem behaviour to Enquete. They also append a second results
        // entry with an empty local and empty categories, whose items point only to the extra
        // page; replace changes every occurrence of each text. The items-page edits drop one file
        // URL, rename a conteudo-html key, remove an empty gallery field and blank one caption.
        try (AutoCloseable raiz = mudarPagina(PAGINA_RAIZ,
                "\"logotipo-local\": \"receitas-light/imagens/logo.png\",", "",
                "\"foto-principal-local\": \"receitas-light/imagens/principal.jpg\",", "",
                "\"url-icone-home\": \"receitas-light/imagens/cat14_home.png\",", "",
                "\"url-icone-menu\": \"receitas-light/imagens/cat14_menu.png\",", "",
                "\"comportamento-categoria\": \"ApresentaArquivo\",", "",
                "\"comportamento-categoria\": \"ApresentarImagem\"", "\"comportamento-categoria\": \"Enquete\"",
                "\n    }\n  ]", "\n    },\n    {\"local-projeto\": {}, \"categorias-projeto\": {}, "
                        + "\"itens-projeto\": {\"itens-padrao\": {\"url-Json\": \"receitas-light/paginasjson/itens-extra/\"}}}\n  ]");
             AutoCloseable itens = mudarPagina("receitas-light/paginasjson/itens/index.json",
                "\"url-arquivo\": \"receitas-light/imagens/foto102.jpg\",", "",
                "\"conteudo-html\": \"<h2>Salada de Grão-de-Bico", "\"sem-html\": \"<h2>Salada de Grão-de-Bico",
                "\"galeria-fotos\": {},\n          \"tag-associada\": \"\"\n        },\n        \"103\"", "\"tag-associada\": \"\"\n        },\n        \"103\"",
                "\"Montagem no prato\"", "\"\""))
        {
            assertNotNull(iniciarApp());
        }

        DatabaseHelper banco = GlobalApplication.getDatabaseHelper(app());
        assertEquals("Receitas Light", GlobalApplication.getLocal(app()).getNomeLocal());
        // The first entry's content is kept whole, and the second entry adds item 201 and its
        // photo: 14 + 1 items and 6 + 1 galleries.
        assertEquals(7, new CategoriaDao(banco.getConnectionSource()).countOf());
        assertEquals(2, new CategoriaSecundariaDao(banco.getConnectionSource()).countOf());
        assertEquals(14, new ItemListaDao(banco.getConnectionSource()).countOf());
        assertEquals(15, new ItemDao(banco.getConnectionSource()).countOf());
        assertEquals(7, new GaleriaDao(banco.getConnectionSource()).countOf());
        assertEquals(3, new File(arquivosBaixados(), "101").list().length);
        assertEquals(1, new File(arquivosBaixados(), "201").list().length);
        ((net.normelor.keer.core.receitaslight.GlobalApplication) app()).setCategoriaEmUso(new CategoriaDao(banco.getConnectionSource()).queryForEq("idCategoria", "10").get(0));
        // DetalheItens is set up for item 102, whose html key was renamed, with category 10 set in
        // use beforehand; the test passes if setup completes.
        Robolectric.buildActivity(DetalheItens.class, new Intent().putExtra("idItem", "102")).setup();
    }

    /**
     * Types the key into tx_localizador and presses the positive button, both on the dialog's
     * thread.
     */
    private static void confirmarChave(final AlertDialog dialogo, final String chave) throws Exception {
        naThreadDoDialogo(dialogo, new Runnable() {
            @Override
            public void run() {
                ((EditText) dialogo.findViewById(R.id.tx_localizador)).setText(chave);
                dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        });
    }

    private static void tocar(final AlertDialog dialogo, final int botao) throws Exception {
        naThreadDoDialogo(dialogo, new Runnable() {
            @Override
            public void run() {
                dialogo.getButton(botao).performClick();
            }
        });
    }

    /**
     * The start flow shows its dialogs from its own looping thread; typing and touches reach a
     * dialog on that thread, as on a device.
     */
    private static void naThreadDoDialogo(AlertDialog dialogo, final Runnable toque) throws Exception {
        // The decor view's handler belongs to the looper of the thread that showed the dialog.
        naThread(dialogo.getWindow().getDecorView().getHandler(), toque);
    }

    /**
     * Posts the action to the dialog's thread and counts a latch down after it runs. The test
     * thread then asks rodarAte to see the latch at zero, with a limit of 10000.
     */
    private static void naThread(Handler threadDoDialogo, final Runnable toque) throws Exception {
        final CountDownLatch feito = new CountDownLatch(1);
        threadDoDialogo.post(new Runnable() {
            @Override
            public void run() {
                toque.run();
                feito.countDown();
            }
        });
        assertTrue(Anfitriao.rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feito.getCount() == 0;
            }
        }, 10000));
    }

    /**
     * How long a dialog's thread takes to take one more touch; a button's listener runs there
     * after the touch, and holds it while it waits.
     */
    private static long esperaNaThread(Handler threadDoDialogo) throws Exception {
        // The posted task is empty, so the elapsed time is how long the thread stays busy; under
        // 3000 ms means a listener did not block it.
        long inicio = System.currentTimeMillis();
        naThread(threadDoDialogo, new Runnable() {
            @Override
            public void run() {
            }
        });
        return System.currentTimeMillis() - inicio;
    }

    private static AlertDialog esperarDialogo() throws Exception {
        // With null as the earlier dialog, any dialog that is showing is accepted.
        return esperarOutroDialogo(null);
    }

    private static AlertDialog esperarOutroDialogo(final AlertDialog anterior) throws Exception {
        assertTrue(Anfitriao.rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog ultimo = ShadowAlertDialog.getLatestAlertDialog();
                // Identity comparison: a dialog counts as new only if it is a different object,
                // and it must be showing and attached to a window.
                return ultimo != null && ultimo != anterior && ultimo.isShowing()
                        && ultimo.getWindow().getDecorView().isAttachedToWindow();
            }
        }, 20000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void mudarDataDoPortal(String data) throws Exception {
        File raiz = new File(conteudo, PAGINA_RAIZ);
        String json = new String(Files.readAllBytes(raiz.toPath()), StandardCharsets.UTF_8);
        // The regex replaces every data-ultima-atualizacao value, whatever whitespace surrounds
        // the colon.
        json = json.replaceAll("\"data-ultima-atualizacao\"\\s*:\\s*\"[^\"]*\"", "\"data-ultima-atualizacao\": \"" + data + "\"");
        Files.write(raiz.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Rewrites a page of the portal, each text for the one after it; closing puts it back. */
    private static AutoCloseable mudarPagina(String pagina, String... dePara) throws Exception {
        final File arquivo = new File(conteudo, pagina);
        final byte[] original = Files.readAllBytes(arquivo.toPath());
        String json = new String(original, StandardCharsets.UTF_8);
        // dePara must hold pairs of from and to; each from must be present, and the assertion
        // message names it.
        for (int i = 0; i < dePara.length; i += 2) {
            assertTrue(dePara[i], json.contains(dePara[i]));
            json = json.replace(dePara[i], dePara[i + 1]);
        }
        Files.write(arquivo.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The closer writes the original bytes back, restoring the page as it was.
        return () -> Files.write(arquivo.toPath(), original);
    }

    private static void copiarChave(String chave, String nova) throws Exception {
        File pasta = new File(conteudo, "destinos/" + nova);
        pasta.mkdirs();
        // REPLACE_EXISTING lets the copy overwrite a page copied before, so OUTRA always serves
        // the same content as the source key.
        Files.copy(new File(conteudo, "destinos/" + chave + "/index.json").toPath(), new File(pasta, "index.json").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
