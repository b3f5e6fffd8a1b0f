/*
 * Sends debug messages to Logcat under the AVLSDK tag while a global switch, on by default, allows
 * it.
 */
package app.security.util;

import android.util.Log;

public class AvlLogger {
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        AvlLogger.enabled = enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d("AVLSDK", msg);
        }
    }
}
