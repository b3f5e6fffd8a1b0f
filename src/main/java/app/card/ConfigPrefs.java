package app.card;

import android.content.Context;

/**
 * The inner SDK's config store: config url, key and iv, and the last config.
 */
public class ConfigPrefs {
    private static final String PREFS = "inner_config";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
