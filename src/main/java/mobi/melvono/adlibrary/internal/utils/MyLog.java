/*
 * Wraps android.util.Log with one method per level, each passing tag and message straight through,
 * plus the shared tag the ad library logs under.
 */
package mobi.melvono.adlibrary.internal.utils;

import android.util.Log;

/**
 * The ad library's log.
 */
public class MyLog {
    public static final String TAG = "AdLibrary";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
