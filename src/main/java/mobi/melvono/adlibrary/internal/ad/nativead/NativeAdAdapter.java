/*
 * Adapts a Mobfox native ad item to the library's BaseNativeAd, so callers read title, description
 * and call-to-action text through the common getters. The constructor records node, session and
 * creation time and tags the ad type. bindData later stores the whole response, which getAdObject
 * returns, so getAdObject gives null until bindData has run. Click tracking is handed to the
 * item's registerView, on the container at bind time or on the main view.
 */
package mobi.melvono.adlibrary.internal.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import app.card.NativeAdItem;
import app.card.NativeAdResponse;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;
import mobi.melvono.adlibrary.internal.ad.AdTypeNames;

/**
 * A Mobfox native ad as the library's native ad.
 */
public class NativeAdAdapter extends BaseNativeAd {
    private final NativeAdItem item;
    private NativeAdResponse response;

    public NativeAdAdapter(NativeAdItem item, AdNode node, String sessionId) {
        this.item = item;
        this.mNode = node;
        this.sessionId = sessionId;
        this.startRequestTime = System.currentTimeMillis();
        setAdType(AdTypeNames.TYPE_MOBFOX);
    }

    /** Keeps the response and lets Mobfox track taps on the container. */
    public void bindData(NativeAdResponse response, ViewGroup container) {
        this.response = response;
        if (container != null) {
            item.registerView(container);
        }
    }

    @Override
    public String getCoverImageUrl() {
        // No image urls are exposed for this network, so both the cover and icon getters return
        // null.
        return null;
    }

    @Override
    public String getIconImageUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getSubtitle() {
        return item.getDescription();
    }

    @Override
    public String getCallToActionText() {
        return item.getCtaText();
    }

    @Override
    public Object getAdObject() {
        return response;
    }

    @Override
    public void registerViewForInteraction(View mainView, View rootView) {
        // rootView is ignored; only mainView is registered with the item.
        item.registerView(mainView);
    }
}
