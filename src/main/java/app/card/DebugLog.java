package app.card;

import android.util.Log;

/**
 * Debug lines of the scan engine and alarms.
 */
public class DebugLog {

    public static void log(String msg) {
        Log.d("DebugLog", String.valueOf(msg));
    }
}
