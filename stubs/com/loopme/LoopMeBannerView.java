// Stand-in for the LoopMe ads SDK: the view a banner is shown in (plain text saying it is an ad).
package com.loopme;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoopMeBannerView extends TextView {

    public LoopMeBannerView(Context context, int widthPx, int heightPx) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }
}
