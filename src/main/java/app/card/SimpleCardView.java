/*
 * Card view for SimpleCardData that inflates the simple card layout. It shows the icon and title
 * only where both the view and the value exist.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.view.card.model.SimpleCardData;

public class SimpleCardView extends BaseCard<SimpleCardData> {
    public SimpleCardView(Context context, SimpleCardData simpleCardData) {
        super(context, simpleCardData);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onAction() {
    }

    @Override
    public void bindData() {
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_icon);
        // Skips the drawable when the layout has no such view or the data has no icon, which
        // leaves the layout's default image.
        if (null != icon && null != data.icon) {
            icon.setImageDrawable(data.icon);
        }
        // The title view id comes from the com.common.lib R class, not from the app's own R.
        TextView info = (TextView) itemView.findViewById(com.common.lib.R.id.tv_title);
        if (null != info && null != data.title) {
            info.setText(data.title);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has only a default branch, so each tap returns without further
                // action.
                switch (data.getCardType()) {
                    default:
                        return;
                }
            }
        });
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.card_simple, parent, false);

    }
}
