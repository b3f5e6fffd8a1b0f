/*
 * Lazily created singleton around one boolean stored in the app preferences under
 * "push_manager_enabled", which reads false until it is set. getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package app.card;

import com.ixvidex.doctor.MyApp;

/**
 * The kept on/off flag that ScanManager.resetBoostState clears.
 */
public class PushManager {

    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return PrefsUtil.getBoolean(MyApp.getAppContext(), "push_manager_enabled", false);
    }

    public void setEnabled(boolean enabled) {
        PrefsUtil.putBoolean(MyApp.getAppContext(), "push_manager_enabled", enabled);
    }
}
