package app.card;

import android.content.Context;

/**
 * Package checks for the scan lists.
 */
public class AppUtils2 {

    public static boolean isInstalled(Context context, String packageName) {
        return AppIconLoader.isInstalled(context, packageName);
    }
}
