// Stand-in for the InMobi ads SDK: a banner view; a load fills it with a plain "Ad" text later
// on the main thread, or fails for a placement id below 1.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Map;

public class InMobiBanner extends TextView {
    private final long placementId;
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * The size is ignored in this stub, unlike InMobi, where it sets the banner's width and height
     * in dp.
     */
    public void setBannerSize(int widthDp, int heightDp) {
    }

    /**
     * Ignored here; in InMobi it turns the banner's periodic refresh on or off.
     */
    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId < 1) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus("NO_FILL"));
                } else {
                    setText("Ad - InMobi banner " + placementId);
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                }
            }
        }, 300);
    }
}
