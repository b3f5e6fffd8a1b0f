/*
 * Static senders that each send one analytics event with a category ("home", "menu", "home_card"
 * or "scan"), a fixed action and a label. All of them go through send.
 */
package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import java.util.List;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Analytics events of the home screen and its scan.
 */
public class StatReporter {

    /**
     * Every event uses the application context from MyApp, so these can be called without an
     * activity.
     */
    private static void send(String category, String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent(category, action, label);
    }

    public static void reportLaunch() {
        send("home", "launch", "");
    }

    /**
     * The stored level at launch: "0" never scanned, "1" risk, "2" danger, "3" safe.
     */
    public static void reportLaunchLevel(String level) {
        send("home", "launch_level", level);
    }

    public static void reportDrawerOpen() {
        send("home", "drawer_open", "");
    }

    public static void reportHomeClick(String item) {
        send("home", "click", item);
    }

    public static void reportMenuClick(String item) {
        send("menu", "click", item);
    }

    public static void reportNotifyStatus(String status) {
        send("home", "notify_cleaner_status", status);
    }

    /**
     * The home cards that were seen on screen.
     */
    public static void reportAnalyse(List<LibConstants.AnalyseMainCardEnum> cards) {
        // One event per card, in list order. An empty list sends nothing, and a duplicate card is
        // sent twice.
        for (LibConstants.AnalyseMainCardEnum card : cards) {
            send("home_card", "show", card.name());
        }
    }

    public static void reportStopDialogShow() {
        send("scan", "stop_dialog_show", "");
    }

    public static void reportStopConfirm() {
        send("scan", "stop_confirm", "");
    }

    /**
     * The scan's ScanInfo as JSON.
     */
    public static void reportScanResult(String scanInfoJson) {
        // The JSON string is passed on unchanged as the label.
        send("scan", "result", scanInfoJson);
    }
}
