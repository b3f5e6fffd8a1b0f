/*
 * Adapts the LoopMe SDK to the library's BaseAdAdapter contract for "fullscreen" and "banner"
 * flows. loadAd stores the flow and rebuilds both listeners. It then either takes a
 * LoopMeInterstitial for flow.key, starts its load and wraps it in a WrapInterstitialAd, or takes
 * a LoopMeBanner, binds it to a reused LoopMeBannerView and loads it. The SDK callbacks record
 * request, fill, fail, show and click events through DotAdEventsManager, tagged with a per-load
 * session id, and pass results on to the inherited adListener. Any other flow type only records a
 * request event and starts no load.
 */
package mobi.melvono.adlibrary.internal.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.loopme.LoopMeBanner;
import com.loopme.LoopMeBannerView;
import com.loopme.LoopMeInterstitial;
import com.loopme.common.LoopMeError;

import java.util.HashMap;
import java.util.UUID;

import lib.ads.core.model.AdError;
import lib.ads.core.model.AdFlow;
import lib.ads.core.model.AdNode;
import lib.ads.core.model.NativeAd;

import mobi.melvono.adlibrary.internal.ad.AdTypeNames;
import mobi.melvono.adlibrary.internal.ad.OnAdClickListener;
import mobi.melvono.adlibrary.internal.ad.OnCancelAdListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.melvono.adlibrary.internal.dot.DotAdEventsManager;
import mobi.melvono.adlibrary.internal.utils.AdUtils;
import mobi.melvono.adlibrary.internal.utils.MyLog;

public class LoopMeAdAdapter extends BaseAdAdapter
{
	/**
	 * Supplies the slot id and name used in every event name, and the banner size when width is
	 * non-zero.
	 */
	private AdNode adNode;
	private AdFlow flow;

	private Context context;

	/**
	 * Replaced on every fullscreen load; the interstitial callbacks read its session id when they
	 * fire, so they tag events with the newest wrapper's id.
	 */
	private WrapInterstitialAd wrapInterstitialAd;
	private LoopMeInterstitial interstitial;
	/**
	 * A fresh UUID for each banner load; it tags that load's request, fill, fail and show events.
	 */
	private String bannerSessionId;
	private LoopMeBanner banner;
	private LoopMeInterstitial.Listener interstitialListener;
	private LoopMeBanner.Listener bannerListener;
	/**
	 * Created once and reused on later loads, so its size is fixed by the adNode width and height
	 * seen at the first banner load.
	 */
	private LoopMeBannerView bannerView;
	private OnCancelAdListener cancelListener;
	private OnAdClickListener clickListener;

	public LoopMeAdAdapter(Context context, AdNode adNode)
	{
		super(context);
		this.adNode = adNode;
		this.context = context;
	}

	@Override
	public void loadAd(final int flowIndex, AdFlow flow)
	{
		MyLog.i(MyLog.TAG,"new LoopMeAdAdapter loadAd    Ad id:"+adNode.slot_id+" Ad name:"+adNode.slot_name);
		this.flow = flow;
		// Listeners are rebuilt on each call so they capture the current flow, and they must exist
		// before the setListener calls below.
		initListeners(flow);//初始化广告加载的监听器
		if (flow.type.equals("fullscreen"))//全屏广告
		{
			// The instance is only fetched the first time, so later fullscreen loads reuse it
			// under the key of that first call.
			if (interstitial == null)
				interstitial = LoopMeInterstitial.getInstance(flow.key, context.getApplicationContext());
			interstitial.setListener(interstitialListener);
			interstitial.load();
			// The wrapper is built after load() starts and carries the interstitial, node and
			// flowIndex to whoever later shows it.
			wrapInterstitialAd=new WrapInterstitialAd(context,interstitial,adNode,flowIndex);
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPEME_FULL_REQUEST", "    Ad id:" + adNode.slot_id + " sessionID:" + wrapInterstitialAd.getSessionID());
		}
		else if (flow.type.equals("banner"))//banner广告
		{
			// Unlike the view, the banner object is fetched on every load for the current key,
			// because onLoopMeBannerHide destroys it.
			banner = LoopMeBanner.getInstance(flow.key, context.getApplicationContext());
			if (bannerView == null)
			{
				// A width of 0 means no size is configured, so a 320 by 250 dp box is used,
				// converted to pixels by AdUtils.dip2px.
				if (adNode.width == 0)
					bannerView = new LoopMeBannerView(context, AdUtils.dip2px(context,320), AdUtils.dip2px(context,250));
				else
					bannerView = new LoopMeBannerView(context, AdUtils.dip2px(context,adNode.width), AdUtils.dip2px(context,adNode.height));
			}
			// The id is set before load() so that every callback of this load reads the same
			// value.
			bannerSessionId = UUID.randomUUID().toString();
			banner.setListener(bannerListener);
			// The view is bound before load() so that show() in the success callback renders into
			// bannerView.
			banner.bindView(bannerView);

			banner.load();
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_REQUEST", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId);
		}
		else
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_REQUEST_ADMOB_OTHER_AD", "    Ad id:" + adNode.slot_id + " Ad name:" + adNode.slot_name);
	}

