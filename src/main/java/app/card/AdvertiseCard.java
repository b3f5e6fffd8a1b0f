package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvidex.doctor.R;

/**
 * Shows a loaded native ad: the ad's own view inside the card frame.
 */
public class AdvertiseCard extends BaseCard<AdCardData> {

    public AdvertiseCard(Context context, AdCardData data) {
        super(context, data);
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_ad, parent, false);
    }

    @Override
    public void bindView() {
        FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_ad_container);
        container.removeAllViews();
        View adView = data.getAd() == null ? null : data.getAd().getContentView();
        if (adView != null) {
            // The ad may still hang in the card it was shown in before.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        }
    }
}
