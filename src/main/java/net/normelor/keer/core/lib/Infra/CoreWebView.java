/*
 * Configures a WebView for HTML pages with JavaScript, DOM storage and file access, and hands
 * every link the page follows to other apps instead of loading it in place. tel:, mailto: and web
 * links become dial, send-to and view intents. Each handled link is reported to analytics when an
 * analytics resource id was given.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CoreWebView {

    private WebView wv;
    /**
     * Zero, the default left by the one-argument constructor, turns off analytics events.
     */
    private int xmlAnalytics;

    public CoreWebView(WebView wv, int xmlAnalytics) {
        this.wv = wv;
        this.xmlAnalytics = xmlAnalytics;
    }

    public CoreWebView(WebView wv) {
        this.wv = wv;
    }

    public WebView configurarWebViewCompleto() {
        wv.getSettings().setAllowFileAccess(true);
        // Without a WebChromeClient, JavaScript dialogs such as alert do not appear.
        wv.setWebChromeClient(new WebChromeClient());
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        // Remote debugging of the page only in a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((wv.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                Context context = webview.getContext();

                boolean eventoInterceptado = false;
                String categoria = "";

                //Três opções para servir com interceptador de links: tel:, mailto:, http:|https:
                // A device with no app for the link keeps the page as it is.
                try {
                    // Example: tel:123 opens the dialer with that number and records the category
                    // Ligar.
                    if (url.startsWith("tel:")) {
                        eventoInterceptado = true;
                        categoria = "Ligar";

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);

                    } else if (url.startsWith("mailto:")) {
                        eventoInterceptado = true;
                        categoria = "Enviar E-mail";

                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);

                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        eventoInterceptado = true;
                        categoria = "Abrir URL";

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    CoreLog.e(e.toString(), CoreWebView.class);
                }

                //Enviar o evento ao analytics
                if (eventoInterceptado && xmlAnalytics != 0)
                    CoreAnalytics.enviarTrackerEvento(context, xmlAnalytics, "Html", categoria, "link_press", url);

                // Returning true for every URL, including schemes no branch matches, means the
                // WebView itself never follows a link.
                return true;
            }
        });
        // Returns the same instance that was passed in, now configured.
        return wv;
    }
}
