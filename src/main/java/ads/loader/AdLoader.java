/*
 * Loads ads for named slots by walking the slot's configured flows one after another. loadAd
 * checks the config and the per-slot cache, then loadFlow builds an adapter for the current flow
 * and moves to the next flow when that adapter fails, throws or names an unknown network. A
 * success goes through done, which stores preloads in the cache with an expiry time, and then
 * deliver, which hands the ad to the listener and, for a show request, puts its view in the
 * parent. The cache, its expiry map and the remembered preload requests are shared singleton
 * state, and preloads also register a receiver that reloads their slots when power is connected.
 */
package ads.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ads.request.AdRequest;
import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.BaseNativeAd;
import lib.ads.core.model.NativeAd;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.melvono.adlibrary.internal.ad.adapter.AvazuAdAdapter;
import mobi.melvono.adlibrary.internal.ad.adapter.BaseAdAdapter;
import mobi.melvono.adlibrary.internal.ad.adapter.InMobiAdapter;
import mobi.melvono.adlibrary.internal.ad.adapter.LoopMeAdAdapter;
import mobi.melvono.adlibrary.internal.ad.adapter.MobfoxAdAdapter;
import mobi.melvono.adlibrary.internal.ad.adapter.VkNativeAdAdapter;
import mobi.melvono.adlibrary.internal.utils.MyLog;
import tools.config.prefs.store.AdConfigManager;

/**
 * The ad library's core. A request names a slot; the slot's node in the ad config lists flows
 * (network, ad type, placement key) that are tried in order until one fills. Preloaded ads wait
 * in a cache per slot until they are taken or expire. Call on the main thread.
 */
public class AdLoader {
    /** How long a cached ad stays usable when its network sets no time: 1 hour. */
    private static final long DEFAULT_CACHE_EXPIRE = 60 * 60 * 1000L;

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AdLoader instance;

    /**
     * Loaded ads keyed by slot id; a value is either a WrapInterstitialAd or an IAd, and deliver
     * tells the two apart.
     */
    private final Map<String, Object> cache = new HashMap<>();
    /**
     * Wall-clock time in ms after which a slot's cached ad is dropped; written in done and removed
     * together with the cache entry in peekCache.
     */
    private final Map<String, Long> cacheExpireAt = new HashMap<>();
    /**
     * Latest preload request per slot, replayed by the battery receiver; a new preload for the
     * same slot replaces the old one.
     */
    private final Map<String, AdRequest> preloads = new HashMap<>();
    private Context mOutsideActivityContext;
    /**
     * Application context the battery receiver was registered on, needed again to unregister it.
     */
    private Context receiverContext;
    private BroadcastReceiver batteryReceiver;

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /** The context of the latest request, which the networks' SDKs are built with. */
    public Context getOutsideActivityContext() {
        return mOutsideActivityContext;
    }

    public AdNode getAdNodeBySlotId(Context context, String slotId) {
        return AdConfigManager.getInstance(context).getAdNode(slotId);
    }

    /** Whether a loaded ad for the slot waits in the cache and has not expired. */
    public boolean hasAdCache(String slotId) {
        return peekCache(slotId) != null;
    }

    /**
     * Loads an ad for the request's slot. A show request takes a cached ad first; a preload
     * keeps what it loads in the cache. With a parent view group the ad is put into it.
     */
    public void loadAd(Context context, AdRequest request, OnAdLoadListener listener) {
        // Stored before the config lookup so that adapters built during this load see this
        // request's context.
        mOutsideActivityContext = context;
        AdNode node = getAdNodeBySlotId(context, request.slotId);
        // A missing node, or one with no flows, fails at once without touching the cache.
        if (node == null || node.flows == null || node.flows.isEmpty()) {
            listener.onLoadFailed(new AdError(request.slotId, "no ad config for this slot"));
            return;
        }
        // peekCache also evicts an expired entry, so a stale ad is not delivered here.
        Object cached = peekCache(request.slotId);
        if (cached != null) {
            // A show request takes the cached ad out; a preload leaves it for a later show. The
            // expiry entry stays until peekCache finds it past its time or done overwrites it.
            if (!request.preLoad) {
                cache.remove(request.slotId);
            }
            deliver(request, cached, listener);
            return;
        }
        // Only a preload that has to go to the network gets here, since one served from the cache
        // returned above.
        if (request.preLoad) {
            registerBatteryReceiver(context, request);
        }
        // Each load works on node.copy with the requested width and height, starting from the
        // first flow with no error yet.
        loadFlow(context, request, node.copy(request.width, request.height), 0, listener, null);
    }

    private void loadFlow(final Context context, final AdRequest request, final AdNode node, final int index,
                          final OnAdLoadListener listener, AdError lastError) {
        // Past the last flow, the load fails with the error of the last flow tried, or "no fill"
        // if none gave one; for example, two flows that both failed report the second flow's
        // error.
        if (index >= node.flows.size()) {
            listener.onLoadFailed(lastError != null ? lastError : new AdError(node.slot_id, "no fill"));
            return;
        }
        AdFlow flow = node.flows.get(index);
        // A null adapter means the platform matched no known network; that flow is skipped with
        // its own error as the latest one.
        BaseAdAdapter adapter = createAdapter(context, request, node, flow);
        if (adapter == null) {
            loadFlow(context, request, node, index + 1, listener,
                    new AdError(node.slot_id, "unknown ad network " + flow.platform));
            return;
        }
        adapter.request = request;
        adapter.adListener = new BaseAdAdapter.AdapterListener() {
            // Only the first callback of this adapter counts, so a late failure after a success
            // cannot start the next flow, and a second success cannot deliver twice.
            private boolean answered;

            private boolean firstAnswer() {
                boolean first = !answered;
                answered = true;
                return first;
            }

            @Override
            public void onAdLoaded(BaseAdAdapter loaded) {
                if (firstAnswer()) {
                    done(request, loaded, listener);
                }
            }

            @Override
            public void onNativeAdLoaded(BaseAdAdapter loaded) {
                if (firstAnswer()) {
                    done(request, loaded, listener);
                }
            }

            @Override
            public void onInterstitialLoaded(WrapInterstitialAd ad) {
                if (firstAnswer()) {
                    done(request, ad, listener);
                }
            }

            @Override
            public void onAdFailed(AdError error) {
                if (firstAnswer()) {
                    MyLog.d(MyLog.TAG, "slot " + node.slot_id + " flow " + index + " failed: " + error);
                    // Moves on to the next flow, so each flow is tried at most once per load.
                    loadFlow(context, request, node, index + 1, listener, error);
                }
            }
        };
        try {
            adapter.loadAd(index, flow);
        } catch (RuntimeException e) {
            adapter.adListener.onAdFailed(new AdError(node.slot_id, String.valueOf(e)));
        }
    }

