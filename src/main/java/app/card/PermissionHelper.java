package app.card;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The access the camera module needs: usage access and the camera permission.
 */
public class PermissionHelper {
    /**
     * The request code the usage-access settings answer under.
     */
    public static final int REQUEST_ACCESS = 2;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context) {
        return AppUtils.hasUsageAccess(context) && hasPermission(context, Manifest.permission.CAMERA);
    }

    /**
     * Opens the usage-access settings; the answer comes back under REQUEST_ACCESS.
     */
    public static void requestAccess(Activity activity) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_ACCESS);
        } catch (ActivityNotFoundException e) {
            AppUtils.openAppSettings(activity);
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
