/*
 * Builds in code a translucent black overlay with a white, centered tip text pinned to the bottom
 * and padded by 24 dp. A tap anywhere on the overlay calls the dismiss listener if one is set; the
 * overlay does not remove itself.
 */
package app.card;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;

/**
 * A see-through overlay over the settings screen telling the user which switch to turn on; a
 * tap dismisses it.
 */
public class PermissionGuideView extends FrameLayout {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener listener;

    public PermissionGuideView(Context context) {
        super(context);
        // An alpha of 0x99 is about 60 percent opacity, so the screen below stays visible.
        setBackgroundColor(0x99000000);
        TextView tip = new TextView(context);
        tip.setText(R.string.permission_guide_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(18);
        tip.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dpToPx(context, 24);
        tip.setPadding(pad, pad, pad, pad);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setOnPopViewDismissListener(DismissListener listener) {
        this.listener = listener;
    }
}
