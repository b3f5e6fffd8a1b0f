package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

/**
 * Reports what the new-app warning showed, to the analytics SDK.
 */
public class ReportHelper {

    public static void report(String result, String packageName) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent("popup", result, packageName);
    }
}
