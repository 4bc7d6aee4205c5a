/*
 * Holds shared constants: two XML namespace URI strings and a nested letter-spacing class whose
 * NORMAL value is zero.
 */
package net.normelor.keer.core.receitaslight.TypeFaceAdapter;

/**
 * Global variables. 
 */
public class UIContants {

	public static String SCHEMA_URL_OS = "http://schemas.android.com/apk/res/android";
	public static String SCHEMA_URL = "http://schemas.android.com/apk/com.neopixl.pixlui";

	public class LetterSpacing {
		public static final float NORMAL = 0;
	}
}