	//初始化监听器
	public void initListeners(final AdFlow flow)
	{
		bannerListener = new LoopMeBanner.Listener()
		{
			@Override
			public void onLoopMeBannerLoadSuccess(final LoopMeBanner loopMeBanner)
			{
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_FILLED", "    Ad id:" + adNode.slot_id +" sessionID:"+bannerSessionId);
                MyLog.d(MyLog.TAG,"isReady:"+loopMeBanner.isReady());
                MyLog.d(MyLog.TAG,"isLoading:"+loopMeBanner.isLoading());
                MyLog.d(MyLog.TAG,"isShowing:"+loopMeBanner.isShowing());
				// The banner is shown as soon as it fills, and only then is the adapter reported
				// as loaded; adListener is not null-checked on this path.
				loopMeBanner.show();
				adListener.onAdLoaded(LoopMeAdAdapter.this);
			}

			@Override
			public void onLoopMeBannerLoadFail(final LoopMeBanner loopMeBanner, LoopMeError loopMeError)
			{
				MyLog.v(MyLog.TAG, "onLoopMeBannerLoadFail");
				HashMap<String, String> extra = new HashMap<>();
				// The fail event is only recorded for banner flows with a view, but adListener is
				// told of the failure either way.
				if (flow.type.equals("banner") && bannerView != null)
				{
					extra.put("ADMOB_BANNER_FAIL", loopMeError.getMessage());
					DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_FAIL", "", "    Ad id:" + adNode.slot_id + " sessionID:" + bannerSessionId, null, extra);
				}
				if (adListener != null)
				{
					AdError adError = new AdError();
					// Banner failures carry the slot id, while interstitial failures below set
					// only the message.
					adError.slotid = adNode.slot_id;
					adError.adError = loopMeError.getMessage();
					adListener.onAdFailed(adError);
				}
			}

			@Override
			public void onLoopMeBannerShow(final LoopMeBanner loopMeBanner)
			{
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_PLATFORM_SHOW", "    Ad id:" + adNode.slot_id+" sessionID:"+bannerSessionId);
			}

			@Override
			public void onLoopMeBannerHide(final LoopMeBanner loopMeBanner)
			{
				// Destroying on hide is why loadAd fetches the banner again instead of keeping it.
				if (loopMeBanner != null)
					loopMeBanner.destroy();
			}

			@Override
			public void onLoopMeBannerClicked(final LoopMeBanner loopMeBanner)
			{
				MyLog.v(MyLog.TAG, "onLoopMeBannerClicked");
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_CLICK", "    Ad id:" + adNode.slot_id);
				// The click event is always recorded, and the click listener is optional.
				if (clickListener != null)
					clickListener.onAdClicked();
			}

			@Override
			public void onLoopMeBannerVideoDidReachEnd(final LoopMeBanner loopMeBanner)
			{
			}

			@Override
			public void onLoopMeBannerLeaveApp(final LoopMeBanner loopMeBanner)
			{
			}

			@Override
			public void onLoopMeBannerExpired(final LoopMeBanner loopMeBanner)
			{
			}
		};

		interstitialListener = new LoopMeInterstitial.Listener()
		{
			@Override
			public void onLoopMeInterstitialLoadSuccess(final LoopMeInterstitial loopMeInterstitial)
			{
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPEME_FULL_FILLED", "    Ad id:" + adNode.slot_id + " Ad name:" + adNode.slot_name+" sessionID:"+wrapInterstitialAd.getSessionID());
				// Callers receive the wrapper built in loadAd, not this adapter.
				adListener.onInterstitialLoaded(wrapInterstitialAd);
			}

			@Override
			public void onLoopMeInterstitialLoadFail(final LoopMeInterstitial loopMeInterstitial, LoopMeError loopMeError)
			{
				HashMap<String, String> extra = new HashMap<>();
				// The fail event needs the wrapper for its session id, so it is skipped when no
				// wrapper exists yet.
				if (wrapInterstitialAd != null && flow.type.equals("fullscreen"))
				{
					extra.put("LOOPEME_FULL_FAIL", loopMeError.getMessage());
					DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_ADMOB_FULL_FAIL", "", "    Ad id:" + adNode.slot_id + " sessionID:" + wrapInterstitialAd.getSessionID(), null, extra);
				}
				if (adListener != null)
				{
					AdError adError = new AdError();
					adError.adError = loopMeError.getMessage();
					adListener.onAdFailed(adError);
				}
			}

			@Override
			public void onLoopMeInterstitialShow(final LoopMeInterstitial loopMeInterstitial)
			{
				DotAdEventsManager.getInstance(null).sendEvent(adNode.slot_name + "_LOOPEME_FULL_EXPRESS", "  Ad id:" + adNode.slot_id);
			}

			@Override
			public void onLoopMeInterstitialHide(final LoopMeInterstitial loopMeInterstitial)
			{
			}

			@Override
			public void onLoopMeInterstitialClicked(LoopMeInterstitial loopMeInterstitial)
			{
				// Click events are only recorded for a fullscreen flow that has a wrapper.
				if (wrapInterstitialAd != null && flow.type.equals("fullscreen"))
					DotAdEventsManager.getInstance(null).sendEvent(adNode.slot_name + "_LOOPEME_FULL_CLICK", "  Ad id:" + adNode.slot_id +" sessionID:"+wrapInterstitialAd.getSessionID());
			}

			@Override
			public void onLoopMeInterstitialLeaveApp(final LoopMeInterstitial loopMeInterstitial)
			{
			}

			@Override
			public void onLoopMeInterstitialVideoDidReachEnd(final LoopMeInterstitial loopMeInterstitial)
			{
			}

			@Override
			public void onLoopMeInterstitialExpired(final LoopMeInterstitial loopMeInterstitial)
			{
			}
		};
	}


