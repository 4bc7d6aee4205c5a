/*
 * Reads the title, body and date of the last saved push message from the "notificacoes"
 * preferences, clears all three keys, and shows the message in an alert dialog with a close
 * button. Nothing happens when neither a title nor a body is stored.
 */
package net.normelor.keer.core.lib.Notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import net.normelor.keer.core.lib.Infra.CoreLog;
import net.normelor.keer.core.lib.Infra.CoreStrings;
import net.normelor.keer.core.lib.Infra.CoreUtils;
import net.normelor.keer.core.lib.R;

/**
 * Shows, once, the last push message that CustomPushService saved in the "notificacoes"
 * preferences, then removes it.
 */
public class NotificacaoInApp {

    public void checkAndOpenNotificationContent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CoreStrings.notificacoes.name(), Context.MODE_PRIVATE);
        String titulo = prefs.getString(CoreStrings.tituloNotificacao.name(), null);
        String conteudo = prefs.getString(CoreStrings.conteudoNotificacao.name(), null);
        if (titulo == null && conteudo == null) {
            return;
        }

        String mensagem = conteudo;
        try {
            // If the date is missing or in another format, the conversion throws, the error is
            // only logged, and the message stays the body alone.
            mensagem = conteudo + "\n\n" + CoreUtils.convertDateStringENtoDateStringBR(prefs.getString(CoreStrings.dataNotificacao.name(), null));
        } catch (Exception e) {
            CoreLog.e(e.toString(), NotificacaoInApp.class);
        }

        // The keys are removed before the dialog is shown, so the message appears only once
        // however the dialog is dismissed.
        prefs.edit()
                .remove(CoreStrings.tituloNotificacao.name())
                .remove(CoreStrings.conteudoNotificacao.name())
                .remove(CoreStrings.dataNotificacao.name())
                .apply();

        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }
}
