/*
 * Loads a native ad on a background thread and hands it to the core on the main thread. loadAd
 * records the flow, logs a request event, and fetches and parses the offer list off the main
 * thread. It then either wraps the first offer as nativeAd and calls onNativeAdLoaded, or calls
 * onAdFailed with NO_FILL. The IAd methods read nativeAd, so until a load succeeds they return
 * null or do nothing.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

import app.card.CloudUtils;
import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.NativeAd;
import mobi.melvono.adlibrary.internal.ad.AdTypeNames;
import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;
import mobi.melvono.adlibrary.internal.ad.bean.response.AdItem;
import mobi.melvono.adlibrary.internal.ad.bean.response.AdItemNativeAd;
import mobi.melvono.adlibrary.internal.ad.bean.response.AdResponse;
import mobi.melvono.adlibrary.internal.ad.bean.response.AdResponseParser;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;

/**
 * Adapter for native ads from an ad server's JSON offer list: the flow's key is the offer url
 * (relative ones on the app's server); the first offer becomes the ad, its first impression url
 * is called when it shows.
 */
public class AvazuAdAdapter extends BaseAdAdapter {
    private final AdNode adNode;
    private AdFlow flow;
    private int flowIndex;
    private AdItemNativeAd nativeAd;

    public AvazuAdAdapter(Context context, AdNode adNode) {
        super(context);
        this.adNode = adNode;
    }

    @Override
    public void loadAd(int flowIndex, AdFlow flow) {
        this.flow = flow;
        this.flowIndex = flowIndex;
        // The session id and the start time are taken on the calling thread. The request event and
        // the result events then carry the same id, and the wrapped ad gets the time the request
        // began.
        final String sessionId = UUID.randomUUID().toString();
        final long startTime = System.currentTimeMillis();
        final String url = flow.key;
        // Results come back through the main looper, so nativeAd is set and the listener is called
        // on the main thread, whichever thread called loadAd.
        final Handler main = new Handler(Looper.getMainLooper());
        DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AVAZU_NATIVE_REQUEST", "  Ad id:" + adNode.slot_id + " sessionID:" + sessionId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdResponse response;
                // A fetch or parse that throws a RuntimeException is treated like an empty answer
                // and ends as NO_FILL.
                try {
                    response = AdResponseParser.parseResponse(CloudUtils.get(context, url));
                } catch (RuntimeException e) {
                    response = null;
                }
                final AdResponse result = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any level of the response may be missing; a null at any level or an
                        // empty list counts as no fill. Only the first offer is used and the rest
                        // are dropped.
                        if (result != null && result.ads != null && result.ads.ads != null && !result.ads.ads.isEmpty()) {
                            // A later successful load replaces this ad.
                            nativeAd = new AdItemNativeAd(result.ads.ads.get(0), adNode, startTime, sessionId);
                            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AVAZU_NATIVE_FILLED", "  Ad id:" + adNode.slot_id + " sessionID:" + sessionId);
                            adListener.onNativeAdLoaded(AvazuAdAdapter.this);
                        } else {
                            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AVAZU_NATIVE_FAIL", "  Ad id:" + adNode.slot_id + " sessionID:" + sessionId);
                            adListener.onAdFailed(new AdError(adNode.slot_id, "NO_FILL"));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public View getAdView() {
        return null;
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
    public AdFlow getFlow() {
        return flow;
    }

    @Override
    public int getFlowIndex() {
        return flowIndex;
    }

    @Override
    public String getIconUrl() {
        return nativeAd != null ? nativeAd.getIconImageUrl() : null;
    }

    @Override
    public String getAdPackageName() {
        // Null before a load succeeds. Otherwise the package name comes from the offer object
        // inside the native ad.
        return nativeAd != null ? ((AdItem) nativeAd.getAdObject()).pkgName : null;
    }

    @Override
    public View getPerformClickView() {
        return null;
    }

    @Override
    public void setOnCancelAdListener(OnCancelAdListener listener) {
        // Listeners go straight into the native ad's fields, so a listener set before a load
        // succeeds is not kept.
        if (nativeAd != null) {
            nativeAd.cancelListener = listener;
        }
    }

    @Override
    public void setOnAdClickListener(OnAdClickListener listener) {
        if (nativeAd != null) {
            nativeAd.onAdClickListener = listener;
        }
    }

    @Override
    public void setOnAdTouchListener(View.OnTouchListener listener) {
    }

    @Override
    public void setOnPrivacyIconClickListener(View.OnClickListener listener) {
    }

    @Override
    public void registerViewForInteraction(View view) {
        if (nativeAd != null) {
            // No separate root view is passed; the ad gets only the view given here.
            nativeAd.registerViewForInteraction(view, null);
        }
    }

    /** Reports the show once: an event and the server's impression url. */
    @Override
    public void showCustomAdView() {
        // The ad's showed flag makes this run once per ad, however often it is called. The event
        // name is looked up in AdTypeNames by the ad's type.
        if (nativeAd != null && !nativeAd.isShowed()) {
            nativeAd.setIsShowed();
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + AdTypeNames.NAMES[nativeAd.getAdType()], "  Ad id:" + adNode.slot_id + " sessionID:" + nativeAd.getSessionID());
            nativeAd.activateImpression(context);
        }
    }

    /**
     * Nothing to free here, since the adapter holds no network view.
     */
    @Override
    public void release(ViewGroup adContainer) {
    }
}
