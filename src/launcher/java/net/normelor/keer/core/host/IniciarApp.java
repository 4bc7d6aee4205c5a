/*
 * Launches the app's first screen under Robolectric against a local portal server on port 80 that
 * serves stubs/portal/content, follows the one screen that screen hands off to, and reports the
 * result as text and as an image. iniciar sets the order: the server and Wi-Fi must be up before
 * MainActivity is built, because building it runs the app's start. Anfitriao's looper runs give
 * the app's threads and callbacks time to finish before anything is read. imprimir then reads the
 * title, the visible texts and any open alert dialog, and saves the image drawn by desenhar.
 */
package net.normelor.keer.core.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import net.normelor.keer.core.receitaslight.MainActivity;
import portal.PortalServer;

/**
 * The start command: runs the portal stand-in, launches MainActivity on a device with Wi-Fi, runs
 * the main looper until the app starts its next screen, opens it and prints what it shows (and a
 * PNG of it in target/). Run with: mvn -q test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    @Test
    public void iniciar() throws Exception {
        // The server starts first and is stopped in the finally block, so the port is released
        // even when launching or printing throws.
        PortalServer portal = PortalServer.start(80, new File("stubs/portal/content"));
        try {
            Anfitriao.ligarWifi();
            // setup() runs create, start and resume, so any screen MainActivity starts in those
            // callbacks is already queued when the wait below begins.
            Activity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits up to two minutes of looper time; a null result means MainActivity is still
            // the last screen, and that screen is what gets printed.
            Intent proxima = Anfitriao.proximaActivity(tela, 120000);
            if (proxima != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(proxima.getComponent().getClassName());
                // The intent is passed along so the new screen receives the same extras the app
                // put in it.
                tela = Robolectric.buildActivity(classe, proxima).setup().get();
                // Two seconds of looper time let the new screen finish its own loading before it
                // is read.
                Anfitriao.rodarPor(2000);
            }
            imprimir(tela);
        } finally {
            portal.stop();
        }
    }

    /**
     * Draws the screen as a device's display would, twice: the app's images (Ion) load on their
     * first draw.
     */
    private static Bitmap desenhar(Activity tela) throws Exception {
        View raiz = tela.getWindow().getDecorView().getRootView();
        // The bitmap takes the root view's laid-out size; a zero width or height makes
        // createBitmap throw, and imprimir catches that.
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        // The second draw comes after a second of looper time, so images requested by the first
        // draw have had time to arrive.
        Anfitriao.rodarPor(1000);
        raiz.draw(new Canvas(imagem));
        return imagem;
    }

    private static void imprimir(Activity tela) throws Exception {
        System.out.println("== Tela: " + tela.getClass().getSimpleName() + " ==");
        // AppCompat screens keep their title on the support action bar; other activities use the
        // window title.
        CharSequence titulo = tela instanceof AppCompatActivity ? ((AppCompatActivity) tela).getSupportActionBar().getTitle() : tela.getTitle();
        System.out.println("Título: " + titulo);
        View raiz = tela.getWindow().getDecorView().getRootView();
        for (String texto : Anfitriao.textosVisiveis(raiz)) {
            System.out.println(texto);
        }
        // Only the most recent dialog is checked, and it is printed only when it is an AlertDialog
        // that is still showing.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== Diálogo ==");
            for (String texto : Anfitriao.textosVisiveis(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
                System.out.println(texto);
            }
        }
        // Failures while drawing or writing the image are printed instead of thrown, so the text
        // report above still stands.
        try {
            Bitmap imagem = desenhar(tela);
            // The file is named after the activity, so each run overwrites that screen's previous
            // image in target/.
            File png = new File("target/tela-" + tela.getClass().getSimpleName() + ".png");
            FileOutputStream saida = new FileOutputStream(png);
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
            saida.close();
            System.out.println("Imagem da tela: " + png.getPath());
        } catch (Exception e) {
            System.out.println("Sem imagem da tela: " + e);
        }
    }
}