	@Override
	public AdNode getAdNode()
	{
		// Never returns null; callers get an empty AdNode when none was given.
		if (adNode != null)
			return adNode;
		return new AdNode();
	}

	@Override
	public View getAdView()
	{
		MyLog.w(MyLog.TAG, "platform LoopMeAdManger getAdView");
		// Null until a banner flow has been loaded; after that it returns the same view for any
		// flow.
		return bannerView;
	}

	@Override
	public NativeAd getNativeAd()
	{
		return null;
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

	@Override
	public void setOnAdClickListener(OnAdClickListener onAdClickListener)
	{
		clickListener = onAdClickListener;
	}

	@Override
	public void setOnAdTouchListener(View.OnTouchListener onTouchListener)
	{
		// Only applied when a view already exists, so a listener set before the first banner load
		// is not attached later.
		if (bannerView != null)
			bannerView.setOnTouchListener(onTouchListener);
	}

	@Override
	public void showCustomAdView()
	{
		if (getNativeAd() != null)
		{
			DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_" + AdTypeNames.NAMES[getNativeAd().getAdType()], "  Ad id:" + adNode.slot_id + "Ad title: SessionId:");
			getNativeAd().setIsShowed();
		}

		AdFlow flow = getFlow();
		if (flow != null)
		{
			// Only banner flows record a show event here.
			if ("banner".equals(flow.type))
				DotAdEventsManager.getInstance(context).sendEvent(adNode.slot_name + "_LOOPME_BANNER_SHOW", "  Ad id:" + adNode.slot_id);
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
		// Destroys the current banner; the view and the interstitial stay as they are.
		if (banner != null)
			banner.destroy();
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
