/*
 * Keeps one lazily built ConfigLoader for avl.json and exposes it through static calls, each of
 * which runs init first, so no call order is needed. downloadConfig fetches only when half a day
 * has passed since the stamp it keeps in PrefsUtil and the network is available.
 */
package sdk.security.config;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import app.card.CloudUtils;
import app.card.ConfigLoader;
import app.card.PrefsUtil;

public class AvlConfigLoader {
    public static final String FILE_NAME = "avl.json";
    private static final String TAG = "Avl_AvlConfig";

    private static ConfigLoader<AvlConfig> sLoader;

    public static void init(Context context) {
        if (sLoader == null) {
            // The application context is kept so that the static loader holds no Activity.
            context = context.getApplicationContext();
            sLoader = new ConfigLoader<AvlConfig>(context, new AvlConfig(), FILE_NAME) {
                @Override
                public void onConfigChanged(AvlConfig newConfig, boolean isByPush) {}
            };
        }
    }

    public static void openDoor(Context context) {
        init(context);
        sLoader.openDoor();
    }
    public static void closeDoor(Context context) {
        init(context);
        sLoader.closeDoor();
    }

    public static AvlConfig getConfig(Context context) {
        init(context);
        return sLoader.getConfig();
    }

    public static void downloadConfig(Context context) {
        init(context);
        if(canCheck(context)) {
            sLoader.downloadConfig();
            // The stamp is written once downloadConfig returns, whatever the download's outcome.
            setCheckTime(context);
        }
    }

    public static void setCheckTime(Context mContext) {
        PrefsUtil.putLong(mContext, "APP_CONFIG_AVL", System.currentTimeMillis());
    }

    public static long getCheckTime(Context mContext) {
        return PrefsUtil.getLong(mContext, "APP_CONFIG_AVL");
    }

    public static boolean canCheck(Context mContext) {
        long currentTime = System.currentTimeMillis();
        long checkInterval = getCheckInterval();
        long lastCheckTime = getCheckTime(mContext);
        // Example: a stamp 13 hours old passes and one 11 hours old does not; a clock set earlier
        // than the stamp gives a negative gap and blocks the check.
        return (currentTime - lastCheckTime) >= checkInterval && CloudUtils.isNetworkAvailable(mContext);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static long getCheckInterval() {
        return AlarmManager.INTERVAL_HALF_DAY;
    }



}
