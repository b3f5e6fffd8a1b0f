/*
 * Typed reads and writes over one private preferences file named "app_prefs". Every call fetches
 * the file afresh through prefs, and every write is handed over with apply. Reads fall back to the
 * given default, or to "" and 0 in the short overloads. Saved times are kept as text and turned
 * back into epoch milliseconds by parseTime.
 */
package app.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static get/put helpers over the app's shared preferences file.
 */
public class PrefsUtil {

    /**
     * Every helper goes through here, so all keys share the single "app_prefs" file in private
     * mode.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, reporting
        // nothing about success.
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A date stored as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", in milliseconds; 0 when absent or unreadable.
     */
    public static long getSavedTime(Context context, String key) {
        return parseTime(getString(context, key, ""));
    }

    static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        // The pattern is picked by trimmed length. A date-only text such as "yyyy-MM-dd" has 10
        // characters and is parsed as local midnight of that day, while a text with a time (19
        // characters) uses the full pattern.
        String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            // The formatter uses the device's default time zone. Text that does not match the
            // pattern throws ParseException and yields 0, the same value as an empty key.
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
