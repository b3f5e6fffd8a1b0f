package com.google.android.gms.cleaner.analytics;

import com.google.android.gms.cleaner.BuildConfig;
import com.google.android.gms.cleaner.CleanerSdk;
import com.google.android.gms.cleaner.model.ConfigInfo;

/**
 * The cleaner's events, handed to the app's analytics provider.
 */
public class Analytics {
    private static CleanerSdk.AnalyticsProvider sProvider;

    public static void init(CleanerSdk.AnalyticsProvider provider) {
        sProvider = provider;
    }

    public static void onAutoCleanShowFailedException(String exception, String message, ConfigInfo configInfo) {
        if (sProvider != null) {
            sProvider.sendEvent("cleaner", "auto_clean_show_failed", exception + ": " + message,
                    BuildConfig.MODULE_ID, BuildConfig.SLOT_ID, null);
        }
    }
}
