/*
 * Shows the rating WebView, applies the full CoreWebView setup and then loads either a short
 * offline notice or the Likert page for the item. Callers use the returned WebView.
 */
package net.normelor.keer.core.lib.Infra.AvaliacaoItens;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import net.normelor.keer.core.lib.Infra.CoreNetwork;
import net.normelor.keer.core.lib.Infra.CoreWebView;

public class WebViewAvalie {

    public static WebView configurar(WebView wvAvalie, Context context, String appName, String idItem, String nomeItem) {
        wvAvalie.setVisibility(View.VISIBLE);

        CoreWebView coreWebView = new CoreWebView(wvAvalie);
        WebView wv = coreWebView.configurarWebViewCompleto();

        // Connectivity is checked only when configurar runs, so the page loads after a later
        // connection only if configurar is called again.
        if (!CoreNetwork.isConnected(context)) {
            String msg = "Para avaliar este item, conecte-se a internet.";
            wv.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
        } else {
            wv.loadUrl(EscalaLikert.getUrlAvaliacao(appName, idItem, nomeItem));
        }
        return wv;
    }
}
