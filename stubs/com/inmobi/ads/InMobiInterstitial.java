// Stand-in for the InMobi ads SDK: an interstitial; a load answers later on the main thread (a
// failure for a placement id below 1); show() puts up a plain "Ad" toast.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Map;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdListener2 listener;

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (placementId < 1) {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("NO_FILL"));
                } else {
                    listener.onAdReceived(InMobiInterstitial.this);
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                }
            }
        }, 300);
    }

    /**
     * Here show() only puts up a toast and reports will-display and displayed at once, unlike
     * InMobi, which opens the loaded ad full screen.
     */
    public void show() {
        listener.onAdWillDisplay(this);
        Toast.makeText(context, "Ad - InMobi interstitial " + placementId, Toast.LENGTH_LONG).show();
        listener.onAdDisplayed(this);
    }
}
