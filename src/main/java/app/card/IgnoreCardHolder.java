/*
 * Shows the count of ignored items; a tap opens WhiteListActivity, at most once per second.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopme.R;

import mobi.norlevio.browserlibrary.LibConstants;

import app.result.WhiteListActivity;

public class IgnoreCardHolder extends BaseCard<IgnoreCardData> {

  /**
   * Starts at 0, so the first click always gets through.
   */
  private long lastClickTime;

  public IgnoreCardHolder(Context context, IgnoreCardData data) {
    super(context, data);
  }

  @Override protected void onAttach() {

  }

  @Override protected void onRecycle() {

  }

  @Override public void initViews() {
    ((TextView) view.findViewById(R.id.title)).setText(data.getTitle());
    ((TextView) view.findViewById(com.ixvidex.doctor.R.id.content)).setText(data.getMessage());
    ((ImageView) view.findViewById(R.id.icon)).setImageResource(data.getIconResId());
    ((TextView) view.findViewById(com.ixvidex.doctor.R.id.ig_num)).setText(data.getCount() + "");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Ignore repeated clicks within one second
        if (System.currentTimeMillis() - lastClickTime < 1000) {
          return;
        }
        // Only accepted clicks move the timestamp. Clicks at 0, 600 and 1100 ms open the screen at
        // 0 and 1100.
        lastClickTime = System.currentTimeMillis();
        StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.INGORE);

        Intent intent = new Intent(context, WhiteListActivity.class);
        context.startActivity(intent);
        // onRecycle has an empty body in this class.
        onRecycle();
      }
    });
  }

  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(com.ixvidex.doctor.R.layout.item_card_ignore, viewGroup, false);
  }
}
