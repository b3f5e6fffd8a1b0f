package app.security.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Ways to the system screens where the user grants a permission by hand.
 */
public class PermissionUtils {

    /**
     * Opens the system's list of apps, where each app's permissions are kept.
     */
    public static void openPermissionSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
