/*
 * Adapts a myTarget native ad to BaseNativeAd. Cover image, icon, title, description and
 * call-to-action text are forwarded to the myTarget object, and getAdObject returns that object.
 * The constructor records flow, session, node, expiry time and creation time, and tags the ad type
 * as VK. Click handling is left entirely to myTarget's registerView, with no notifyClick call in
 * this class.
 */
package mobi.melvono.adlibrary.internal.ad.wrapper;

import android.view.View;

import com.my.target.nativeads.NativeAd;

import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;
import mobi.melvono.adlibrary.internal.ad.AdTypeNames;

/**
 * A myTarget (VK) native ad as the library's native ad.
 */
public class VkNativeAdWrapper extends BaseNativeAd {
    private final AdFlow flow;
    private final NativeAd ad;

    /**
     * The parameter order differs from WrapNativeAd: sessionId comes before node here.
     */
    public VkNativeAdWrapper(AdFlow flow, NativeAd ad, String sessionId, AdNode node, long expireTime) {
        this.flow = flow;
        this.ad = ad;
        this.sessionId = sessionId;
        this.mNode = node;
        this.expireTime = expireTime;
        this.startRequestTime = System.currentTimeMillis();
        setAdType(AdTypeNames.TYPE_VK);
    }

    @Override
    public String getCoverImageUrl() {
        return ad.getImageUrl();
    }

    @Override
    public String getIconImageUrl() {
        return ad.getIconUrl();
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getSubtitle() {
        return ad.getDescription();
    }

    @Override
    public String getCallToActionText() {
        return ad.getCtaText();
    }

    @Override
    public Object getAdObject() {
        return ad;
    }

    public AdFlow getFlow() {
        return flow;
    }

    /** myTarget tracks taps on the view and tells the adapter's listener. */
    @Override
    public void registerViewForInteraction(View mainView, View rootView) {
        ad.registerView(mainView);
    }
}
