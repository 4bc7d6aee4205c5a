/*
 * Builds file paths under the app's files_keer folder on external storage and component names from
 * the package name, and reports whether stored content exists.
 */
package net.normelor.keer.core.lib.Infra;

import android.content.ComponentName;
import android.content.Context;

import net.normelor.keer.core.lib.GlobalApplication;
import net.normelor.keer.core.lib.Modelo.Galeria;
import net.normelor.keer.core.lib.Modelo.Local;

public class CoreResource {
    private static String uri;

    /**
     * An empty complemento gives the root itself; otherwise it is appended, e.g. package a.b with
     * 12 gives /sdcard/Android/data/a.b/files_keer/12. A null complemento throws.
     */
    public static String getRoot(String complemento, Context context) {
        String package_name = context.getPackageName();
        String root = String.format("/sdcard/Android/data/%s/files_keer", package_name);
        if (!complemento.isEmpty()) {
            root = String.format("/sdcard/Android/data/%s/files_keer/%s", package_name, complemento);
        }
        return root;
    }

    public static String uriAbsolutMapFile(String file, Context context) {
        return String.format("/sdcard/Android/data/%s/%s/%s",
                context.getPackageName(),
                "files_keer",
                file);
    }

    public static String uriAbsolutMapGallery(Galeria galeria, Context context) {
        return String.format("/sdcard/Android/data/%s/%s/%s/%s",
                context.getPackageName(),
                "files_keer",
                galeria.getIdItem(),
                galeria.getUri());
    }

    public static ComponentName componentContext(Context context, String view) {
        // Example: package a.b and view Home name the class a.b.Home.
        return new ComponentName(context.getPackageName(), String.format("%s.%s", context.getPackageName(), view));
    }

    public static boolean isContentAvailable(Context context) {
        Local local = GlobalApplication.getLocal(context);
        // Content counts as present only when a Local exists and has a positive generated id.
        return local != null && local.getGeneratedId() > 0;
    }
}
