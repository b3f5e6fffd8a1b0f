/*
 * Sends a notification click event to the analytics SDK, labelled with the text of args.
 */
package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

/**
 * Reports taps on notifications.
 */
public class ClickStats {
    public static void report(Args args) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent("notification", "click", args.toString());
    }
}
