/*
 * Connects the InMobi SDK to the library's ad adapter contract for one ad slot. It loads a
 * fullscreen, banner or native ad depending on the flow's type. loadAd stores the flow, makes a
 * fresh session id, builds the matching SDK listener through createListeners and then starts the
 * SDK request. The listener later sends fill, failure and click events to DotAdEventsManager and
 * hands results to adListener or adClickListener. The listener fields, banner container, wrapped
 * ads and session id are shared between loadAd and those callbacks, so each listener must exist
 * before the SDK object that takes it is built.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lib.ads.core.model.AdNode;
import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.NativeAd;

import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.melvono.adlibrary.internal.ad.nativead.WrapNativeAd;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;
import mobi.melvono.adlibrary.internal.utils.AdUtils;
import mobi.melvono.adlibrary.internal.utils.DeviceUtil;
import mobi.melvono.adlibrary.internal.utils.MyLog;

import tools.config.prefs.store.AdConfigManager;

import ads.loader.AdLoader;

// inmobi
public class InMobiAdapter extends BaseAdAdapter {
    /**
     * Each call to createListeners assigns only the one of these three listener fields that
     * matches flow.type. The other two keep whatever they held before, or stay null.
     */
    private InMobiBanner.BannerAdListener bannerListener;
    private InMobiInterstitial.InterstitialAdListener2 interstitialListener;
    private InMobiNative.NativeAdListener nativeListener;
    private InMobiBanner banner;
    /**
     * Holds the banner view. getAdView returns this container, so it stays null until a banner
     * flow has been requested.
     */
    private FrameLayout bannerContainer;
    /**
     * Assigned only when a fullscreen load succeeds. It is then handed to
     * adListener.onInterstitialLoaded.
     */
    private WrapInterstitialAd interstitialAd;
    /**
     * Assigned only when a native load succeeds. getNativeAd returns null until then.
     */
    private WrapNativeAd nativeAd;
    /**
     * The callbacks read this field when they fire, not when they are created. A second loadAd
     * before earlier callbacks arrive therefore tags those earlier events with the newer id.
     */
    private String sessionId;
    private AdNode adNode;
    private AdFlow flow;
    private OnAdClickListener adClickListener;

    public InMobiAdapter(Context context, AdNode adNode) {
        super(context);
        this.adNode = adNode;
    }

    @Override
    public void loadAd(int flowIndex, AdFlow flow) {

        // A new random id for every load request. It is appended to the request, fill, failure and
        // click event details.
        sessionId = UUID.randomUUID().toString();
        MyLog.i(MyLog.TAG, "new ImobiAdAdapter loadAd    Ad id:" + adNode.slot_id + " Ad name:" + adNode.slot_name);
        this.flow = flow;
        // Must run before the SDK objects below are built, because their constructors and
        // setListener take the listener fields. If flow.type matches none of the three types, no
        // listener is built and nothing is loaded.
        createListeners(flow, flowIndex);
        if (flow.type.equals("fullscreen")) {
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_FULL_SCREEN_REQUEST", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);

            // flow.key is parsed as a numeric placement id, so a non-numeric key makes
            // Long.parseLong throw NumberFormatException out of loadAd. The SDK objects get
            // AdLoader's activity context, while the analytics calls and the container use the
            // adapter's own context. The interstitial is not kept here; it comes back as the
            // parameter of onAdLoadSucceeded.
            new InMobiInterstitial(AdLoader.getInstance().getOutsideActivityContext(), Long.parseLong(flow.key), interstitialListener).load();

        } else if (flow.type.equals("banner")) {
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_BANNER_REQUEST", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);

            banner = new InMobiBanner(AdLoader.getInstance().getOutsideActivityContext(), Long.parseLong(flow.key));
            // Fixed 320x50 size with auto refresh turned off, so each loadAd call yields at most
            // one banner request.
            banner.setBannerSize(320, 50);
            banner.setEnableAutoRefresh(false);
            banner.setListener(bannerListener);

            bannerContainer = new FrameLayout(context);
            // The container is sized to the same 320x50 dimensions, converted by AdUtils.dip2px,
            // so it matches the banner size set above.
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(AdUtils.dip2px(context, 320.0f), AdUtils.dip2px(context, 50.0f));
            bannerContainer.addView(banner, bannerParams);
            // The banner is attached to the container before load, so getAdView can return the
            // container before the fill callback arrives.
            banner.load();

        } else if ("native".equals(flow.type)) {
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_NATIVE_REQUEST", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);

            // The native object is kept only through the listener. The wrapper is built from the
            // instance that onAdLoadSucceeded receives.
            InMobiNative inMobiNative = new InMobiNative(AdLoader.getInstance().getOutsideActivityContext(), Long.parseLong(flow.key), nativeListener);
            inMobiNative.load();


        }
    }

    @Override
    public View getAdView() {
        // Returns null for fullscreen and native flows, and before any banner request.
        return bannerContainer;
    }

    @Override
    public void setOnCancelAdListener(OnCancelAdListener listener) {

    }

    @Override
    public void setOnAdClickListener(OnAdClickListener listener) {
        // Read only by the banner and fullscreen onUserLeftApplication callbacks. The native
        // listener never calls it.
        this.adClickListener = listener;
    }

    @Override
    public void setOnAdTouchListener(View.OnTouchListener listener) {

    }

    @Override
    public void setOnPrivacyIconClickListener(View.OnClickListener listener) {

    }

    @Override
    public void registerViewForInteraction(View view) {

    }

    @Override
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public AdNode getAdNode() {
        return adNode;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getAdPackageName() {
        return null;
    }

    @Override
    public AdFlow getFlow() {
        // Null until loadAd has run once. After that it is the most recently requested flow.
        return flow;
    }

    @Override
    public int getFlowIndex() {
        return 0;
    }


    @Override
    public void release(ViewGroup adContainer) {

    }


    @Override
    public void showCustomAdView() {
        // Sends a show event only for banner flows. For other types, or before loadAd, nothing is
        // sent.
        AdFlow flow = getFlow();
        if (flow != null) {
            if ("banner".equals(flow.type)) {
                DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_BANNER_SHOW", "  Ad id:" + adNode.slot_id);
            }
        }
    }

    @Override
    public View getPerformClickView() {
        return null;
    }

    /**
     * Builds the SDK callback for one flow type. Success and failure are forwarded to
     * adListener, banner and fullscreen clicks to adClickListener, and the other callbacks only
     * log.
     */
    public void createListeners(final AdFlow flow, final int flowIndex) {
        if ("banner".equals(flow.type)) {
            bannerListener = new InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiBanner banner) {
                    MyLog.d(MyLog.TAG, "onAdLoadSucceeded");

                    // The fill event is sent before adListener is notified, so it is recorded even
                    // when no listener is set.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_BANNER_FILLED", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);

                    if (adListener != null) {

                        adListener.onAdLoaded(InMobiAdapter.this);
                    }

                }

                @Override
                public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
                    MyLog.d(MyLog.TAG, "onAdLoadFailed");
                    // The error map uses the event suffix as its key and the SDK's status message
                    // as its value. That same message also goes into AdError below.
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("AD_INMOBI_BANNER_FIALED", status.getMessage());
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + "AD_INMOBI_BANNER_FIALED", "", "    Ad id:" + adNode.slot_id + " sessionID:" + sessionId, null, errorParams);
                    if (adListener != null) {
                        // AdError is filled field by field with the slot id and the SDK message
                        // and then passed to onAdFailed.
                        AdError error = new AdError();
                        error.slotid = adNode.slot_id;
                        error.adError = status.getMessage();
                        adListener.onAdFailed(error);
                    }

                }

                @Override
                public void onAdDisplayed(InMobiBanner banner) {
                    MyLog.d(MyLog.TAG, "onAdDisplayed");
                }

                @Override
                public void onAdDismissed(InMobiBanner banner) {
                    MyLog.d(MyLog.TAG, "onAdDismissed");
                }

                @Override
                public void onAdInteraction(InMobiBanner banner, Map<Object, Object> map) {
                    MyLog.d(MyLog.TAG, "onAdInteraction");
                }

                @Override
                public void onUserLeftApplication(InMobiBanner banner) {
                    MyLog.d(MyLog.TAG, "onUserLeftApplication");
                    // Leaving the application through the banner is counted and forwarded as a
                    // click. No other banner callback reports a click.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_BANNER_CLICK", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);
                    if (adClickListener != null) {
                        adClickListener.onAdClicked();
                    }

                }

                @Override
                public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> map) {
                    MyLog.d(MyLog.TAG, "onAdRewardActionCompleted");
                }
            };
        } else if ("fullscreen".equals(flow.type)) {
            interstitialListener = new InMobiInterstitial.InterstitialAdListener2() {
                @Override
                public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                    MyLog.d(MyLog.TAG, "onAdLoadFailed");
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("AD_INMOBI_FULL_SCREEN_FAILED", status.getMessage());
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + "AD_INMOBI_FULL_SCREEN_FAILED", "", "    Ad id:" + adNode.slot_id + " sessionID:" + sessionId, null, errorParams);
                    if (adListener != null) {
                        AdError error = new AdError();
                        error.slotid = adNode.slot_id;
                        error.adError = status.getMessage();
                        adListener.onAdFailed(error);
                    }

                }

                @Override
                public void onAdReceived(InMobiInterstitial interstitial) {
                    // Only logs. The interstitial is treated as ready and wrapped in
                    // onAdLoadSucceeded, not here.
                    MyLog.d(MyLog.TAG, "onAdReceived");

                }

                @Override
                public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onAdLoadSucceeded");
                    // The fill event is sent before the interstitial is wrapped and handed on.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_FULL_SCREEN_FILLDE", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);

                    // The flow index from loadAd is passed into the wrapper here. getFlowIndex
                    // itself always returns 0.
                    interstitialAd = new WrapInterstitialAd(context, interstitial, adNode, flowIndex);
                    if (adListener != null) {
                        adListener.onInterstitialLoaded(interstitialAd);
                    }

                }

                @Override
                public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> map) {
                    MyLog.d(MyLog.TAG, "onAdRewardActionCompleted");
                }

                // The display callbacks below only log. Failure to display is not reported to
                // adListener.
                @Override
                public void onAdDisplayFailed(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onAdDisplayFailed");
                }

                @Override
                public void onAdWillDisplay(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onAdWillDisplay");
                }

                @Override
                public void onAdDisplayed(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onAdDisplayed");
                }

                @Override
                public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> map) {
                    MyLog.d(MyLog.TAG, "onAdInteraction");
                }

                @Override
                public void onAdDismissed(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onAdDismissed");
                }

                @Override
                public void onUserLeftApplication(InMobiInterstitial interstitial) {
                    MyLog.d(MyLog.TAG, "onUserLeftApplication");
                    // Like the banner, leaving the application counts as the fullscreen click and
                    // goes to adClickListener.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_FULL_SCREEN_CLICK", "  Ad id:" + adNode.slot_id + "sessionId" + sessionId);
                    if (adClickListener != null) {
                        adClickListener.onAdClicked();
                    }

                }
            };
        } else if ("native".equals(flow.type)) {
            nativeListener = new InMobiNative.NativeAdListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                    // Sent first, before the expire time is read from config.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_INMOBI_NATIVE_FILLED", "    Ad id:" + adNode.slot_id + " SesseionId:" + sessionId);
                    long expireTime = AdConfigManager.getInstance(context).getInmobiCacheExpireTimeFromConfig();
                    // A configured value of 0 is taken as unset. The fallback 11 * 3600 * 1000
                    // evaluates to 39,600,000, which is eleven hours in milliseconds and fits
                    // within int range.
                    if (expireTime == 0) {
                        //default
                        expireTime = 11 * 3600 * 1000;
                    }
                    // the Wi-Fi state does not currently change the expire time
                    DeviceUtil.isWiFiActive(context);
                    // Uses the adapter's flow field rather than the captured flow parameter. If
                    // loadAd is called again before this callback fires, the wrapper gets the
                    // newer flow.
                    nativeAd = new WrapNativeAd(InMobiAdapter.this.flow, inMobiNative, adNode, sessionId, expireTime);
                    // Passes the adapter itself, so the receiver obtains the wrapped ad through
                    // getNativeAd.
                    adListener.onNativeAdLoaded(InMobiAdapter.this);
                    MyLog.d(MyLog.TAG, "inmobi adapter load native ad finish   Ad id:" + adNode.slot_id + " Ad name:" + adNode.slot_name);
                }

                @Override
                public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus status) {
                    MyLog.d(MyLog.TAG, "onAdLoadFailed");
                    Map<String, String> errorParams = new HashMap<>();
                    errorParams.put("AD_INMOBI_NATIVE_FIALED", status.getMessage());
                    // The native failure path mirrors the banner one: a keyed error event is sent,
                    // then an AdError goes to adListener when one is set.
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + "AD_INMOBI_NATIVE_FIALED", "", "    Ad id:" + adNode.slot_id + " sessionID:" + sessionId, null, errorParams);
                    if (adListener != null) {
                        AdError error = new AdError();
                        error.slotid = adNode.slot_id;
                        error.adError = status.getMessage();
                        adListener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdDismissed(InMobiNative inMobiNative) {
                    MyLog.d(MyLog.TAG, "onAdDismissed");
                }

                @Override
                public void onAdDisplayed(InMobiNative inMobiNative) {
                    MyLog.d(MyLog.TAG, "onAdDisplayed");
                }

                // Only logs. Native clicks are neither sent as events nor forwarded to
                // adClickListener.
                @Override
                public void onUserLeftApplication(InMobiNative inMobiNative) {
                    MyLog.d(MyLog.TAG, "onUserLeftApplication");
                }
            };
        }

    }
}
