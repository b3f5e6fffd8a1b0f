/*
 * Shows a rating prompt. Its OK button records that the user has rated the app and opens the store
 * listing, with taps limited to one per second.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.LibConstants;

public class RateCardHolder extends BaseCard<ScoreHomeCardData> {

  private long lastClickTime;

  public RateCardHolder(Context context, ScoreHomeCardData data) {
    super(context, data);
  }

  @Override protected void onAttach() {

  }

  /**
   * Here onRecycle does the card's work: it saves IS_ALREADY_SCORE as true and opens the market
   * page for the package. It runs from the click handler.
   */
  @Override protected void onRecycle() {
    PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_ALREADY_SCORE", true);
    MarketLauncher.openMarket(context, "com.doctor.cleaner.antivirus");
  }

  @Override public void initViews() {
    View okBtn = view.findViewById(R.id.btn_ok);
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The report comes before the one-second check, so taps at 0 and 500 ms are both reported
        // but open the market only once.
        CardAnalytics.reportMainCard(LibConstants.AnalyseMainCardEnum.SCORE);
        // Ignore repeated clicks within one second
        if (System.currentTimeMillis() - lastClickTime < 1000) {
          return;
        }
        lastClickTime = System.currentTimeMillis();
        onRecycle();
      }
    });
  }

  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(R.layout.main_item_card_rate, viewGroup, false);
  }
}
