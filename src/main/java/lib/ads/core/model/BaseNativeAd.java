/*
 * Base for native ads that the library draws itself. Subclasses supply the texts, the image urls
 * and the tap handling, while this class keeps the slot, the request start time, the session id,
 * the expiry and the listeners. Optional parts have defaults here: no star rating, no ad object,
 * no privacy icon, and no-op hooks for the ad view, closing and touch. Adapters may assign the
 * public listener fields directly.
 */
package lib.ads.core.model;

import android.content.Context;
import android.view.View;

import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;

/**
 * A native ad with its texts and images, drawn by the ad library itself.
 */
public abstract class BaseNativeAd extends NativeAd {
    protected AdNode mNode;
    protected long startRequestTime;
    /**
     * getId and getSessionID both return this value.
     */
    protected String sessionId;
    /** How long the ad may stay cached in ms; 0 means the library's default. */
    protected long expireTime;

    public OnCancelAdListener cancelListener;
    public OnAdClickListener onAdClickListener;
    public View.OnClickListener privacyIconClickListener;

    public abstract String getCoverImageUrl();

    public abstract String getIconImageUrl();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getCallToActionText();

    /** Makes the views open the ad when tapped. */
    public abstract void registerViewForInteraction(View mainView, View rootView);

    public long getExpireTime() {
        return expireTime;
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    /**
     * Zero when the network gives no rating; subclasses override it.
     */
    public double getStarRating() {
        return 0;
    }

    public Object getAdObject() {
        return null;
    }

    public String getId() {
        return sessionId;
    }

    public String getSessionID() {
        return sessionId;
    }

    public void setAdView(View adMainView) {
    }

    public String getPrivacyInformationIconUrl() {
        return null;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    /**
     * The context is not used here. The click goes to the privacy listener if one is set and is
     * otherwise ignored.
     */
    public void handlePrivacyIconClick(Context context, View view) {
        if (privacyIconClickListener != null) {
            privacyIconClickListener.onClick(view);
        }
    }

    public void setAdClickListener(OnAdClickListener adClickListener) {
        onAdClickListener = adClickListener;
    }

    /**
     * Does nothing by default; subclasses that support closing override it.
     */
    public void setAdCancelListener(Context context, View closeView) {
    }

    public void setAdTouchListener(View.OnTouchListener touchListener) {
    }

    public void setPrivacyIconClickListener(View.OnClickListener privacyIconClickListener) {
        this.privacyIconClickListener = privacyIconClickListener;
    }

    /** Tells the click listener, if any. */
    protected void notifyClick() {
        if (onAdClickListener != null) {
            onAdClickListener.onAdClicked();
        }
    }
}
