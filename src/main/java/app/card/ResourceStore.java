package app.card;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Where downloaded resource packs were saved. A pack is laid out like the assets ("app/...").
 */
public class ResourceStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("resource_store", Context.MODE_PRIVATE);
    }

    public static String getPath(Context context, LibConstants.ResourceType type) {
        return prefs(context).getString(type.name(), "");
    }

    /** A file of the saved app pack ("" when no pack was saved). */
    public static String getPath(Context context, String fileName) {
        String dir = getPath(context, LibConstants.ResourceType.APP_CONF_FILE);
        return TextUtils.isEmpty(dir) ? "" : dir + "/app/" + fileName;
    }

    public static void savePath(Context context, LibConstants.ResourceType type, String path) {
        prefs(context).edit().putString(type.name(), path).apply();
    }
}
