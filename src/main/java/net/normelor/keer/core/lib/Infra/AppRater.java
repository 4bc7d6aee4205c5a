/*
 * Decides at each launch whether to ask the user for a rating. Its state lives in the "apprater"
 * preferences: a launch counter, the time of the first counted launch and a never-ask flag.
 * app_launched updates the counter and start time, then calls mostrarDialogo once both thresholds
 * are reached. Each button of the dialog rewrites that same state.
 */
package net.normelor.keer.core.lib.Infra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import net.normelor.keer.core.lib.R;

/**
 * Counts the app's launches and the days since the first one. Past both thresholds it asks the
 * user to rate the app: "rate" opens the store page, "later" starts the count again, "never" stops
 * asking.
 */
public class AppRater {

    public static final String PREFS = "apprater";
    public static final String NUNCA_MOSTRAR = "nuncaMostrar";
    public static final String TOTAL_ABERTURAS = "totalAberturas";
    public static final String DATA_PRIMEIRA_ABERTURA = "dataPrimeiraAbertura";

    private static final int DIAS_ATE_PERGUNTAR = 3;
    private static final int ABERTURAS_ATE_PERGUNTAR = 7;
    /**
     * One day in milliseconds; the L suffix keeps the product in long arithmetic.
     */
    private static final long UM_DIA = 24L * 60 * 60 * 1000;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(NUNCA_MOSTRAR, false)) {
            return;
        }

        // The count includes the current launch, so the first launch stores 1.
        long aberturas = prefs.getLong(TOTAL_ABERTURAS, 0) + 1;
        long primeiraAbertura = prefs.getLong(DATA_PRIMEIRA_ABERTURA, 0);
        // Zero means no first launch has been recorded yet, so the current time becomes the start
        // of the count.
        if (primeiraAbertura == 0) {
            primeiraAbertura = System.currentTimeMillis();
        }
        prefs.edit().putLong(TOTAL_ABERTURAS, aberturas).putLong(DATA_PRIMEIRA_ABERTURA, primeiraAbertura).apply();

        // Example: if the first launch was at time T, the seventh launch asks only when it happens
        // at T plus three days or later. An earlier seventh launch does not ask, and each later
        // launch checks again.
        if (aberturas >= ABERTURAS_ATE_PERGUNTAR && System.currentTimeMillis() >= primeiraAbertura + DIAS_ATE_PERGUNTAR * UM_DIA) {
            mostrarDialogo(context, prefs);
        }
    }

    private static void mostrarDialogo(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.avaliar_titulo)
                .setMessage(R.string.avaliar_mensagem)
                .setPositiveButton(R.string.avaliar_agora, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rating also sets the never flag, so the prompt does not come back after
                        // the store page opens.
                        prefs.edit().putBoolean(NUNCA_MOSTRAR, true).apply();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        // The context may not be an activity, so the store intent is started in a
                        // new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNeutralButton(R.string.avaliar_depois, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Later resets both values, so the prompt waits for another seven launches
                        // and three more days counted from now.
                        prefs.edit().putLong(TOTAL_ABERTURAS, 0).putLong(DATA_PRIMEIRA_ABERTURA, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(R.string.avaliar_nunca, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(NUNCA_MOSTRAR, true).apply();
                    }
                })
                .show();
    }
}
