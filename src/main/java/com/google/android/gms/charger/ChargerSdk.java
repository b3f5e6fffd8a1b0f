package com.google.android.gms.charger;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvidex.doctor.MyApp;

/**
 * The charger module's entry: whether the charge locker is on, kept in the module's own preferences.
 */
public class ChargerSdk {
    private static final String PREFS = "charger_sdk";
    private static final String KEY_LOCKER_ENABLED = "locker_enabled";

    public static boolean isLockerEnabled() {
        return prefs().getBoolean(KEY_LOCKER_ENABLED, false);
    }

    public static void setLockerEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_LOCKER_ENABLED, enabled).apply();
    }

    private static SharedPreferences prefs() {
        return MyApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
