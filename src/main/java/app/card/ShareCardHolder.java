/*
 * Shows the scan result numbers and, on OK, shares the app with a stored image and a localized
 * title.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.LibConstants;

public class ShareCardHolder extends BaseCard<ScanResultCardData> {

  public ShareCardHolder(Context context, ScanResultCardData data) {
    super(context, data);
  }

  @Override protected void onAttach() {

  }

  @Override protected void onRecycle() {

  }

  @Override public void initViews() {
    ((TextView) view.findViewById(R.id.tv_virus)).setText(data.getVirusCount()+"");
    ((TextView) view.findViewById(R.id.tv_private)).setText(data.getPrivateCount()+"");
    ((TextView) view.findViewById(R.id.tv_junk)).setText(
        AppUtils.formatSizeNumber(data.getJunkSize()) + AppUtils.formatSizeUnit(data.getJunkSize())
    );
    View okButton = view.findViewById(R.id.btn_ok);

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        CardAnalytics.reportMainCard(LibConstants.AnalyseMainCardEnum.SHARE);
        AppManager appManager = AppManager.getInstance();
        // The share image is found by file name through the resource manager. The other text
        // arguments are fixed strings, apart from the localized share title.
        AppUtils.shareApp(context, appManager.getResourceManager().getShareImagePath("share_app.png"),
            "message", "title", "subject",
            context.getString(R.string.share_title));
        // onRecycle has an empty body in this class.
        onRecycle();
      }
    });
  }

  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(R.layout.main_item_card_share, viewGroup, false);
  }
}
