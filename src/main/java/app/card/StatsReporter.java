package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import java.util.List;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Analytics of the result screen and its cards.
 */
public class StatsReporter {
    private static final String CATEGORY = "result_page";

    private static void send(String action, String label) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent(CATEGORY, action, label);
    }

    /**
     * The result screen was opened for a process type (its ordinal) from a source id.
     */
    public static void reportProcessType(int processType, int source) {
        send("show", processType + "_" + source);
    }

    public static void reportDealResult(LibConstants.AnalyseDealResultEnum result) {
        send("card_click", result.name());
    }

    public static void reportShownCards(List<LibConstants.AnalyseDealResultEnum> cards) {
        send("card_show", cards.toString());
    }

    public static void reportFastChargeDialogShow(String state) {
        send("fast_charge_dialog", state);
    }
}
