/*
 * Stores notification bookkeeping as strings in the app context's private "notify_cache"
 * preferences. Writes apply asynchronously, and get returns null for a key that was never stored
 * or has been removed.
 */
package app.card;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvidex.doctor.MyApp;

/**
 * Small persistent map of the shown notifications (id -> kind, "pkg_" + package -> id).
 */
public class NotifyCache {

    private static SharedPreferences prefs() {
        return MyApp.getAppContext().getSharedPreferences("notify_cache", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
