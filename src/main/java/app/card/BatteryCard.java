/*
 * Inflates the item_card_battery layout unattached to its parent, then fills its phone, video and
 * Wi-Fi time labels from the data's title, subtitle and detail.
 */
package app.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;

/**
 * The battery-time card: how long the charge lasts for calls, video and Wi-Fi.
 */
public class BatteryCard extends BaseCard<BatteryCardData> {

    public BatteryCard(Context context, BatteryCardData data) {
        super(context, data);
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_battery, parent, false);
    }

    /**
     * Overrides the base chain, so initViews and bindData never run for this card; createView must
     * come first, since it sets view.
     */
    @Override
    public void bindView() {
        ((TextView) view.findViewById(R.id.tv_phone_time)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.tv_video_time)).setText(data.getSubtitle());
        ((TextView) view.findViewById(R.id.tv_wifi_time)).setText(data.getDetail());
    }
}
