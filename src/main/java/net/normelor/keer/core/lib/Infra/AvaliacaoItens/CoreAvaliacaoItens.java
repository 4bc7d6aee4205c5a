/*
 * Gives each install a lasting random user id, which EscalaLikert reads when it builds the rating
 * URL. The id is cached in GlobalApplication.idUsuario and kept in the private "usuario"
 * preferences.
 */
package net.normelor.keer.core.lib.Infra.AvaliacaoItens;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import net.normelor.keer.core.lib.GlobalApplication;

public class CoreAvaliacaoItens {

    /**
     * Verifica se o usuário já possui id registrado ou se deve ser gerado um novo.
     */
    public static void VerificarIdUsuario(Context context)
    {
        if(GlobalApplication.idUsuario == null)
        {
            SharedPreferences prefs = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
            String idUsuario = prefs.getString("idUsuario", "");
            // getString returns the empty default when no id has been saved yet, so a new UUID is
            // made and stored with apply, which writes in the background.
            if(idUsuario.isEmpty())
            {
                SharedPreferences.Editor editor = prefs.edit();
                idUsuario = UUID.randomUUID().toString();
                GlobalApplication.idUsuario = idUsuario;
                editor.putString("idUsuario", idUsuario);
                editor.apply();
            }
            else
            {
                GlobalApplication.idUsuario = idUsuario;
            }
        }
    }
}
