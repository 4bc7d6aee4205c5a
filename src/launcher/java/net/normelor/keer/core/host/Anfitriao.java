package net.normelor.keer.core.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of running the app under Robolectric: the device's network, and the main looper,
 * which the app's threads, AsyncTasks and Ion callbacks wait on. Nothing here does the app's work.
 */
public class Anfitriao {

    /** The device is on Wi-Fi. */
    public static void ligarWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The device has no network at all. */
    public static void desligarRede() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper, its clock following real time, until the condition holds; false when
     * the time runs out first.
     */
    public static boolean rodarAte(Callable<Boolean> condicao, long limiteMs) throws Exception {
        long fim = System.currentTimeMillis() + limiteMs;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condicao.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper for a while, e.g. to let the app's threads settle. */
    public static void rodarPor(long ms) throws Exception {
        rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, ms);
    }

    /**
     * Waits for the next activity the app starts and returns its intent, or null when none starts
     * within the time.
     */
    public static Intent proximaActivity(final Activity origem, long limiteMs) throws Exception {
        rodarAte(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(origem).peekNextStartedActivity() != null;
            }
        }, limiteMs);
        return shadowOf(origem).getNextStartedActivity();
    }

    /**
     * What a user sees under the view: the texts of the visible text views, and for each list its
     * rows (all of them, through its adapter), one line per row with its texts joined by " | ".
     */
    public static List<String> textosVisiveis(View view) {
        List<String> textos = new ArrayList<>();
        juntarTextos(view, textos);
        return textos;
    }

    private static void juntarTextos(View view, List<String> textos) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence texto = ((TextView) view).getText();
            if (texto != null && texto.length() > 0) {
                textos.add(texto.toString());
            }
        } else if (view instanceof AdapterView) {
            AdapterView<?> lista = (AdapterView<?>) view;
            Adapter adapter = lista.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                List<String> linha = textosVisiveis(adapter.getView(i, null, lista));
                if (!linha.isEmpty()) {
                    textos.add("  - " + String.join(" | ", linha));
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                juntarTextos(grupo.getChildAt(i), textos);
            }
        }
    }
}
