package net.normelor.keer.core.lib.Factory.Start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import net.normelor.keer.core.lib.Dao.TagsBuscaDAO;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Gson.GsonClass.Results;
import net.normelor.keer.core.lib.Gson.GsonNormalize;
import net.normelor.keer.core.lib.Gson.IGsonNormalize;
import net.normelor.keer.core.lib.Infra.CoreDialog;
import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreNetwork;
import net.normelor.keer.core.lib.Infra.CoreResource;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.CoreUtils;
import net.normelor.keer.core.lib.Infra.DownloadFile;
import net.normelor.keer.core.lib.Modelo.Categoria;
import net.normelor.keer.core.lib.Modelo.Item;
import net.normelor.keer.core.lib.Modelo.Local;
import net.normelor.keer.core.lib.Persistencia.IPersistencia;
import net.normelor.keer.core.lib.Persistencia.Persistencia;
import net.normelor.keer.core.lib.R;

/**
 *  FactoryStart
 *
 *  Factory para download de conteúdo do sistema.
 */

public class FactoryStart implements IFactoryStart {

    private final ProgressBar progress;
    private final Intent intent;
    private final Context context;
    private final boolean executaRestore;
    private boolean isConectado;
    private String url;
    private String urlTagsBusca;
    private boolean exigeLocalizador;
    private boolean isBuscaConteudo;
    private PowerManager.WakeLock wakelock;
    /**
     * One permit. It guards the finished count: each increment, and the step that sets the
     * progress maximum and resets the count.
     */
    private final Semaphore semaforo = new Semaphore(1);
    private JsonObject raizJsonObject;
    /**
     * Posted 3000 ms after the file download starts. It swaps the loading notice on the UI thread,
     * so context must be an Activity.
     */
    private final Runnable mWaitRunnable = new Runnable() {
        @Override
        public void run() {
            //
            // Aviso de carregamento
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txAvisoLoading.setText(context.getResources().getString(R.string.aviso_pos_loading));
                }
            });
        }
    };
    private Handler progressHandler =  new Handler();
    /**
     * totalDeFiles counts every file queued for download, and finalizados counts completed
     * downloads. totalProgresso is the bar maximum, fixed once all persistence tasks are over.
     */
    private int finalizados=0, totalDeFiles=0, totalProgresso=0;
    private final TextView txLoading;
    private final TextView txAvisoLoading;
    private final ProgressBar loadingProgress;
    private boolean ignoreJsonVersion = false;
    private List<AsyncTask> works = new ArrayList<>();

    public FactoryStart(final Context context, final ProgressBar progress, final ProgressBar loadingProgress, final TextView txLoading, final TextView txAvisoLoading , final Intent intent, final boolean isExecutaRestore, final boolean isExigeLoc) {
        this.context = context;
        this.progress = progress;
        this.intent = intent;
        this.executaRestore = isExecutaRestore;
        this.exigeLocalizador = isExigeLoc;
        this.txLoading = txLoading;
        this.txAvisoLoading = txAvisoLoading;
        this.loadingProgress = loadingProgress;
    }

    public boolean isIgnoreJsonVersion() {
        return ignoreJsonVersion;
    }

    public void setIgnoreJsonVersion(boolean ignoreJsonVersion) {
        this.ignoreJsonVersion = ignoreJsonVersion;
    }

    public void setExigeLocalizador(boolean exigeLocalizador) { this.exigeLocalizador = exigeLocalizador; }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setBuscaConteudo(final boolean buscaConteudo) {
        isBuscaConteudo = buscaConteudo;
    }

    public JsonObject getRaizJsonObject() {
        return raizJsonObject;
    }

    public void setRaizJsonObject(final JsonObject raizJsonObject) {
        this.raizJsonObject = raizJsonObject;
    }

    /**
     * Método que executa o download da url json preenchendo o objeto.
     * @param urlV Objeto String contendo a url de download para o objeto json.
     */
    @Override
    public void executeRequestUrl(final String urlV, final String urlTagsBusca, final boolean ignoreJsonVersion) {
        this.url = urlV;
        this.urlTagsBusca = urlTagsBusca;
        setIgnoreJsonVersion(ignoreJsonVersion);
        // Download starts only if validation returns true. isConectado is set only in the
        // non-restore branch, so the restore path never downloads here.
        if(validConfigForDownload() && isConectado) {
            requestUrl();
        }
    }

    /**
     * Método que valida a configuração da chamada do download do sistema
     * @return boolean
     */
    private boolean validConfigForDownload(){
        // Returns true only when connected, no locator check is required and isBuscaConteudo is
        // set. The locator and update dialogs receive this factory and drive the next step
        // themselves.
        boolean returnBool = false;
        if(executaRestore){// Restaura a partir do backup no SDCard, caso exista
            CoreUtils util = new CoreUtils(context);
            final boolean existBackup = util.isDatabaseBackupExist();
            //
            //  Procura por algum arquivo de backup no sdcard
            if (existBackup) {
                restoreBackUpSDcard();
            }
        }else{
            CoreDialog coreDialog = new CoreDialog(this.context);
            //
            //  Valida se existe conexão 3G ou Wifi
            this.isConectado = CoreNetwork.isConnected(this.context);
            //
            // Verifica conexão
            if (!isConectado) {
                final boolean existCont = CoreResource.isContentAvailable(context);
                //
                // Se não tem conexão e existe conteúdo, então aguarda.
                if (existCont) {
                    // Existing content is used offline: the intent starts after 4000 ms.
                    splashForTime(4000);// Es para aguardar
                } else {// Não tem conexão ,nem conteúdo, ou seja, não vai funcionar
                    coreDialog.dialogNetwork();
                }
            } else {
                //
                //  Caso seja necessário a validação de acesso
                if(exigeLocalizador){
                    coreDialog.dialogLocalizador(this);
                } else {
                    //
                    //  Se requer download de conteúdo
                    returnBool = isBuscaConteudo;
                    //
                    //  Atualiza banco
                    coreDialog.dialogUpdateDB(this);
                }
            }
        }

        return returnBool;
    }

    /**
     * Método interno que verifica se existe um novo conteúdo a ser baixado.
     * @param raiz Objeto JsonRaiz
     */
    public boolean shouldDownloadNewContent(JsonRaiz raiz) {

        Local currentLocal = GlobalApplication.getLocal(this.context);
        if(CoreNetwork.isConnected(this.context)){
            if(raiz == null){
                return false;
            }

            // With no stored local, or one whose generatedId is 0, the content is always
            // downloaded.
            if( (currentLocal == null) || (currentLocal.getGeneratedId() == 0)){
                return true;
            } else {
                // Only the first result is compared. A download happens only if its last update is
                // strictly newer than the stored one; an equal date returns false.
                Results res = raiz.getResults().get(0);
                Calendar dataVersaoJson = res.getGsonLocal().getDadosLocal().getCalendarUltimaAtualizacao();
                if( (dataVersaoJson.getTime().compareTo(currentLocal.getCalendarUltimaAtualizacao().getTime()) > 0)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Método que verifica se existe algum arquivo de download quebrado.
     * @return boolean
     */
    public boolean thereAreBrokenFiles(){
        boolean haArquivosQuebrados = false; // variavel para guardar se existe arquivos quebrados
        //
        // Pega objeto de Shared Preferences
        SharedPreferences sp = this.context.getSharedPreferences(CoreStrings.downloadedContent.name(), Context.MODE_PRIVATE);
        //
        // Define como padrão que o conteúdo está terminado
        boolean finished = sp.getBoolean(CoreStrings.finished.name(), true);
        if(!finished){
            haArquivosQuebrados = true;
        }
        // key , value
        SharedPreferences.Editor editor = sp.edit();
        // The flag is always written back as true, so an unfinished download is reported only
        // once.
        editor.putBoolean(CoreStrings.finished.name(),true);
        editor.commit();
        //
        // Retorna se possui arquivos quebrados
        return haArquivosQuebrados;
    }


    /**
     * Método que realiza a requisição da url json preenchendo o objeto.
     */
    public void requestUrl(){

        // The wake lock is created once and reused. It is acquired only if not already held, and
        // the verify thread releases it when all downloads end.
        if(this.wakelock == null){
            PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
            this.wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Wakelock_DownloadConteudo");
        }
        if(!this.wakelock.isHeld()){
            this.wakelock.acquire();
        }
        //
        // Setando como 0 a barra de progresso
        this.progress.setProgress(0);
        // The maximum stays 0 until every persistence task ends and the number of pending files is
        // known.
        this.progress.setMax(0);

        if(isBuscaConteudo) {
            //
            // Reseta array de objetos da biblioteca persistencia.download
            GlobalApplication.resetFilesToDownload();
            //
            // Seta estado "todas as tarefas not iniciadas ou em andamento"
            GlobalApplication.allTasksAreOver = false;
            // RESETA LOCAL JA APAGADA.
            GlobalApplication.setLocal(null);
            // Caso o json esteja null esta dando erro na url.
            if(raizJsonObject == null){
                CoreDialog dialog = new CoreDialog(context);
                dialog.dialogErrorUrl();
                return;
            }

            try {
                JsonRaiz raiz = new Gson().fromJson(raizJsonObject, JsonRaiz.class);
                //
                // Persiste os dados no banco de dados.
                IGsonNormalize iGsonNormalize = new GsonNormalize<>(Local.class);
                // Three tasks persist Local, Categoria and Item from the same parsed root. The
                // verify thread waits for every entry in works to finish.
                works.add(new doWorkAsync(raiz, context).execute(iGsonNormalize));

                IGsonNormalize iGsonNormalizeCat = new GsonNormalize<>(Categoria.class);
                works.add(new doWorkAsync(raiz, context).execute(iGsonNormalizeCat));

                IGsonNormalize iGsonNormalizeConteudo = new GsonNormalize<>(Item.class);
                works.add(new doWorkAsync(raiz, context).execute(iGsonNormalizeConteudo));

                // (2) INSERIR AS TAGS DE BUSCA
                if (urlTagsBusca != null){
                    // The tags are fetched in one more task, so the calling thread (a dialog's
                    // button, for one) is not held while the request waits; the verify thread
                    // waits for it as for the others.
                    works.add(new AsyncTask<Void, Integer, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... params) {
                            // future.get blocks this task until the tag request ends. The table
                            // is cleared only after the whole list is built, so a failed fetch or
                            // parse leaves the stored tags as they were.
                            Future<JsonArray> future = Ion.with(context).load(urlTagsBusca).asJsonArray(); // make the call
                            // "recebe" o resultado da chamada
                            try {
                                JsonArray tagsJson = future.get();
                                ArrayList<String> tagsString = new ArrayList<>();
                                for (int i = 0; i < tagsJson.size(); i++) {
                                    JsonObject jsonObject = tagsJson.get(i).getAsJsonObject();
                                    // Each array element must be an object with a string "tag" field.
                                    String tag = jsonObject.get("tag").getAsString();
                                    tagsString.add(tag);
                                }

                                // limpa tabela de tags
                                TagsBuscaDAO tagsBuscaDAO = new TagsBuscaDAO(context);
                                tagsBuscaDAO.limparTabela();
                                tagsBuscaDAO.inserirTags(tagsString);
                            }
                            catch (Exception e) {
                                CoreLog.e(e.toString(), FactoryStart.class);
                            }
                            return null;
                        }
                    }.execute());
                }

                executeDownloadListFiles();
            }catch (final InstantiationException ex) {
                CoreLog.e(ex.getMessage(), FactoryStart.class);
            }
            catch (final IllegalAccessException ex) {
                CoreLog.e(ex.getMessage(), FactoryStart.class);
            }
        }
        else {
            executeDownloadListFiles();
        }
    }

    /**
     * Método para restaurar a partir do sdcard
     */
    private void restoreBackUpSDcard(){
        //
        //  Encontrou o arquivo
        try {
            IPersistencia iPersistencia = new Persistencia<>(Local.class);
            iPersistencia.restoreValuesSDcard(this.context);
        }catch (final InstantiationException iex){
            CoreLog.e(iex.getMessage(),FactoryStart.class);
        }catch (final IllegalAccessException lex){
            CoreLog.e(lex.getMessage(),FactoryStart.class);
        }
    }

    /**
     * Método para temporizar a visibilidade do splash
     */
    private void splashForTime(final long time){
        final Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    // The intent starts in finally, so it starts even if the sleep is interrupted.
                    sleep(time);
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    context.startActivity(intent);
                }
            }
        };
        timer.start();
    }

    /**
     * Método para executar o download da lista de arquivos.
     */
    private void executeDownloadListFiles() {
        //
        //  Barra de progresso do download
        Thread tHandler = new Thread(new Runnable() {
               @Override
               public void run() {
                   // Looper.prepare must run before the new Handler is created, because a Handler
                   // binds to the current thread's looper. The delayed notice is posted on the
                   // previous handler; the replacement then receives the progress messages.
                   Looper.prepare();
                   //
                   // Agenda task para progresso
                   progressHandler.postDelayed(mWaitRunnable, 3000);
                   // Atualiza view de progresso.
                   progressHandler = new Handler() {
                       public void handleMessage(Message mensagem) {
                           try {
                               // Guards against division by zero before the maximum is set.
                               if(totalProgresso != 0){
                                   final int progressFinalizados = finalizados;
                                   // Integer percentage: 30 finished out of 120 gives "25%".
                                   final String texto = String.valueOf(((finalizados * 100) / totalProgresso) ) + "%";
                                   ((Activity) context).runOnUiThread(new Runnable() {
                                       public void run() {
                                           progress.setProgress(progressFinalizados);
                                           txLoading.setText(texto);
                                       }
                                   });
                               }


                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                   };
                   Looper.loop();
               }
           }
        );
        tHandler.start();
        //
        //  Validar se existe ainda arquivos para baixar.
        Thread verifyDownloads = new Thread(new Runnable() {
            @Override
            public void run() {

                // Seven threads. The polling runnable holds one of them for its whole life,
                // leaving six for file downloads.
                final ExecutorService executor = Executors.newFixedThreadPool(7);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Drains newly queued files every second while persistence may still add
                        // more. The extra call after the loop catches files added just before the
                        // flag turned true.
                        while(!GlobalApplication.allTasksAreOver){
                            downloadFiles(executor);
                            try {
                                Thread.sleep(1000);
                            }catch (final Exception e){}
                        }

                        downloadFiles(executor);
                        try {
                            //
                            // OBTENDO PERMISSAO DE ACESSO
                            semaforo.acquire();
                            //
                            // SETANDO MAX DA PROGRESS
                            totalProgresso = totalDeFiles - finalizados;
                            progress.setMax(totalProgresso);
                            //
                            // Resetando finalizados
                            finalizados = 0;
                            //
                            // DEVOLVENDO SEMAFORO
                            semaforo.release();
                        }catch (final Exception e){}

                        // Downloads already queued still run, but no new ones are accepted. The
                        // verify thread waits for termination.
                        executor.shutdown();
                    }
                });

                while (works.size() > 0) {
                    for(int i =0; i < works.size(); i++) {
                        AsyncTask work = works.get(i);
                        if(work.getStatus() == AsyncTask.Status.FINISHED){
                            works.remove(i);
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    }catch (Exception e) { }
                }
                // Set only after every persistence task has finished; this ends the polling loop
                // above.
                GlobalApplication.allTasksAreOver = true;

                while (!executor.isTerminated()){
                    try {
                        Thread.sleep(2000);
                    }catch (Exception e) { }
                }
                //
                // Inicializando variavel LOCAL
                GlobalApplication.setLocal(context);

                if(wakelock.isHeld()) {
                    wakelock.release();
                }
                // Every progress message is sent by now; the progress thread ends after them.
                progressHandler.getLooper().quitSafely();

                works = null;
                raizJsonObject = null;


                splashForTime(0);
            }
        });
        verifyDownloads.start();
    }

    private void downloadFiles(Executor executor) {

        List<DownloadFile> filesToDownload = new ArrayList<>();
        try {
            // Taking and resetting the shared list under one permit keeps files queued meanwhile
            // from being lost or downloaded twice.
            GlobalApplication.acessoFilesToDownload.acquire();
            filesToDownload = GlobalApplication.getFilesToDownload();
            GlobalApplication.resetFilesToDownload();
            GlobalApplication.acessoFilesToDownload.release();
        }catch (Exception e) { }


        totalDeFiles += filesToDownload.size();
        for(final DownloadFile item: filesToDownload){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    item.downloadFile(context, txAvisoLoading);
                    semaforo.acquireUninterruptibly();
                    finalizados += 1;
                    semaforo.release();


                    // Progress messages are sent only once tasks are over, when totalProgresso is
                    // about to be or has been set.
                    if(GlobalApplication.allTasksAreOver) {
                        progressHandler.sendMessage(new Message());
                    }

                }
            });
        }
    }

    /**
     * Persists one entity type from the parsed root off the UI thread. The type comes from the
     * single IGsonNormalize passed to execute.
     */
    private class doWorkAsync extends AsyncTask<IGsonNormalize, Integer, Integer> {

        private final JsonRaiz jsonRaiz;
        private final Context context;
        private boolean returnPersistGson = false;

        public doWorkAsync(JsonRaiz jsonRaiz, Context context) {
            this.jsonRaiz = jsonRaiz;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(IGsonNormalize... params) {
            IGsonNormalize iGsonNormalize = params[0];
            // A null normalizer persists nothing and leaves returnPersistGson false.
            if(iGsonNormalize != null){
                returnPersistGson = iGsonNormalize.persistObjectFromGson(jsonRaiz, context);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!returnPersistGson) {
                CoreLog.e("Nada foi gravado por esta tarefa", FactoryStart.class);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
