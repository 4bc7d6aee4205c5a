/*
 * Drives the start-up dialogs: the access-key prompt, the new-content prompt, the no-network
 * prompt and the fatal error prompt. A CoreDialog made with a Context acts as the controller. Each
 * prompt is a second, private CoreDialog that only carries titles and listeners and is shown with
 * the controller's context. The key flow runs dialogLocalizador, then checkAndDownloadFirstJson on
 * a looping background thread fetches the root JSON into FactoryStart, then dialogUpdateDB decides
 * whether new content is fetched before FactoryStart.requestUrl. Network failures fall back to
 * stored content through checkPreviousContentAndRedirect, or end in the no-network prompt.
 */
package net.normelor.keer.core.lib.Infra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.normelor.keer.core.lib.DataBase.DatabaseHelper;
import net.normelor.keer.core.lib.Factory.Start.FactoryStart;
import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Gson.GsonClass.JsonRaiz;
import net.normelor.keer.core.lib.Infra.GCM.SendTagsPushWoosh;
import net.normelor.keer.core.lib.R;

public class CoreDialog {

    /**
     * Set only by the public constructor; the private constructors leave it null, so the dialog*
     * methods, which read it, belong on a controller instance.
     */
    private Context context;
    /**
     * Rebuilt on every showDialog call; only the last builder is kept.
     */
    private AlertDialog.Builder dialog;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * Content of a prompt, set only by the private constructors and read by showDialog.
     */
    private String positiveTitle, dialogMessage, dialogTitle, negativeTitle;
    private DialogInterface.OnClickListener negativeListener;

    public CoreDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds a one-button prompt; the negative listener stays null, so showDialog adds no second
     * button.
     */
    private CoreDialog(String dialogTitle, String dialogMessage, String positiveTitle, DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        this.positiveTitle = positiveTitle;
        this.dialogMessage = dialogMessage;
        this.dialogTitle = dialogTitle;
    }

    private CoreDialog(String dialogTitle, String dialogMessage, String positiveTitle, DialogInterface.OnClickListener positiveListener, String negativeTitle, DialogInterface.OnClickListener negativeListener) {
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        this.positiveTitle = positiveTitle;
        this.positiveListener = positiveListener;
        this.negativeTitle = negativeTitle;
        this.negativeListener = negativeListener;
    }

    /**
     * Adds each button only when its listener is non-null, so a title without a listener is
     * dropped; the prompt uses the context passed in, not the field.
     */
    void showDialog(Context context) {
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogMessage);

        if (positiveListener != null) {
            dialog.setPositiveButton(positiveTitle, positiveListener);
        }

        if (negativeListener != null) {
            dialog.setNegativeButton(negativeTitle, negativeListener);
        }

