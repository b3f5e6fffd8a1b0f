/*
 * Forwards app events and screen life-cycle to the analytics SDK. report sends under the "app"
 * category, while screen creation and stop send "page" events labelled with the activity's simple
 * class name; creation also counts the user as active.
 */
package app.card;

import android.app.Activity;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

/**
 * App events and screen life-cycle, handed to the analytics SDK.
 */
public class EventReporter {

    private static EventReporter instance;

    /**
     * Lazily creates the one instance, and is synchronized so concurrent first calls share it.
     */
    public static synchronized EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void report(String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent("app", action, label);
    }

    /** Counts the daily active user and the screen shown. */
    public void onActivityCreate(Activity activity) {
        AnalyticsSdk.getInstance(activity).sendRealActive();
        AnalyticsSdk.getInstance(activity).sendEvent("page", "create", activity.getClass().getSimpleName());
    }

    public void onActivityStop(Activity activity) {
        AnalyticsSdk.getInstance(activity).sendEvent("page", "stop", activity.getClass().getSimpleName());
    }
}
