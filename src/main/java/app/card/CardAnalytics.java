package app.card;

import com.ixvidex.doctor.MyApp;
import com.stat.analytics.AnalyticsSdk;

import mobi.norlevio.browserlibrary.LibConstants;

/**
 * Analytics of the clicks on the home cards.
 */
public class CardAnalytics {

    public static void reportMainCard(LibConstants.AnalyseMainCardEnum card) {
        AnalyticsSdk.getInstance(MyApp.getAppContext()).sendEvent("home_card", "click", card.name());
    }
}
