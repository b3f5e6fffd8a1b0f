package app.card;

import android.app.Activity;
import android.content.Context;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

/**
 * Holds the protection states of the app (real-time protection on/off, notifications shown or
 * blocked, how the app was last opened: 1 = from a notification) and hands each one to analytics
 * as a user property.
 */
public class ProtectionController {
    private static Context context;

    public static void init() {
        context = MyApp.getAppContext();
    }

    public static void attach(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * 1 for on, 0 for off (SettingsStore2.ToggleState).
     */
    public static void setProtectionState(int state) {
        setProperty("real_time_protection", state);
    }

    public static void setNotificationState(int state) {
        setProperty("notification_state", state);
    }

    public static void setMode(int mode) {
        setProperty("launch_mode", mode);
    }

    private static void setProperty(String name, int value) {
        Context c = context != null ? context : MyApp.getAppContext();
        AnalyticsSdk.getInstance(c).setProperty(name, String.valueOf(value));
    }
}
