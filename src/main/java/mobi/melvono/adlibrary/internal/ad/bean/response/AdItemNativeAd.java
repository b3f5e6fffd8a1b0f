/*
 * Presents one AdItem parsed by AdResponseParser as a BaseNativeAd. The getters map item fields
 * onto the base interface, such as cover from bannerUrl, subtitle from description and rating from
 * appRating, while the call-to-action text is fixed. Both getId and getSessionID return the
 * session id given to the constructor. Interaction is registered through adItem.registerView, the
 * close view calls the shared cancelListener, and activateImpression sends the first impression
 * URL; the click, touch and privacy hooks do nothing.
 */
package mobi.melvono.adlibrary.internal.ad.bean.response;

import android.content.Context;
import android.view.View;

import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;

import mobi.melvono.adlibrary.internal.ad.AdTypeNames;
import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.tracking.ImpressionReporter;
import mobi.melvono.adlibrary.internal.utils.MyLog;

public class AdItemNativeAd extends BaseNativeAd {

    private AdItem adItem;

    /**
     * The node, request time and session id go into inherited fields; adItem is not checked, and
     * every getter dereferences it, so it must be non-null. The ad type is fixed at construction.
     */
    public AdItemNativeAd(AdItem adItem, AdNode node, long startRequestTime, String sessionId) {
        this.mNode = node;
        this.startRequestTime = startRequestTime;
        this.sessionId = sessionId;
        this.adItem = adItem;
        setAdType(AdTypeNames.TYPE_AVAZU);
    }

    @Override
    public long getStartRequestTime() {
        return startRequestTime;
    }

    @Override
    public String getCoverImageUrl() {
        return adItem.bannerUrl;
    }

    @Override
    public String getIconImageUrl() {
        return adItem.iconUrl;
    }

    @Override
    public String getSubtitle() {
        return adItem.description;
    }

    @Override
    public double getStarRating() {
        return adItem.appRating;
    }

    @Override
    public String getTitle() {
        return adItem.title;
    }

    @Override
    public String getCallToActionText() {
        // The same text is returned for every item, whatever the response contained.
        return "install";
    }

    @Override
    public Object getAdObject() {
        return adItem;
    }

    @Override
    public String getId() {
        return sessionId;
    }

    @Override
    public void setAdView(View adMainView) {

    }

    @Override
    public void registerViewForInteraction(View mainView, View rootView) {
        // Skipped when mainView is null; rootView is never used.
        if(null != adItem && null != mainView) {
            adItem.registerView(mainView);
        }
    }

    @Override
    public String getPrivacyInformationIconUrl() {
        return null;
    }

    @Override
    public String getPrivacyInformationIconClickThroughUrl() {
        return null;
    }

    @Override
    public void handlePrivacyIconClick(Context context, View view) {

    }

    @Override
    public void setAdClickListener(OnAdClickListener adClickListener) {

    }

    @Override
    public void setAdCancelListener(Context context, View closeView) {
        // closeView must be non-null. cancelListener is read at click time, so a listener assigned
        // after this call still takes effect.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.d(MyLog.TAG, "setAdCancelListener onClick");
                if (cancelListener != null) {
                    MyLog.d(MyLog.TAG, "setAdCancelListener cancelListener!=null ");
                    cancelListener.cancelAd();
                } else {
                    MyLog.d(MyLog.TAG, "setAdCancelListener cancelListener==null ");
                }

            }
        });


    }

    @Override
    public void setAdTouchListener(View.OnTouchListener touchListener) {

    }

    @Override
    public void setPrivacyIconClickListener(View.OnClickListener privacyIconClickListener) {

    }

    @Override
    public String getSessionID() {
        return sessionId;
    }

    public void activateImpression(Context context) {
        MyLog.d(MyLog.TAG, "activateAvazuImp");
        // Only the first impression URL is sent; for ["a", "b"] just "a" is reported, and a null
        // or empty list sends nothing.
        if(null != adItem.impressionUrls && adItem.impressionUrls.size() > 0) {
            MyLog.d(MyLog.TAG, "activateAvazuImp --> sendAvazuImpress");
            ImpressionReporter.sendImpression(context, adItem.impressionUrls.get(0));
        }

    }
}