        dialog.show();
    }

    /**
     * Same as showDialog(Context) but with the given view as custom content, which the key prompt
     * uses for its text field.
     */
    void showDialog(Context context, View layout) {
        dialog = new AlertDialog.Builder(context);
        dialog.setView(layout);
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogMessage);

        if (positiveListener != null) {
            dialog.setPositiveButton(positiveTitle, positiveListener);
        }

        if (negativeListener != null) {
            dialog.setNegativeButton(negativeTitle, negativeListener);
        }

        dialog.show();
    }

    /**
     * The only button ends the process with System.exit(0); nothing continues from this prompt.
     */
    public void dialogErrorUrl() {
        // Cria o dialog de mensagem de erro ao baixar arquivo
        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        };

        String dialogTitle = context.getString(R.string.acesso_dados);
        String dialogMessage = context.getString(R.string.erro_acesso_dados);
        String dialogPositiveListenerTitle = context.getString(R.string.fechar_aplicativo);

        CoreDialog dialog = new CoreDialog(dialogTitle, dialogMessage, dialogPositiveListenerTitle, positiveListener);
        dialog.showDialog(context);
    }

    public void dialogLocalizador(final FactoryStart factoryStart) {
        // Cria o layout para o dialog do Localizador
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The fresh LinearLayout only supplies layout parameters; attachToRoot is false, so the
        // view goes into the dialog instead.
        final View layout1 = inflater.inflate(R.layout.activity_localizador, new LinearLayout(context), false);
        final TextView txLocalizador = (TextView) layout1.findViewById(R.id.tx_localizador);
        // The last accepted key, or null when none was accepted yet; it prefills the field and
        // later decides whether stored data must be wiped.
        final String chaveSave = PreferenceManager.getDefaultSharedPreferences(context).getString("SharedPreferencesLocalizador", null);

        //Se a chave já tiver sido salva, atualiza a textView
        if (chaveSave != null) txLocalizador.setText(chaveSave);

        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Valida a chave
                if (txLocalizador.getText().toString().isEmpty()) {
                    // The dialog closes with the click, so the message goes in a toast. An empty
                    // key reopens the dialog, which builds a fresh view prefilled with the saved
                    // key.
                    Toast.makeText(context, context.getString(R.string.digite_localizador), Toast.LENGTH_LONG).show();
                    dialogLocalizador(factoryStart);
                } else {
                    // The key is checked against the portal on a looping thread of its own, like
                    // the start's, so the dialog's thread is not held while the request waits.
                    // The dialogs and toasts that follow are shown from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast and AlertDialog.Builder calls made on this thread need a
                            // Looper, so one is prepared first.
                            Looper.prepare();
                            factoryStart.setExigeLocalizador(false);

                            // Substitui a chave digitada na URL
                            factoryStart.setUrl(factoryStart.getUrl().replace("chaveLoc", txLocalizador.getText().toString()));

                            // Blocks this thread for up to six seconds; on false the helper has
                            // already shown a toast or another prompt, so nothing more happens
                            // here.
                            boolean raizDisponivel = checkAndDownloadFirstJson(factoryStart);
                            if (raizDisponivel) {
                                // The key is stored only after the root JSON was obtained; commit
                                // writes synchronously on this thread.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("SharedPreferencesLocalizador", txLocalizador.getText().toString()).commit();
                                if (GlobalApplication.registrarGCM) {
                                    SendTagsPushWoosh sendTags = new SendTagsPushWoosh(txLocalizador.getText().toString());
                                    sendTags.submitTags(context);
                                }

                                // Stored data belongs to the previous key, so it is wiped only
                                // when a key was saved before and differs. Saved A with typed B
                                // wipes, typed A keeps everything, and a first key, with none
                                // saved, wipes nothing.
                                if (chaveSave != null && !txLocalizador.getText().toString().equals(chaveSave)) {
                                    final DatabaseHelper dbh = GlobalApplication.getDatabaseHelper(context);
                                    dbh.clearDataBase();
                                    GlobalApplication.setLocal(null);

                                    GlobalApplication.allTasksAreOver = false;

                                    // Apaga as imagens baixadas do localizador anterior
                                    File dir = new File(CoreResource.getRoot("", context));
                                    CoreFile.DeleteFilesAndFoldersRecursive(dir);
                                }
                                // The root JSON is already in factoryStart, so dialogUpdateDB does
                                // not download it again, although it repeats the connection check.
                                dialogUpdateDB(factoryStart);
                                // Here dialog is the clicked key prompt passed to onClick, not the
                                // builder field.
                                dialog.cancel();
                            }
                            // Runs this thread's message queue so the toasts and dialogs created
                            // above can show and respond.
                            Looper.loop();
                        }
                    }).start();
                }
            }
        };

        String dialogTitle = context.getString(R.string.localizador_de_acesso);
        String dialogMessage = context.getString(R.string.digite_codigo_localizador_para_acessar_aplicativo);
        String dialogPositiveListenerTitle = context.getString(R.string.confirmar_localizador);

        CoreDialog dialog = new CoreDialog(dialogTitle, dialogMessage, dialogPositiveListenerTitle, positiveListener);
        dialog.showDialog(context, layout1);
    }

    /**
     * Decides how content is fetched once the root JSON is available. When version checks apply,
     * no file is broken and stored content exists, it parses the root into JsonRaiz and asks the
     * user only if shouldDownloadNewContent says so. In the other cases it fetches content without
     * asking. Each branch that succeeds ends in requestUrl, either at once or from a button.
     */
    public void dialogUpdateDB(final FactoryStart factoryStart) {
        //Se o aplicativo permite novo conteúdo e não há arquivos corrompidos
        boolean raizDisponivel = checkAndDownloadFirstJson(factoryStart);
        if (raizDisponivel) {
            // Example: with ignoreJsonVersion set, with broken files, or with no stored Local, the
            // else branch fetches full content without asking.
            if (!factoryStart.isIgnoreJsonVersion() && (!factoryStart.thereAreBrokenFiles() && CoreResource.isContentAvailable(context))) {
                try {
                    // Any exception from parsing, from the version check or from building the
                    // prompt leads to the error prompt.
                    JsonRaiz raiz = new Gson().fromJson(factoryStart.getRaizJsonObject(), JsonRaiz.class);
                    if (factoryStart.shouldDownloadNewContent(raiz)) {
                        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                factoryStart.setBuscaConteudo(true);
                                factoryStart.requestUrl();
                            }
                        };

                        final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                factoryStart.setBuscaConteudo(false);
                                factoryStart.requestUrl();
                            }
                        };

                        String dialogTitle = context.getString(R.string.acesso_dados);
                        String dialogMessage = context.getString(R.string.novos_dados_disponiveis_atualizar);
                        String dialogPositiveListenerTitle = context.getString(R.string.sim);
                        String dialogNegativeListenerTitle = context.getString(R.string.nao);

                        CoreDialog dialog = new CoreDialog(dialogTitle, dialogMessage, dialogPositiveListenerTitle, positiveListener, dialogNegativeListenerTitle, negativeListener);
                        dialog.showDialog(context);
                    } else {
                        // No newer content: continue with stored content, without asking.
                        factoryStart.setBuscaConteudo(false);
                        factoryStart.requestUrl();
                    }
                } catch (Exception e) {
                    dialogErrorUrl();
                }
            } else {
                factoryStart.setBuscaConteudo(true);
                factoryStart.requestUrl();
            }
        }
    }

    // Caso o aparelho não tenha Internet
    public void dialogNetwork() {
        final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };

        final DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        };

        String dialogTitle = context.getString(R.string.acesso_dados);
        String dialogMessage = context.getString(R.string.primeiro_acesso_necessario_internet);
        String dialogPositiveListenerTitle = context.getString(R.string.ativar_wifi);
        String dialogNegativeListenerTitle = context.getString(R.string.fechar_aplicativo);

        CoreDialog dialog = new CoreDialog(dialogTitle, dialogMessage, dialogPositiveListenerTitle, positiveListener, dialogNegativeListenerTitle, negativeListener);
        dialog.showDialog(context);
    }

    /**
     * Returns true only when factoryStart holds a root JSON afterwards, fetched now or earlier.
     * Every false path has already routed the user: a poor connection, a cancel, an interrupt or a
     * timeout falls back to stored content or to the network prompt, while an ExecutionException
     * shows the error prompt.
     */
    private boolean checkAndDownloadFirstJson(final FactoryStart factoryStart) {
        boolean completed = false;
        boolean shouldDownload = CoreNetwork.internetIsGoodForDownload(context);
        if (!shouldDownload) {
            checkPreviousContentAndRedirect(factoryStart);
        } else {
            //Fazendo o download da url
            try {
                // A root already fetched is reused, so repeated calls make no new request.
                if (factoryStart.getRaizJsonObject() == null) {
                    Future<JsonObject> jsonObjectFuture = Ion.with(context).load(factoryStart.getUrl()).asJsonObject();
                    // Blocks the calling thread for up to six seconds; a slower server gives a
                    // TimeoutException.
                    JsonObject raizJsonObject = jsonObjectFuture.get(6, TimeUnit.SECONDS);
                    factoryStart.setRaizJsonObject(raizJsonObject);
                }
                completed = true;
            } catch (CancellationException cancelado) {
                CoreLog.e("Cancelado " + cancelado, CoreDialog.class);
                Toast.makeText(context, context.getString(R.string.ocorreu_problema_conexao_servidor), Toast.LENGTH_LONG).show();
                checkPreviousContentAndRedirect(factoryStart);
            } catch (ExecutionException excecao) {
                CoreLog.e("Lançou uma exceção " + excecao, CoreDialog.class);
                Toast.makeText(context, context.getString(R.string.localizador_nao_existe), Toast.LENGTH_LONG).show();
                dialogErrorUrl();
            } catch (InterruptedException interrompido) {
                CoreLog.e("Foi Interrompido " + interrompido, CoreDialog.class);
                Toast.makeText(context, context.getString(R.string.ocorreu_problema_conexao_servidor), Toast.LENGTH_LONG).show();
                checkPreviousContentAndRedirect(factoryStart);
            } catch (TimeoutException timeout) {
                CoreLog.e("Acabou o tempo de espera " + timeout, CoreDialog.class);
                Toast.makeText(context, context.getString(R.string.ocorreu_problema_conexao_servidor), Toast.LENGTH_LONG).show();
                checkPreviousContentAndRedirect(factoryStart);
            }
        }
        return completed;
    }

    /**
     * With a stored Local it continues with existing content, with no new download, and explains
     * why in a toast; without one it shows the no-network prompt. Example: a timeout on a device
     * that already has content still proceeds through requestUrl.
     */
    private void checkPreviousContentAndRedirect(final FactoryStart factoryStart) {
        if (CoreResource.isContentAvailable(context)) {
            factoryStart.setBuscaConteudo(false);
            factoryStart.requestUrl();
            Toast.makeText(context, context.getString(R.string.para_baixar_conteudo_internet_mais_rapida), Toast.LENGTH_LONG).show();
        } else {
            dialogNetwork();
        }
    }
}
