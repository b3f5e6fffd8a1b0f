/*
 * Adapts MobFox banners and the app.card native and fullscreen loaders to BaseAdAdapter for
 * "native", "fullscreen" and "banner" flows. loadAd records the flow and its index, rebuilds all
 * three listeners and starts the matching load. That load is a NativeAdLoader for flow.key, a
 * reused FullscreenAd wrapped in WrapInterstitialAd, or a Banner inflated into the caller's
 * container with its size snapped to 300x250, 320x50 or 728x90. Callbacks record events through
 * DotAdEventsManager and report back to adListener: banners as this adapter, native ads through a
 * NativeAdAdapter bound to the container, and fullscreen ads through the wrapper. Banner error,
 * no-fill and close callbacks all share and clear the container field.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobfox.sdk.bannerads.Banner;

import java.util.HashMap;
import java.util.UUID;

import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.NativeAd;

import mobi.melvono.adlibrary.R;
import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;
import mobi.melvono.adlibrary.internal.utils.DeviceUtil;
import mobi.melvono.adlibrary.internal.utils.MyLog;

import app.card.BannerAdListener;
import app.card.FullscreenAd;
import app.card.FullscreenAdListener;
import app.card.NativeAdItem;
import app.card.NativeAdListener;
import app.card.NativeAdLoader;
import app.card.NativeAdResponse;

public class MobfoxAdAdapter extends BaseAdAdapter
{
	private AdNode adNode;
	private AdFlow flow;
	/**
	 * Recorded on each load and passed into the interstitial wrapper.
	 */
	private int flowIndex;

	private FullscreenAd interstitialAd;
	private NativeAdLoader nativeAdLoader;

	private FullscreenAdListener interstitialListener;
	private BannerAdListener bannerListener;
	private NativeAdListener nativeListener;

	private OnCancelAdListener cancelListener;
	private OnAdClickListener clickListener;

	private WrapInterstitialAd wrapInterstitialAd;
	private String bannerSessionId;
	private Banner mobfoxBanner;
	private String nativeSessionId;
	/**
	 * Null until onNativeReady fires; onNativeClick and setOnAdClickListener both read it.
	 */
	private mobi.melvono.adlibrary.internal.ad.nativead.NativeAdAdapter nativeAdAdapter;
	/**
	 * The caller's view group. The banner layout is inflated into it and the native ad is bound to
	 * it. Banner error (with adListener set), no fill (with adListener set) and close all set it
	 * to null, so anything later sees null here.
	 */
	private ViewGroup container;
	private ViewGroup bannerContainer;

	public MobfoxAdAdapter(Context context, AdNode adNode, ViewGroup container)
	{
		super(context);
		this.adNode = adNode;
		this.container = container;
	}

	@Override
	public void loadAd(final int flowIndex, AdFlow flow)
	{
		this.flowIndex = flowIndex;
		MyLog.d(MyLog.TAG,"new MobfoxAdAdapter loadAd    Ad id:"+adNode.slot_id+" Ad name:"+adNode.slot_name);
		this.flow = flow;
		initListeners(flow);
		if (flow.type.equals("native"))
		{
			// A fresh id for each native load; the fill and click events carry it, but the request
			// event below does not.
			nativeSessionId = UUID.randomUUID().toString();
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_NATIVE_REQUEST", "    Ad id:" + adNode.slot_id + " Ad name:" + adNode.slot_name);
            MyLog.d(MyLog.TAG, "MobfoxAdAdapter NATIVE");
            NativeAdLoader.setLoc(false);
            nativeAdLoader = new NativeAdLoader(context);
			nativeAdLoader.setListener(nativeListener);
			nativeAdLoader.load(flow.key);
		}
		else if (flow.type.equals("fullscreen"))
		{
			// The FullscreenAd is reused, but its inventory hash and listener are reset on every
			// load.
			if (interstitialAd == null)
				interstitialAd = new FullscreenAd(context);
			interstitialAd.setInventoryHash(flow.key);
			interstitialAd.setListener(interstitialListener);
			interstitialAd.load();
			// A new wrapper is made on every load, even when the ad object is reused.
			wrapInterstitialAd = new WrapInterstitialAd(context, interstitialAd, adNode, flowIndex);
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_InterstitialAd_REQUEST", "    Ad id:" + adNode.slot_id+" sessionID:"+wrapInterstitialAd.getSessionID());
			MyLog.d(MyLog.TAG, "MobfoxAdAdapter INTERSTITIAL");
		}
		else if ("banner".equals(flow.type))
		{
			bannerSessionId = UUID.randomUUID().toString();
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_BANNER_REQUEST", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId);
			//关闭广告中Loc的请求
            Banner.setLoc(false);
            MyLog.d(MyLog.TAG, "MobfoxAdAdapter BANNER");
            // Inflation only happens on the first banner load. With a non-null root, inflate
            // attaches the layout to container and returns container, and banner_container is then
            // found inside it.
            if (mobfoxBanner == null)
			{
				bannerContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mobfox_banner_view, container).findViewById(R.id.banner_container);
				mobfoxBanner = (Banner) bannerContainer.findViewById(R.id.mobfox_banner);
			}
			mobfoxBanner.setListener(bannerListener);
			mobfoxBanner.setR_floor(0.5f);
			// With no width set, a 320x50 smart banner is requested, while adNode keeps 0 for
			// width and height, so setDimensions below receives 0 and 0.
			if(adNode.width == 0){
                MyLog.d(MyLog.TAG, "MobfoxAdAdapter BANNER == 0");
                mobfoxBanner.setAdspace_height(50);
				mobfoxBanner.setAdspace_width(320);
				mobfoxBanner.setSmart(true);
			}
			else{
			    // The width snaps to a standard size: 1 to 300 becomes 300, 301 to 320 becomes
			    // 320, and anything above 320 or below 0 becomes 728. For example, 310 becomes
			    // 320. adNode is changed in place, so later loads see the snapped value.
			    if(adNode.width >= 0 && adNode.width <= 300){
			        adNode.width = 300;
                }else if (adNode.width > 300 && adNode.width <= 320){
			        adNode.width = 320;
                }else{
			        adNode.width = 728;
                }
				// Height follows the snapped width (300 gives 250, 320 gives 50, 728 gives 90) and
				// overwrites any configured height.
				if(adNode.width == 300){
					adNode.height = 250;
				}else if(adNode.width == 320){
					adNode.height = 50;
				}else{
					adNode.height = 90;
				}
				mobfoxBanner.setAdspace_height(adNode.height);
				mobfoxBanner.setAdspace_width(adNode.width);
				MyLog.d(MyLog.TAG, "MobfoxAdAdapter BANNER == 0:" + adNode.height);
				MyLog.d(MyLog.TAG, "MobfoxAdAdapter BANNER == 1:" + adNode.width);
			}
			// Receives the same width and height that were given to the ad space.
			DeviceUtil.setDimensions(mobfoxBanner,adNode.width,adNode.height);
			MyLog.d(MyLog.TAG,"Express-Key:"+flow.key);
            mobfoxBanner.setInventoryHash(flow.key);
			mobfoxBanner.c();

		}
	}

	//初始化监听器
	public void initListeners(final AdFlow flow)
	{
		bannerListener = new BannerAdListener()
		{
			@Override
			public void onBannerError(final View view, Exception e)
			{
				HashMap<String, String> extra = new HashMap<>();
				extra.put("AD_MOBFOX_BANNER_FAIL", e.getMessage());
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_BANNER_FAIL", "", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId, null, extra);
				// The container is only emptied and cleared when adListener is set.
				if (adListener != null)
				{
					AdError adError = new AdError();
					adError.slotid = adNode.slot_id;
					adError.extraMessage = e.getMessage();
					adListener.onAdFailed(adError);
					if (container != null)
						container.removeAllViews();
					container = null;
				}
			}

			@Override
			public void onBannerLoaded(final View view)
			{
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_BANNER_FILL", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId);
				// bannerContainer is emptied before adListener gets this adapter, whose getAdView
				// hands back mobfoxBanner.
				bannerContainer.removeAllViews();
				adListener.onAdLoaded(MobfoxAdAdapter.this);
			}

			@Override
			public void onBannerClosed(final View view)
			{
				// A close clears the container even when no cancel listener is set.
				if (cancelListener != null)
				{
					cancelListener.cancelAd();
					MyLog.d(MyLog.TAG,"addAd------onBannerClosed    Ad id:"+adNode.slot_id+" Ad name:"+adNode.slot_name);
				}
				container = null;
			}

			@Override
			public void onBannerFinished()
			{
				MyLog.d(MyLog.TAG, "addAd------onBannerFinished");
			}

			@Override
			public void onBannerClicked(final View view)
			{
				MyLog.d(MyLog.TAG, "addAd------onBannerClicked");
				if (clickListener != null)
				{
					clickListener.onAdClicked();
				}
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_BANNER_CLICK", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId);
			}

			@Override
			public void onBannerNoFill(final View view)
			{
				HashMap<String, String> extra = new HashMap<>();
				extra.put("ADMOB_BANNER_FAIL", "no fill");
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_BANNER_FAIL", "", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId, null, extra);
				if (adListener != null)
				{
					AdError adError = new AdError();
					adError.slotid = adNode.slot_id;
					adError.extraMessage = "no fill";
					adListener.onAdFailed(adError);
					// Unlike the error path, no-fill clears the field without removing views from
					// the container.
					container = null;
				}
			}
		};

		nativeListener = new NativeAdListener()
		{
			@Override
			public void onNativeReady(final NativeAdLoader nativeAdLoader, final NativeAdResponse nativeResponse, final NativeAdItem nativeAd)
			{
				MyLog.d(MyLog.TAG, "addAd------onNativeReady");
				// The item is prepared before it is wrapped and bound to the container.
				nativeAd.prepare(context);
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_NATIVE_FILL", "    Ad id:" + adNode.slot_id+" SesseionId:"+nativeSessionId);
				nativeAdAdapter = new mobi.melvono.adlibrary.internal.ad.nativead.NativeAdAdapter(nativeAd, adNode,nativeSessionId);
				// The response is bound into the caller's container before adListener is told that
				// the native ad loaded.
				nativeAdAdapter.bindData(nativeResponse, container);
				adListener.onNativeAdLoaded(MobfoxAdAdapter.this);
			}

			@Override
			public void onNativeError(final Exception e)
			{
				HashMap<String, String> extra = new HashMap<>();
				extra.put("error_message", e.getMessage());
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_NATIVE_FAIL", "", "    Ad id:" + adNode.slot_id, null, extra);
				if (adListener != null)
					adListener.onAdFailed(new AdError(adNode.slot_id, e.getMessage()));
			}

			@Override
			public void onNativeClick(final NativeAdItem nativeAd)
			{
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_NATIVE_CLICK", "    Ad id:" + adNode.slot_id + " SesseionId:" + nativeSessionId);
				// Relies on onNativeReady having set nativeAdAdapter, and forwards the click only
				// if a listener was handed to it.
				if (nativeAdAdapter.onAdClickListener != null)
					nativeAdAdapter.onAdClickListener.onAdClicked();
			}
		};

		interstitialListener = new FullscreenAdListener()
		{
			@Override
			public void onFinished()
			{
			}

			@Override
			public void onLoaded(final FullscreenAd ad)
			{
				// The fill event carries no slot id or session id, unlike the request event.
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_InterstitialAd_FILL", "");
				adListener.onInterstitialLoaded(wrapInterstitialAd);
				MyLog.d(MyLog.TAG, "addAd------onInterstitialLoaded");
			}

			@Override
			public void onFailed(final FullscreenAd ad, final Exception e)
			{
				MyLog.d(MyLog.TAG, "addAd------onInterstitialFailed");
                HashMap<String, String> extra = new HashMap<>();
                if (wrapInterstitialAd != null && flow.type.equals("fullscreen"))
                {
                    // String.valueOf turns a null message into the text "null" instead of putting
                    // null in the map.
                    extra.put("ADMOB_FULL_FAIL", String.valueOf(e.getMessage()));
                    DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_AD_MOBFOX_InterstitialAd_FAIL", "", "    Ad id:" + adNode.slot_id + " sessionID:" + wrapInterstitialAd.getSessionID(), null, extra);
                }
                if (adListener != null)
				{
					AdError adError = new AdError();
					adError.slotid = adNode.slot_id;
					// Only the slot id is filled in; the exception message goes into the event,
					// not the error.
					adListener.onAdFailed(adError);
				}
			}

			@Override
			public void onClosed(final FullscreenAd ad)
			{
				// Reads the wrapper's session id, so it expects a fullscreen load to have built
				// the wrapper.
				DotAdEventsManager.getInstance(null).sendEvent(adNode.slot_name + "_AD_MOBFOX_InterstitialAd_CLOSE", "  Ad id:" + adNode.slot_id + " sessionID:" + wrapInterstitialAd.getSessionID());
				if (cancelListener != null)
				{
					cancelListener.cancelAd();
					MyLog.i(MyLog.TAG,"addAd------onAdClosed    Ad id:"+adNode.slot_id+" Ad name:"+adNode.slot_name);
				}
			}

			@Override
			public void onClicked(final FullscreenAd ad)
			{
				DotAdEventsManager.getInstance(null).sendEvent(adNode.slot_name + "_AD_MOBFOX_InterstitialAd_CLICK", "  Ad id:" + adNode.slot_id + " sessionID:" + wrapInterstitialAd.getSessionID());
				if (clickListener != null)
					clickListener.onAdClicked();
			}

			@Override
			public void onShown(final FullscreenAd ad)
			{

			}
		};
	}

	@Override
	public AdNode getAdNode()
	{
		if (adNode != null)
			return adNode;
		return new AdNode();
	}

	@Override
	public View getAdView()
	{
		MyLog.w(MyLog.TAG, "platform AdmobAdManger banner back data is null");
		// Returns the banner only for banner flows; loadAd must have set flow first.
		return "banner".equals(flow.type) ? mobfoxBanner : null;
	}

	@Override
	public NativeAd getNativeAd()
	{
		// Null until a native ad is ready.
		return nativeAdAdapter;
	}

	@Override
	public void setOnCancelAdListener(OnCancelAdListener onCancelAdListener)
	{
		cancelListener = onCancelAdListener;
	}

	@Override
	public void registerViewForInteraction(View view)
	{

	}

	/**
	 * The listener is kept for banner and fullscreen clicks, and handed to the native ad once one
	 * exists.
	 */
	@Override
	public void setOnAdClickListener(OnAdClickListener onAdClickListener)
	{
		clickListener = onAdClickListener;
		// A native ad that loads after this call does not receive the listener, so it must be set
		// again after onNativeReady for native clicks to be passed on.
		if(nativeAdAdapter != null){
			nativeAdAdapter.onAdClickListener = onAdClickListener;
		}
	}

	@Override
	public void setOnAdTouchListener(View.OnTouchListener onTouchListener)
	{
		// Only applied once a banner has been inflated.
		if (mobfoxBanner != null)
			mobfoxBanner.setOnTouchListener(onTouchListener);
	}

	@Override
	public void showCustomAdView()
	{
		AdFlow flow = getFlow();
		if (flow != null)
		{
			// Only banner flows record a show event.
			if ("banner".equals(flow.type))
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_ADMOB_BANNER_SHOW", "  Ad id:" + adNode.slot_id + "Ad title: SessionId:");
		}
	}

	@Override
	public void setOnPrivacyIconClickListener(View.OnClickListener listener)
	{

	}

	@Override
	public String getAdPackageName()
	{
		return null;
	}

	@Override
	public AdFlow getFlow()
	{
		return flow;
	}

	@Override
	public int getFlowIndex()
	{
		return 0;
	}

	@Override
	public void release(ViewGroup viewGroup)
	{

	}

	@Override
	public View getPerformClickView()
	{
		return null;
	}

	@Override
	public String getIconUrl()
	{
		return null;
	}
}
