package mobi.melvono.adlibrary.internal.ad;

import lib.ads.core.model.AdError;

/**
 * The answer to one ad request: a native or banner ad, an interstitial, or a failure.
 */
public interface OnAdLoadListener {
    void onLoad(IAd ad);

    void onLoadFailed(AdError adError);

    void onLoadInterstitialAd(WrapInterstitialAd ad);
}
