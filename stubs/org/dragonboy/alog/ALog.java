// Stand-in for the ALog logging library: writes each line to android.util.Log.
package org.dragonboy.alog;

import android.util.Log;

public class ALog {

    /**
     * The level is an android.util.Log priority (2 verbose .. 7 assert); others are logged as debug.
     */
    public static void d(String tag, int level, String msg) {
        Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void e(String tag, int level, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** True when debug lines are logged. */
    public static boolean isColorLevel() {
        return Log.isLoggable("ALog", Log.DEBUG);
    }
}