    /**
     * Maps flow.platform to an adapter by exact, case-sensitive string match.
     */
    private BaseAdAdapter createAdapter(Context context, AdRequest request, AdNode node, AdFlow flow) {
        if ("inmobi".equals(flow.platform)) {
            return new InMobiAdapter(context, node);
        } else if ("loopme".equals(flow.platform)) {
            return new LoopMeAdAdapter(context, node);
        } else if ("mobfox".equals(flow.platform)) {
            // The Mobfox adapter needs a view group; a request with no parent gets a new, detached
            // FrameLayout.
            return new MobfoxAdAdapter(context, node,
                    request.parentViewGroup != null ? request.parentViewGroup : new FrameLayout(context));
        } else if ("vk".equals(flow.platform)) {
            return new VkNativeAdAdapter(context, node);
        } else if ("avazu".equals(flow.platform)) {
            return new AvazuAdAdapter(context, node);
        }
        return null;
    }

    private void done(AdRequest request, Object ad, OnAdLoadListener listener) {
        // Only preloads are cached; for example, an ad with no expire time preloaded at time t
        // stays usable until t + 3,600,000 ms.
        if (request.preLoad) {
            cache.put(request.slotId, ad);
            cacheExpireAt.put(request.slotId, System.currentTimeMillis() + expireTimeOf(ad));
        }
        deliver(request, ad, listener);
    }

    private void deliver(AdRequest request, Object ad, OnAdLoadListener listener) {
        // Interstitials skip view placement and go to their own callback.
        if (ad instanceof WrapInterstitialAd) {
            listener.onLoadInterstitialAd((WrapInterstitialAd) ad);
            return;
        }
        // Every ad that is not an interstitial is handled as an IAd.
        IAd iAd = (IAd) ad;
        // Preloads are never attached to a view; a show request replaces whatever the parent held,
        // and leaves it empty if the ad has no content view.
        if (!request.preLoad && request.parentViewGroup != null) {
            View view = iAd.getContentView();
            request.parentViewGroup.removeAllViews();
            if (view != null) {
                request.parentViewGroup.addView(view);
            }
        }
        listener.onLoad(iAd);
    }

    /**
     * The network's expire time, added to a time in ms, is used only when the ad exposes a
     * BaseNativeAd with a positive value; zero or less falls back to the one-hour default.
     */
    private long expireTimeOf(Object ad) {
        NativeAd nativeAd = ad instanceof IAd ? ((IAd) ad).getNativeAd() : null;
        if (nativeAd instanceof BaseNativeAd && ((BaseNativeAd) nativeAd).getExpireTime() > 0) {
            return ((BaseNativeAd) nativeAd).getExpireTime();
        }
        return DEFAULT_CACHE_EXPIRE;
    }

    private Object peekCache(String slotId) {
        Long expireAt = cacheExpireAt.get(slotId);
        // A slot with no expiry entry is kept as is, and expiry is checked only when something
        // asks for the slot.
        if (expireAt != null && expireAt < System.currentTimeMillis()) {
            cache.remove(slotId);
            cacheExpireAt.remove(slotId);
        }
        return cache.get(slotId);
    }

    /** While the phone charges, preloads again the slots whose cached ad is gone. */
    private void registerBatteryReceiver(Context context, AdRequest request) {
        // Remembered even when the receiver already exists, so every preloaded slot gets replayed.
        preloads.put(request.slotId, request);
        if (batteryReceiver != null) {
            return;
        }
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Works on a snapshot, since loadAd on a preload writes back into preloads.
                for (AdRequest preload : new ArrayList<>(preloads.values())) {
                    if (!hasAdCache(preload.slotId)) {
                        // The result is ignored; a successful reload still lands in the cache
                        // through done because the request is a preload.
                        loadAd(receiverContext, preload, new OnAdLoadListener() {
                            @Override
                            public void onLoad(IAd ad) {
                            }

                            @Override
                            public void onLoadFailed(AdError adError) {
                            }

                            @Override
                            public void onLoadInterstitialAd(WrapInterstitialAd ad) {
                            }
                        });
                    }
                }
            }
        };
        // The application context outlives the requesting activity, so the receiver registered on
        // it stays valid after that activity ends.
        receiverContext = context.getApplicationContext();
        receiverContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    /** Stops the charging preloads (the app is leaving). */
    public void unregisterBatteryReceiver() {
        if (batteryReceiver != null) {
            try {
                receiverContext.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException e) {
                MyLog.w(MyLog.TAG, "battery receiver was not registered");
            }
            // Cleared so that the next preload registers a new receiver; preloads is kept, so
            // earlier slots are replayed again then.
            batteryReceiver = null;
        }
    }
}
