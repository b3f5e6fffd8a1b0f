/*
 * Binds a HomeGeneralCardData to the main-screen general card and opens the screen its type names
 * when tapped. initViews fills the title, description, action text and icon from the data. Its
 * click listener reports the tap through toAnalyseEnum and then starts the matching activity.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.view.card.model.HomeGeneralCardData;
import com.common.lib.R;

import mobi.norlevio.browserlibrary.LibConstants;

import app.result.BatteryScanActivity;
import app.result.DeepScanActivity;

public class GeneralCardHolder extends BaseCard<HomeGeneralCardData> {

  public GeneralCardHolder(Context context, HomeGeneralCardData data) {
    super(context, data);
  }

  @Override protected void onAttach() {

  }

  @Override protected void onRecycle() {

  }

  /**
   * tv_title is found through com.common.lib.R, while the other ids come from
   * com.ixvidex.doctor.R.
   */
  @Override public void initViews() {
    ((TextView) view.findViewById(R.id.tv_title)).setText(data.getTitle());
    ((TextView) view.findViewById(com.ixvidex.doctor.R.id.tv_desc)).setText(data.getDesc());
    ((TextView) view.findViewById(com.ixvidex.doctor.R.id.tv_done)).setText(data.getActionText());
    ((ImageView) view.findViewById(com.ixvidex.doctor.R.id.iv_icon)).setImageResource(data.getIconResId());

    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        CardAnalytics.reportMainCard(toAnalyseEnum(data.getType()));
        // Only BATTERY and SDSCAN start an activity. Any other type, such as NOTIFICATION_CLEANER,
        // only gets its analytics report.
        switch (data.getType()) {
          case BATTERY:
            // The intent is built from the clicked view's context, because the parameter named
            // view shadows the field. It is started through the holder's context.
            Intent toPower = new Intent(view.getContext(), BatteryScanActivity.class);
            toPower.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
            toPower.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
            context.startActivity(toPower);
            break;
          case SDSCAN:
            Intent toSdScan = new Intent(view.getContext(), DeepScanActivity.class);
            toSdScan.putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode15);
            toSdScan.putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_CARD_CLICK");
            context.startActivity(toSdScan);
            break;
        }
      }
    });
  }

  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(com.ixvidex.doctor.R.layout.main_item_card_general, viewGroup, false);
  }

  /**
   * SDSCAN maps to DEEP_SCAN and BATTERY to BATTERY. Types not listed map to NONE.
   */
  private LibConstants.AnalyseMainCardEnum toAnalyseEnum(HomeGeneralCardData.GeneralCardType type) {
    LibConstants.AnalyseMainCardEnum result = LibConstants.AnalyseMainCardEnum.NONE;
    if (type == HomeGeneralCardData.GeneralCardType.BATTERY) {
      result = LibConstants.AnalyseMainCardEnum.BATTERY;
    } else if (type == HomeGeneralCardData.GeneralCardType.SDSCAN) {
      result = LibConstants.AnalyseMainCardEnum.DEEP_SCAN;
    } else if (type == HomeGeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
      result = LibConstants.AnalyseMainCardEnum.NOTIFICATION_CLEANER;
    }
    return result;
  }
}
