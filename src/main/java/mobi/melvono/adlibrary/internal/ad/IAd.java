package mobi.melvono.adlibrary.internal.ad;

import android.view.View;
import android.view.ViewGroup;

import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.NativeAd;

/**
 * A loaded native or banner ad as the app sees it.
 */
public interface IAd {
    /** The ad ready to be added to a screen: the network's view or the drawn native ad. */
    View getContentView();

    /** The network's own view (banners); null for native ads. */
    View getAdView();

    NativeAd getNativeAd();

    AdNode getAdNode();

    AdFlow getFlow();

    int getFlowIndex();

    String getIconUrl();

    String getAdPackageName();

    View getPerformClickView();

    void setOnCancelAdListener(OnCancelAdListener listener);

    void setOnAdClickListener(OnAdClickListener listener);

    void setOnAdTouchListener(View.OnTouchListener listener);

    void setOnPrivacyIconClickListener(View.OnClickListener listener);

    void registerViewForInteraction(View view);

    /** Reports that the ad is on screen. */
    void showCustomAdView();

    void release(ViewGroup adContainer);
}
