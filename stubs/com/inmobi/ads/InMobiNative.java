// Stand-in for the InMobi ads SDK: a native ad; a load answers later on the main thread with
// plain texts that say it is an ad (a failure for a placement id below 1).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InMobiNative {
    private final long placementId;
    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (placementId < 1) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus("NO_FILL"));
                } else {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        }, 300);
    }

    public String getAdTitle() {
        return "Ad - InMobi";
    }

    public String getAdDescription() {
        return "Native ad of placement " + placementId;
    }

    public String getAdCtaText() {
        return "Open";
    }

    /** A tap: the user would leave the app for the advertiser's page. */
    public void reportAdClickAndOpenLandingPage() {
        listener.onUserLeftApplication(this);
    }
}
