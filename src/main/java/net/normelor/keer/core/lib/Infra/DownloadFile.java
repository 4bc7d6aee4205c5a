/*
 * Base for downloading one remote file into a folder the subclass chooses: getRoot gives the
 * folder and getCustomUrl gives the source. setUri must run first, because it sets the file name
 * that getPath, fileExists and downloadFile use. A failed download clears the shared finished
 * flag, deletes the partial file and updates a status text on the UI thread.
 */
package net.normelor.keer.core.lib.Infra;

import android.app.Activity;
import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.normelor.keer.core.lib.R;

public abstract class DownloadFile {
    private String extensao;
    private String uri;

    public String getPath() {
        return String.format("%s/%s", getRoot(), uri);
    }

    /**
     * The name is complemento, an underscore, id, then the name guessed from the URL; e.g. id 7,
     * complemento foto and a URL ending in a.jpg give foto_7a.jpg, which is also returned.
     */
    public String setUri(final String id, final String url, String complemento) {
        String retorno;
        extensao = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extensao.equals(".bin")) {
            retorno = "";
        } else {
            String nomeCompleto = URLUtil.guessFileName(url, null, extensao);
            uri = String.format("%s_%s%s", complemento, id, nomeCompleto);
            retorno = uri;
        }
        return retorno;
    }

    public boolean fileExists() {
        File file = new File(getPath());
        return file.exists();
    }

    public void downloadFile(final Context context, final TextView txAvisoLoading) {
        File meuDiretorio = new File(getRoot());

        if (!meuDiretorio.exists()) meuDiretorio.mkdirs();

        try {
            String urlFile = getCustomUrl();
            // An empty URL skips the download and writes nothing.
            if (!urlFile.isEmpty()) {
                File destino = new File(getPath());
                // A name that resolves outside the root, such as one containing ../, is refused
                // before any connection is made.
                if (!isInsideRoot(destino)) {
                    throw new IOException("Caminho fora da pasta raiz: " + getPath());
                }
                URL url = new URL(getCustomUrl());
                URLConnection connection = url.openConnection();
                connection.connect();

                // Faz o download do arquivo; both streams are closed on every path.
                try (InputStream input = new BufferedInputStream(connection.getInputStream());
                     OutputStream output = new FileOutputStream(destino)) {

                    byte data[] = new byte[200000];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
            }
        } catch (Exception e) {
            context.getSharedPreferences(CoreStrings.downloadedContent.name(), Context.MODE_PRIVATE).edit().putBoolean(CoreStrings.finished.name(), false).apply();
            File file = new File(getPath());
            if (isInsideRoot(file)) file.delete();
            CoreLog.e(e.toString(), DownloadFile.class);
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txAvisoLoading.setText(context.getString(R.string.falha_baixar_imagens));
                }
            });
        }
    }

    private boolean isInsideRoot(File file) {
        try {
            String base = new File(getRoot()).getCanonicalPath();
            // Appending the separator rejects the root itself and siblings such as files_keer2
            // that only share its prefix; a path that cannot be resolved counts as outside.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public abstract String getRoot();

    public abstract String getCustomUrl();
}
