package app.card;

import android.content.Context;

/**
 * The inner SDK's small settings (the app store's source id).
 */
public class SimplePrefs {
    private static final String PREFS = "inner_simple";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
