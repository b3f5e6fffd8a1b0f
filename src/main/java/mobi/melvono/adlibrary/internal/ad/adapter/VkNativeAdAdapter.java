/*
 * Adapts the SDK's NativeAd to the library's adapter interface. loadAd reads the slot id from the
 * flow key, builds a NativeAd with automatic image loading off and sets a listener. On a fill,
 * handleLoad wraps the ad in a VkNativeAdWrapper and then downloads the cover image; success
 * reaches adListener only once that image arrives. An invalid slot, a no-fill or a failed cover
 * download all go through reportFailure, and each stage sends an analytics event named after the
 * slot. Listener setters, registerViewForInteraction and showCustomAdView act only after a load
 * has set nativeAd, so calls made before that are dropped.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.my.target.nativeads.NativeAd;

import java.util.UUID;

import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;

import mobi.melvono.adlibrary.internal.ad.AdTypeNames;
import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;
import mobi.melvono.adlibrary.internal.ad.wrapper.VkNativeAdWrapper;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;
import mobi.melvono.adlibrary.internal.utils.MyLog;

import tools.config.prefs.store.AdConfigManager;

public class VkNativeAdAdapter extends BaseAdAdapter {

    private static final String TAG = "VkNativeAdAdapter";

    private Context context;
    /**
     * Set only in handleLoad and null until the first fill, which is why every setter below checks
     * it; a later successful load replaces it.
     */
    private BaseNativeAd nativeAd;
    private AdNode adNode;
    /**
     * The flow from the latest loadAd call, assigned there before the SDK is asked for an ad,
     * because wrapNativeAd reads it when the load callback arrives.
     */
    private AdFlow slotConfig;

    public VkNativeAdAdapter(Context context, AdNode adNode) {
        super(context);
        this.context = context;
        this.adNode = adNode;
    }

    /**
     * Each wrap gets a fresh random UUID as its session token, so two fills of the same slot carry
     * different session ids; the cache expiry comes from AdConfigManager.
     */
    private BaseNativeAd wrapNativeAd(NativeAd cachedVkAd) {
        String sessionToken = UUID.randomUUID().toString();
        return new VkNativeAdWrapper(slotConfig, cachedVkAd, sessionToken, adNode, AdConfigManager.getInstance(context).getVkCacheExpireTimeFromConfig());
    }

    @Override
    public void loadAd(int flowIndex, final AdFlow flow) {
        this.slotConfig = flow;

        // Integer.valueOf throws NumberFormatException if the key is not a decimal integer, so the
        // flow key must be numeric.
        int slotId = Integer.valueOf(slotConfig.key);

        // -1 is the config's marker for a missing slot. Nothing is requested and the failure is
        // reported, so the next flow is tried.
        if (slotId == -1) {
            //invalid sid in config
            MyLog.e(TAG, "Error slot id in config " + slotConfig.key);
            reportFailure("INVALID_SLOT_ID");
            return;
        }

        MyLog.d(TAG, "loadAd");

        // Events are named from the slot name plus a stage suffix: REQUEST here, then FILLED,
        // CLICK or FAIL.
        DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_VK_NATIVE_REQUEST", "  Ad id:" + adNode.slot_id);


        NativeAd nativeAd = new NativeAd(slotId, context);

        // The SDK does not fetch images itself; handleLoad downloads the cover and reports success
        // only when that download finishes.
        nativeAd.setAutoLoadImages(false);

        // Each callback casts its argument to NativeAd and hands it to the matching handle method.
        nativeAd.setListener(new NativeAd.NativeAdListener() {

            @Override
            public void onLoad(com.my.target.core.facades.b ad) {
                handleLoad((NativeAd) ad);
            }

            @Override
            public void onNoAd(String reason, com.my.target.core.facades.b ad) {
                handleNoAd(reason, (NativeAd) ad);
            }

            @Override
            public void onClick(com.my.target.core.facades.b ad) {
                handleClick((NativeAd) ad);
            }

            public void handleLoad(NativeAd ad) {
                MyLog.d(TAG, "onLoad");
                // The wrapper is built first because the cover and icon URLs are read from it.
                VkNativeAdAdapter.this.nativeAd = wrapNativeAd(ad);

                DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_VK_NATIVE_FILLED", "  Ad id:" + adNode.slot_id);
                // The cover image decides the outcome: onAdLoaded fires only after the bitmap
                // arrives, and a failed download turns a filled ad into an IMAGE_DOWNLOAD failure.
                loadImage(VkNativeAdAdapter.this.nativeAd.getCoverImageUrl(), new ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String imageUri, Bitmap loadedImage) {
                        MyLog.e(TAG, "onLoadingComplete image uri:" + imageUri + " bitmap " + loadedImage.hashCode());
                        if (null != adListener) {
                            adListener.onAdLoaded(VkNativeAdAdapter.this);
                        }
                    }

                    @Override
                    public void onImageFailed(String imageUri, int reason) {
                        MyLog.e(TAG, "Error to download image uri:" + imageUri + " reason:" + reason);
                        reportFailure("IMAGE_DOWNLOAD");
                    }
                });
                // The icon is fetched with no listener, so its result affects neither success nor
                // failure reporting.
                loadImage(VkNativeAdAdapter.this.nativeAd.getIconImageUrl());
            }

            public void handleNoAd(String reason, NativeAd ad) {
                MyLog.e(TAG, "no ad");
                // The SDK's reason is only logged elsewhere by nothing; every no-fill is reported
                // with the fixed reason NO_FILL.
                reportFailure("NO_FILL");
            }

            public void handleClick(NativeAd ad) {
                MyLog.d(TAG, "onClick");
                // The click is forwarded only when both a wrapped ad and a click listener exist;
                // the CLICK event is sent either way.
                if (null != VkNativeAdAdapter.this.nativeAd && null != VkNativeAdAdapter.this.nativeAd.onAdClickListener) {
                    VkNativeAdAdapter.this.nativeAd.onAdClickListener.onAdClicked();
                }
                DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_VK_NATIVE_CLICK", "  Ad id:" + adNode.slot_id);
            }
        });
        // Loading is asynchronous; the result arrives through the listener set above.
        nativeAd.load();
    }

    /**
     * Does nothing, not even the FAIL event, when adNode or adListener is null; otherwise it
     * builds an AdError from the slot id and the given reason, such as "NO_FILL".
     */
    private void reportFailure(String reason) {
        if (null != adNode && null != adListener) {
            AdError error = new AdError(adNode.slot_id, reason);
            adListener.onAdFailed(error);
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_VK_NATIVE_FAIL", "  Ad id:" + adNode.slot_id);
        }
    }


    @Override
    public View getAdView() {
        // No view is built; the ad is exposed only as data through getNativeAd.
        return null;
    }

    @Override
    public BaseNativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String getIconUrl() {
        return null != nativeAd ? nativeAd.getIconImageUrl() : null;
    }

    @Override
    public void setOnCancelAdListener(OnCancelAdListener cancelListener) {
        // Ignored before a fill because nativeAd is still null.
        if (null != nativeAd) {
            nativeAd.cancelListener = cancelListener;
        }
    }

    @Override
    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        if (null != nativeAd) {
            nativeAd.onAdClickListener = onAdClickListener;
        }

    }

    @Override
    public void setOnAdTouchListener(View.OnTouchListener touchListener) {

    }

    @Override
    public void setOnPrivacyIconClickListener(View.OnClickListener privacyIconClickListener) {
        if (null != nativeAd) {
            nativeAd.privacyIconClickListener = privacyIconClickListener;
        }
    }

    @Override
    public void registerViewForInteraction(View view) {
        if (null != nativeAd) {
            // The wrapper is registered with a null root view.
            nativeAd.registerViewForInteraction(view, null);
        }
    }

    @Override
    public void release(ViewGroup container) {

    }

    @Override
    public AdNode getAdNode() {
        return adNode;
    }

    @Override
    public void showCustomAdView() {
        // Marks the wrapper as shown, then sends an event named from the slot name and the ad's
        // type name, with title and session id in its detail.
        if (null != nativeAd) {
            nativeAd.setIsShowed();
            // The ad type is used as an index into NAMES, so it must lie within that array's
            // bounds.
            DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + AdTypeNames.NAMES[getNativeAd().getAdType()], "  Ad id:" + adNode.slot_id + "Ad title:" + nativeAd.getTitle() + " SessionId:" + nativeAd.getSessionID());
        }
    }

    @Override
    public View getPerformClickView() {
        return null;
    }

    @Override
    public String getAdPackageName() {
        return null;
    }

    @Override
    public AdFlow getFlow() {
        return null;
    }

    @Override
    public int getFlowIndex() {
        return 0;
    }
}
