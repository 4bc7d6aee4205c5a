/*
 * Splash activity that starts the app: it resets the cached Local and category, sets the shared
 * domain and thumbnail URLs, optionally turns on push notifications, and then runs the data
 * download on a worker thread through the start factory, which is given the Home intent and the
 * screen's progress views. The static registrarGCM flag set here decides whether the lifecycle
 * callbacks register, unregister and check push messages. The URLs must be set on the library's
 * GlobalApplication before the factory starts its request.
 */
package net.normelor.keer.core.receitaslight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;

import net.normelor.keer.core.lib.Factory.Start.FactoryStart;
import net.normelor.keer.core.lib.Factory.Start.IFactoryStart;
import net.normelor.keer.core.lib.Infra.AvaliacaoItens.CoreAvaliacaoItens;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.GCM.CorePushWoosh;
import net.normelor.keer.core.receitaslight.TypeFaceAdapter.TextView;
import net.normelor.keer.core.receitaslight.View.Home;

public class MainActivity extends Activity {

    /**
     * Variável usada para passar o dominio para a classe Core, e iniciar a URL, não altere!!!
     */
    final String urlDominio = "http://portal.example/%s";
    /**
     * Variável usada para passar a URL de geração dos thumbnails.
     */
    final String urlForThumbs = "http://portal.example/thumbnail_vKeer.aspx?src=%s&maxW=%s&tipoThumbs=%s&formato=jpg";
    /**
     * Se seu app depender de localização altere aqui a palavra dentro de chave.
     */
    final String urlProjetoComLocalizador = "destinos?localizador=chaveLoc&chave=1116";  // não deve colocar barra no inicio ou fim
    private CorePushWoosh corePushWoosh = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Used only when exigeLoc is false; the project name comes from a string resource.
        String urlProjeto = getString(R.string.nome_projeto_url) + "/paginasjson/dados-do-local/";

        CoreAvaliacaoItens.VerificarIdUsuario(getBaseContext());

        GlobalApplication keerApplication = ((GlobalApplication) getBaseContext().getApplicationContext());
        keerApplication.resetLocal();
        // Clearing both caches makes the next reads load fresh data after this start-up.
        keerApplication.resetCategoriaEmUso();

        // Resources da tela
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        final ProgressBar loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        final TextView txLoading = (TextView) findViewById(R.id.tx_loading);
        final TextView txAvisoLoading = (TextView) findViewById(R.id.tx_aviso_loading);

        final Intent intent = new Intent(getBaseContext(), Home.class);
        // CLEAR_TOP with NEW_TASK is needed because the intent is built on the base context rather
        // than on this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final boolean isExecutaRestore = getResources().getBoolean(R.bool.executaRestore);
        final boolean isExigeLoc = getResources().getBoolean(R.bool.exigeLoc);
        final String url;

        if (isExigeLoc) {
            url = String.format(urlDominio, urlProjetoComLocalizador);
        }
        else {
            url = String.format(urlDominio, urlProjeto);
        }
        net.normelor.keer.core.lib.GlobalApplication.urlDominio = urlDominio;
        net.normelor.keer.core.lib.GlobalApplication.urlForThumbs = urlForThumbs;

        final IFactoryStart start = new FactoryStart(this, progressBar, loadingProgress, txLoading, txAvisoLoading, intent, isExecutaRestore, isExigeLoc);

        // Push is turned on only when the resource flag allows it and the user has not turned
        // notifications off; a missing preference counts as on.
        if(getResources().getBoolean(R.bool.registrarGCM) && getBaseContext().getSharedPreferences(CoreStrings.notificacoes.name(), MODE_WORLD_READABLE).getBoolean(CoreStrings.ativarNotificacoes.name(), true)) {
            //Registering for Push
            net.normelor.keer.core.lib.GlobalApplication.registrarGCM = true;
            corePushWoosh = new CorePushWoosh(getBaseContext(), MainActivity.this);
            corePushWoosh.registerReceivers();
            corePushWoosh.startAndRegisterPush();

            //Resgata o conteudo do Intent(bundle)
            corePushWoosh.checkMessage(getIntent());
        }

        boolean ignoreJsonVersion = getIntent().getBooleanExtra(CoreStrings.ignoreJsonVersion.name(), false);
        new Thread(new Runnable() {
            public void run() {
                // prepare gives this worker thread a message queue for code that posts to a
                // Handler on it; loop then blocks the thread on that queue, so it keeps running
                // after the request call returns until the looper is quit.
                Looper.prepare();

                String urlTag = null;
                // A tags URL is built only when tag search is enabled; otherwise the factory gets
                // null.
                if(getResources().getBoolean(R.bool.busca_por_tags)) urlTag = String.format(urlDominio, getString(R.string.url_tags_busca));

                start.executeRequestUrl(url, urlTag, ignoreJsonVersion);

                Looper.loop();
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Re-register receivers on resume
        if(net.normelor.keer.core.lib.GlobalApplication.registrarGCM) {
            // The static flag can outlive this instance, so the helper is created here if onCreate
            // did not create it.
            if(corePushWoosh == null){
                corePushWoosh = new CorePushWoosh(getBaseContext(), MainActivity.this);
            }
            corePushWoosh.registerReceivers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //Unregister receivers on pause
        if(net.normelor.keer.core.lib.GlobalApplication.registrarGCM) {
            if(corePushWoosh == null){
                corePushWoosh = new CorePushWoosh(getBaseContext(), MainActivity.this);
            }
            corePushWoosh.unregisterReceivers();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        //Resgata o conteudo do Intent(bundle)
        if(net.normelor.keer.core.lib.GlobalApplication.registrarGCM) {
            if(corePushWoosh == null){
                corePushWoosh = new CorePushWoosh(getBaseContext(), MainActivity.this);
            }
            corePushWoosh.checkMessage(intent);
        }
    }
}
