package net.normelor.keer.core.receitaslight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import net.normelor.keer.core.host.Anfitriao;
import net.normelor.keer.core.lib.DataBase.DBHelper;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Infra.CoreFile;
import net.normelor.keer.core.receitaslight.View.Home;
import portal.PortalServer;

/**
 * Runs each test against the portal stand-in, serving a copy of its content that a test may
 * change, with the process-wide state of the app as at a fresh start, on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTeste {

    protected static File conteudo;
    private static PortalServer portal;

    /** Resource bools a test turns on or off, read by the *Teste activities below. */
    protected static final Map<Integer, Boolean> BOOLS = new HashMap<>();

    @BeforeClass
    public static void iniciarPortal() throws Exception {
        conteudo = Files.createTempDirectory("portal").toFile();
        Path origem = new File("stubs/portal/content").toPath();
        try (Stream<Path> arquivos = Files.walk(origem)) {
            for (Path arquivo : (Iterable<Path>) arquivos::iterator) {
                Path destino = conteudo.toPath().resolve(origem.relativize(arquivo).toString());
                if (Files.isDirectory(arquivo)) {
                    Files.createDirectories(destino);
                } else {
                    Files.copy(arquivo, destino, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        portal = PortalServer.start(80, conteudo);
    }

    @AfterClass
    public static void pararPortal() {
        portal.stop();
        CoreFile.DeleteFilesAndFoldersRecursive(conteudo);
    }

    @Before
    public void estadoInicial() throws Exception {
        BOOLS.clear();
        GlobalApplication.resetDatabaseHelper();
        GlobalApplication.setLocal(null);
        GlobalApplication.resetFilesToDownload();
        GlobalApplication.allTasksAreOver = false;
        GlobalApplication.registrarGCM = false;
        GlobalApplication.setItemGridGallery(null);
        GlobalApplication.setCategoriaFullImage(null);
        GlobalApplication.setImageIndexSelected(0);
        Field instancia = DBHelper.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        Anfitriao.ligarWifi();
    }

    /**
     * Ends the looping threads that the app started (MainActivity's and FactoryStart's), which
     * would otherwise outlive the test and touch the windows and displays of the next one.
     */
    @After
    @SuppressWarnings("unchecked")
    public void pararThreadsDoApp() throws Exception {
        Method loopers = ShadowPausedLooper.class.getDeclaredMethod("getLoopers");
        loopers.setAccessible(true);
        for (Looper looper : (Collection<Looper>) loopers.invoke(null)) {
            Thread thread = looper.getThread();
            if (looper != Looper.getMainLooper() && thread.isAlive() && thread.getName().startsWith("Thread-")) {
                looper.quit();
                thread.join(5000);
            }
        }
    }

    /**
     * Puts in the portal's place a server that takes each connection and never answers, as on a
     * stalled network. Closing it drops those connections and brings the portal back.
     */
    protected static AutoCloseable portalSemResposta() throws Exception {
        portal.stop();
        final ServerSocket mudo = new ServerSocket();
        mudo.setReuseAddress(true); // as the portal does, past the closed connections of earlier runs
        naPortaLivre(() -> {
            mudo.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80));
            return mudo;
        });
        final List<Socket> conexoes = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            try {
                while (true) {
                    conexoes.add(mudo.accept());
                }
            } catch (IOException fechado) {
                // closed by the test
            }
        }, "portal-mudo").start();
        return () -> {
            mudo.close();
            for (Socket conexao : conexoes) {
                conexao.close();
            }
            portal = naPortaLivre(() -> PortalServer.start(80, conteudo));
        };
    }

    /** A closed server lets go of its port a moment later; until then, binding it is tried again. */
    private static <T> T naPortaLivre(Callable<T> abrir) throws Exception {
        for (int tentativa = 1; ; tentativa++) {
            try {
                return abrir.call();
            } catch (BindException ocupada) {
                if (tentativa == 100) {
                    throw ocupada;
                }
                Thread.sleep(50);
            }
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's downloaded files (files_keer). */
    protected static File arquivosBaixados() {
        return new File("/sdcard/Android/data/" + app().getPackageName() + "/files_keer");
    }

    /** Starts the app and returns the intent of the screen it opens, null when none opens. */
    protected static Intent iniciarApp() throws Exception {
        return Anfitriao.proximaActivity(Robolectric.buildActivity(MainActivityTeste.class).setup().get(), 60000);
    }

    /** Starts the app, which downloads the content, and opens Home. */
    protected static Home abrirHome() throws Exception {
        return Robolectric.buildActivity(Home.class, iniciarApp()).setup().get();
    }

    /** The resources of the app with the bools of BOOLS. */
    static Resources recursos(Resources base) {
        Resources recursos = new Resources(base.getClassLoader()) {
            @Override
            public boolean getBoolean(int id) {
                Boolean valor = BOOLS.get(id);
                return valor != null ? valor : super.getBoolean(id);
            }
        };
        recursos.setImpl(base.getImpl());
        return recursos;
    }

    /** MainActivity reading BOOLS. */
    public static class MainActivityTeste extends MainActivity {
        private Resources recursos;

        @Override
        public Resources getResources() {
            return recursos != null ? recursos : (recursos = recursos(super.getResources()));
        }
    }

    /** SearchableActivity reading BOOLS. */
    public static class SearchableActivityTeste extends net.normelor.keer.core.receitaslight.View.SearchableActivity {
        private Resources recursos;

        @Override
        public Resources getResources() {
            return recursos != null ? recursos : (recursos = recursos(super.getResources()));
        }
    }

    /** Sobre (a MenuLateral screen) reading BOOLS. */
    public static class SobreTeste extends net.normelor.keer.core.receitaslight.View.Sobre {
        private Resources recursos;

        @Override
        public Resources getResources() {
            return recursos != null ? recursos : (recursos = recursos(super.getResources()));
        }
    }
}
