/*
 * Static senders of analytics events, all under the category "battery_scan", each with an action
 * and a label.
 */
package app.card;

import com.google.gson.Gson;
import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import app.stats.ScanInfo;

/**
 * Analytics of the battery scan.
 */
public class ScanReporter {
    private static final String CATEGORY = "battery_scan";

    private static void send(String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent(CATEGORY, action, label);
    }

    public static void reportExit() {
        send("exit", "");
    }

    public static void reportClean() {
        send("clean", "");
    }

    /**
     * The scan's report, sent as JSON.
     */
    public static void reportScanInfo(ScanInfo info) {
        // A new Gson serializes the ScanInfo's fields into a JSON string that becomes the label.
        send("scan_info", new Gson().toJson(info));
    }
}
