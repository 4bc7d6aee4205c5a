/*
 * Takes each incoming push message and saves its header, its title text and the arrival time in
 * the notificacoes preferences before the base service handles it. The keys are fixed, so only the
 * latest message is kept.
 */
package net.normelor.keer.core.lib.Infra.GCM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.arellomobile.android.push.PushGCMIntentService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.normelor.keer.core.lib.Infra.CoreStrings;

public class CustomPushService extends PushGCMIntentService {
    @Override
    protected void onMessage(Context context, Intent intent) {
        String titulo = intent.getExtras().getString("header");
        String conteudo = intent.getExtras().getString("title");

        SharedPreferences prefs = getSharedPreferences(CoreStrings.notificacoes.name(), MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        Calendar c = Calendar.getInstance();
        // This pattern sorts correctly as plain text and uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dataEN = sdf.format(c.getTime());

        editor
        .putString(CoreStrings.tituloNotificacao.name(), titulo)
        .putString(CoreStrings.conteudoNotificacao.name(), conteudo)
        .putString(CoreStrings.dataNotificacao.name(), dataEN)
        .apply();

        // Called after saving, so the base handling still runs for every message.
        super.onMessage(context, intent);
    }
}
