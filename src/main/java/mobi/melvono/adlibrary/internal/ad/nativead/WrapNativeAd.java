/*
 * Adapts an InMobi native ad to BaseNativeAd. Text getters read straight from the InMobi object,
 * image getters return null, and getAdObject hands back the InMobi ad itself. The constructor
 * records flow, node, session, expiry time and the creation moment as request start, and tags the
 * ad type. On a tap of the main view, the click is first reported to InMobi, which also opens the
 * landing page, and then notifyClick passes it on to the library's listeners.
 */
package mobi.melvono.adlibrary.internal.ad.nativead;

import android.view.View;

import com.inmobi.ads.InMobiNative;

import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;
import mobi.melvono.adlibrary.internal.ad.AdTypeNames;

/**
 * An InMobi native ad as the library's native ad.
 */
public class WrapNativeAd extends BaseNativeAd {
    private final AdFlow flow;
    private final InMobiNative ad;

    public WrapNativeAd(AdFlow flow, InMobiNative ad, AdNode node, String sessionId, long expireTime) {
        this.flow = flow;
        this.ad = ad;
        this.mNode = node;
        this.sessionId = sessionId;
        this.expireTime = expireTime;
        this.startRequestTime = System.currentTimeMillis();
        setAdType(AdTypeNames.TYPE_INMOBI);
    }

    @Override
    public String getCoverImageUrl() {
        return null;
    }

    @Override
    public String getIconImageUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return ad.getAdTitle();
    }

    @Override
    public String getSubtitle() {
        return ad.getAdDescription();
    }

    @Override
    public String getCallToActionText() {
        return ad.getAdCtaText();
    }

    @Override
    public Object getAdObject() {
        return ad;
    }

    /**
     * Returns the flow given at construction; it is final and never reassigned.
     */
    public AdFlow getFlow() {
        return flow;
    }

    @Override
    public void registerViewForInteraction(View mainView, View rootView) {
        // Replaces any click listener already set on mainView; rootView gets no listener.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.reportAdClickAndOpenLandingPage();
                notifyClick();
            }
        });
    }
}
