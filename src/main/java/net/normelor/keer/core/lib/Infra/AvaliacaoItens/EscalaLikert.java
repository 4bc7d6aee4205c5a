/*
 * Builds the rating page URL by adding the project name, item id, item name and
 * GlobalApplication.idUsuario as URI-encoded query parameters.
 */
package net.normelor.keer.core.lib.Infra.AvaliacaoItens;

import android.net.Uri;

import net.normelor.keer.core.lib.GlobalApplication;

public class EscalaLikert {

    private static String urlAvaliacao = "http://survey.example/Likert";

    public static String getUrlAvaliacao(String appName, String idItem, String nomeItem) {
        return String.format("%s?nomeProjeto=%s&idItem=%s&nomeItem=%s&idUsuario=%s", urlAvaliacao, Uri.encode(appName), Uri.encode(idItem), Uri.encode(nomeItem), Uri.encode(GlobalApplication.idUsuario));
    }
}
