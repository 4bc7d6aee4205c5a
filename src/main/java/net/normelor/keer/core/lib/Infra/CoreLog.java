/*
 * Wraps android.util.Log, tagging each message with a fixed prefix plus the caller class's
 * canonical name; a null message object throws.
 */
package net.normelor.keer.core.lib.Infra;

import android.util.Log;

public class CoreLog {
    public static void i(Object o, Class classe) {
        Log.i(String.format("Core.Keer :%s", classe.getCanonicalName()), o.toString());
    }

    public static void e(Object o, Class classe) {
        Log.e(String.format("Core.Keer:%s", classe.getCanonicalName()), o.toString());
    }

    public static void v(Object o, Class classe) {
        Log.v(String.format("Core.Keer:%s", classe.getCanonicalName()), o.toString());
    }
}
