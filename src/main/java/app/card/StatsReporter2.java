/*
 * Static senders of analytics events under the category "scan_result". Several labels are built by
 * joining their fields with "_".
 */
package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import java.util.List;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Analytics of the scan result list.
 */
public class StatsReporter2 {
    private static final String CATEGORY = "scan_result";

    private static void send(String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent(CATEGORY, action, label);
    }

    public static void reportResultShown() {
        send("show", "");
    }

    public static void reportItemClick(LibConstants.AnalyseScanResultEnum item) {
        send("item_click", item.name());
    }

    /**
     * source and action are codes (action 0 uninstall, 1 ignore, 2 delete file).
     */
    public static void reportVirusAction(String source, String action, List<String> packages) {
        // The package list is written out by its toString. For example, with an ArrayList, source
        // "1", action "0" and packages a and b give the label "1_0_[a, b]".
        send("virus_action", source + "_" + action + "_" + packages);
    }

    /**
     * result 0: the app is gone, 1: it is still installed.
     */
    public static void reportVirusResult(String source, String result, String packageName) {
        // For example, source "1", result "0" and package p give "1_0_p".
        send("virus_result", source + "_" + result + "_" + packageName);
    }

    public static void reportUsageJump(String from) {
        send("usage_jump", from);
    }

    public static void reportUsageDialog(String state) {
        send("usage_dialog", state);
    }

    public static void reportOneKeyProcess() {
        send("one_key", "");
    }

    public static void reportShownItems(List<LibConstants.AnalyseScanResultEnum> items) {
        // The list is sent in its toString form, for example "[A, B]" for two items with an
        // ArrayList.
        send("item_show", items.toString());
    }
}
