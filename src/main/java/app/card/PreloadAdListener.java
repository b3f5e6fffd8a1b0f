/*
 * Ad-load callback that turns each outcome of a preload into one analytics event through the inner
 * SDK's event manager. A loaded ad or a loaded interstitial both count as filled, and an error
 * counts as failed. The ad objects passed in are not kept.
 */
package app.card;

import com.android.mobi.inner.InnerSdk;
import com.android.mobi.inner.dot.InnerEventsManager;

import lib.ads.core.model.AdError;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;

/**
 * Reports how an inner SDK preload ended (the ad itself waits in the ad library's cache).
 */
public class PreloadAdListener implements OnAdLoadListener {
    private final InnerSdk innerSdk;

    public PreloadAdListener(InnerSdk innerSdk) {
        this.innerSdk = innerSdk;
    }

    @Override
    public void onLoad(IAd ad) {
        send("innersdk_loading_ad_filled");
    }

    @Override
    public void onLoadFailed(AdError adError) {
        send("innersdk_loading_ad_failed");
    }

    @Override
    public void onLoadInterstitialAd(WrapInterstitialAd ad) {
        send("innersdk_loading_ad_filled");
    }

    private void send(String event) {
        // Each event is sent with the SDK's context, no extra data and the current time in
        // milliseconds.
        InnerEventsManager.getInstance(innerSdk.mContext).sendEvent(event, null, System.currentTimeMillis());
    }
}
