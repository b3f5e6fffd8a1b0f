/*
 * Sends deep-scan analytics events under the "deep_scan" category through the analytics SDK with
 * the app context. The action names the step, and the label is empty except for the finished
 * report, which carries the whole ScanReport serialized to JSON by Gson.
 */
package app.card;

import com.google.gson.Gson;
import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import app.report.ScanReport;

/**
 * Analytics of the SD-card deep scan.
 */
public class DeepScanStats {
    private static final String CATEGORY = "deep_scan";

    private static void send(String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent(CATEGORY, action, label);
    }

    public static void trackBack() {
        send("back", "");
    }

    public static void trackExit() {
        send("exit", "");
    }

    /**
     * The finished scan's report, sent as JSON.
     */
    public static void report(ScanReport report) {
        send("report", new Gson().toJson(report));
    }

    public static void reportProcessFinished() {
        send("process_finished", "");
    }
}
