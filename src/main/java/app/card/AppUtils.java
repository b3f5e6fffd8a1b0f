package app.card;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.charger.ChargerSdk;
import com.ixvidex.doctor.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Shared helpers: language, sizes, sharing, assets, usage access and the show-once gates.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * The usage-access poll of the screen that opened the settings last; dropped by release().
     */
    private static Handler pollHandler;
    private static Runnable pollTask;

    /**
     * The language code the app shows its texts in ("en", "pt", ...).
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Puts the stored language ("AUTO": the system's) into the context's resources.
     */
    public static void applyLanguage(Context context) {
        String language = SettingsStore2.getInstance().getAppLanguage(context);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = "AUTO".equals(language) ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // ---------------------------------------------------------------- sizes

    private static int sizeUnitIndex(long size) {
        int i = 0;
        double value = size;
        while (value >= 1024 && i < SIZE_UNITS.length - 1) {
            value /= 1024;
            i++;
        }
        return i;
    }

    /**
     * The number part of a size, e.g. "12.3" for 12.3 MB; bytes have no decimals.
     */
    public static String formatSizeNumber(long size) {
        int i = sizeUnitIndex(size);
        if (i == 0) {
            return String.valueOf(Math.max(size, 0));
        }
        return new DecimalFormat("0.0").format(size / Math.pow(1024, i));
    }

    /**
     * The unit part of a size: "B", "KB", "MB", "GB" or "TB".
     */
    public static String formatSizeUnit(long size) {
        return SIZE_UNITS[sizeUnitIndex(size)];
    }

    /**
     * A size as text with its unit, e.g. "12.3 MB".
     */
    public static String formatSize(long size) {
        return formatSizeNumber(size) + " " + formatSizeUnit(size);
    }

    // ---------------------------------------------------------------- sharing and assets

    /**
     * Opens the system chooser to share the image at imagePath (text only when it is missing).
     */
    public static void shareApp(Context context, String imagePath, String message, String title,
                                String subject, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File image = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        if (image != null && image.exists()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no app to share with");
        }
    }

    /**
     * Copies an asset to destPath; false if it could not be copied.
     */
    public static boolean copyAsset(Context context, String assetPath, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.d(TAG, "copyAsset " + assetPath + ": " + e);
            dest.delete();
            return false;
        }
    }

    /**
     * The asset the pushes keep a copy of in the app's files folder.
     */
    public static String getAssetName() {
        return "app/share_app.png";
    }

    /**
     * Copies the asset into the app's files folder (same relative path) unless it is there.
     */
    public static void ensureAssets(Context context, String assetName) {
        File dest = new File(context.getFilesDir(), assetName);
        if (!dest.exists()) {
            copyAsset(context, assetName, dest.getPath());
        }
    }

    /**
     * The folder the module started after a permission grant works in.
     */
    public static String getTargetPath() {
        return new File(MyApp.getAppContext().getFilesDir(), "module").getPath();
    }

    public static void saveTargetPath(Context context, String path) {
        PrefsUtil.putString(context, "target_path", path);
    }

    public static void setFirstLaunchFlag(Context context, boolean first) {
        PrefsUtil.putBoolean(context, "first_launch", first);
    }

    // ---------------------------------------------------------------- system state and settings

    /**
     * ToggleState.STATE_ON while a charger is plugged in, else STATE_OFF.
     */
    public static int getChargerState() {
        Intent battery = MyApp.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return plugged != 0 ? SettingsStore2.ToggleState.STATE_ON : SettingsStore2.ToggleState.STATE_OFF;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the app may draw over other apps (always before Android 6).
     */
    public static boolean isOverlayGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the device has a usage-access settings screen (Android 5 and later).
     */
    public static boolean isUsageAccessSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean hasUsageAccess(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the usage-access settings (result under requestCode), shows the tip if there is one,
     * and starts the caller's poll 500 ms later.
     */
    public static void openUsageAccessSettings(Activity activity, String tip, Handler handler, Runnable poll, int requestCode) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no usage access settings");
        }
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
        }
        pollHandler = handler;
        pollTask = poll;
        handler.postDelayed(poll, 500);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "no app settings screen");
        }
    }

    /**
     * Drops the usage-access poll and the screen it holds.
     */
    public static void release(Context context) {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollTask);
        }
        pollHandler = null;
        pollTask = null;
    }

    // ---------------------------------------------------------------- show gates

    /**
     * The home score card stays until the user has rated, from the first finished scan on.
     */
    public static boolean shouldShowScoreCard(Context context) {
        return !PrefsUtil.getBoolean(context, "IS_ALREADY_SCORE", false)
                && !SettingsStore2.getInstance().isFirstScan();
    }

    /**
     * The fast-charge dialog: only when the guide is on and the locker off, at most once per
     * interval (a day unless one is stored); a true answer counts as shown.
     */
    public static boolean canShowFastChargeDialog(Context context) {
        if (!ConfigProvider.getConfig(context).fastcharge_guid_open || ChargerSdk.isLockerEnabled()) {
            return false;
        }
        SettingsStore2 store = SettingsStore2.getInstance();
        long interval = store.getFastChargerDialogShowIntervalTime();
        long now = System.currentTimeMillis();
        if (now - store.getFastChargerDialogLastShowTime() < (interval > 0 ? interval : DAY)) {
            return false;
        }
        store.setFastChargerDialogLastShowTime(now);
        return true;
    }

    /**
     * The notification-cleaner card: at most once a day; a true answer counts as shown.
     */
    public static boolean canShowNotificationCleanerCard(Context context) {
        long now = System.currentTimeMillis();
        if (now - PrefsUtil.getLong(context, "notification_cleaner_card_time", 0L) < DAY) {
            return false;
        }
        PrefsUtil.putLong(context, "notification_cleaner_card_time", now);
        return true;
    }

    /**
     * The app-lock card shows until the user has opened the app lock from a card or the menu.
     */
    public static boolean canShowAppLockCard(Context context) {
        return !SettingsStore2.getInstance().getBoolean("APP_LOCK_CLICK_STATE", false);
    }
}
