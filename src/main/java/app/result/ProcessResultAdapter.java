/*
 * Shows the result screen as a vertical stack of cards, one per BaseCardData entry. Because
 * getItemViewType returns the position itself, onCreateViewHolder receives a position as its view
 * type, looks up that entry and builds the BaseCard subclass that matches its card type.
 * onBindViewHolder then only calls bindView on the card kept in MyViewHolder. The listeners handed
 * to setCardCallbacks are passed into optimize and smart-charger cards when those are built, and
 * update replaces the whole data copy and refreshes the list.
 */
package app.result;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.view.card.AppLockCard;
import com.ixvidex.doctor.view.card.SimpleGridCard;
import com.ixvidex.doctor.view.card.model.BaseCardData;
import com.ixvidex.doctor.view.card.model.CommonCardData;
import com.ixvidex.doctor.view.card.model.GeneralCardData;
import com.ixvidex.doctor.view.card.model.SimpleCardData;
import com.ixvidex.doctor.view.card.model.SimpleGridCardData;

import java.util.ArrayList;
import java.util.List;

import app.card.AdCardData;
import app.card.AdvertiseCard;
import app.card.AppLockCardData;
import app.card.BaseCard;
import app.card.BatteryCard;
import app.card.BatteryCardData;
import app.card.CardPagerHolder;
import app.card.CommonCard;
import app.card.FastChargerCardData;
import app.card.FunctionCard;
import app.card.FunctionCardData;
import app.card.IgnoreCardData;
import app.card.IgnoreCardHolder;
import app.card.OptimizeCard;
import app.card.PagerCardData;
import app.card.RateCardView;
import app.card.ScanSummaryCardData;
import app.card.ScanWeekCardData;
import app.card.ScoreCardData;
import app.card.ShareCardData;
import app.card.ShareCardView;
import app.card.SimpleCardView;
import app.card.SmartChargerCard;
import app.card.StatusCardView;
import app.card.TimesCardView;

import org.dragonboy.alog.ALog;

public class ProcessResultAdapter extends RecyclerView.Adapter {

	private LayoutInflater mInflater;
	/**
	 * Holds a copy of the list passed to the constructor or update, so later changes to the
	 * caller's list are not seen.
	 */
	final List<BaseCardData> mCardData = new ArrayList<BaseCardData>();
	private Context mContext;
	private final String TAG = "ProcessResultAdapter";
	/**
	 * Passed into each SmartChargerCard when it is created, and null until setCardCallbacks runs.
	 */
	SmartChargerCard.FlipListener mCardCallback;
	OptimizeCard.OptimizeListener mGeneralCallback;
	private Handler handler = new Handler();

	/**
	 * A null list leaves the adapter empty instead of failing.
	 */
	public ProcessResultAdapter(Context context, List<BaseCardData> resultList) {
		mContext = context;
		if (resultList != null) {
			mCardData.addAll(resultList);
		}
	}

	/**
	 * viewType is the adapter position (see getItemViewType), which is why it can index mCardData
	 * directly. Every card type in the data needs a case here, because baseCard stays null
	 * otherwise and createView would then be called on null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		mInflater = LayoutInflater.from(mContext);
		BaseCardData cardData = mCardData.get(viewType);
		BaseCard baseCard = null;
		switch (cardData.getCardType()) {
		case ScoreCard:
			baseCard = new RateCardView(mContext, (ScoreCardData) cardData);
			break;
		case CommonCard:
			baseCard = new CommonCard(mContext, (CommonCardData) cardData);
			break;
		case SimpleGridCard:
			baseCard = new SimpleGridCard(mContext, (SimpleGridCardData) cardData);
			break;
		case SimpleCard :
			baseCard = new SimpleCardView(mContext, (SimpleCardData) cardData );
			break;
		case PagerCard:
			baseCard = new CardPagerHolder(mContext, (PagerCardData) cardData);
			break;
		case ScanSummerCard:
			baseCard = new StatusCardView(mContext, (ScanSummaryCardData) cardData);
			break;
		case ShareCard:
			baseCard = new ShareCardView(mContext, (ShareCardData) cardData);
			break;
		case ScanWeekCard:
			baseCard = new TimesCardView(mContext, (ScanWeekCardData) cardData);
			break;
		case GeneralCard:
			// The callback is read at creation, so setCardCallbacks must run before the first view
			// holder is created.
			baseCard = new OptimizeCard(mContext, (GeneralCardData) cardData, mGeneralCallback);
			break;
		case AdvertiseMent:
			baseCard = new AdvertiseCard(mContext, (AdCardData) cardData);
			break;
		case Battery:
			baseCard = new BatteryCard(mContext, (BatteryCardData) cardData);
			break;
		case IgnoreCard:
			baseCard = new IgnoreCardHolder(mContext, (IgnoreCardData) cardData);
			break;
		case FuncitonCard:
			baseCard = new FunctionCard(mContext, (FunctionCardData) cardData);
			break;
		case FastCharger:
			baseCard = new SmartChargerCard(mContext, (FastChargerCardData) cardData, mCardCallback);
			break;
		case AppLock:
			baseCard = new AppLockCard(mContext, (AppLockCardData) cardData);
			break;
		}

		// The card inflates its own view into the parent, and the last position then has its
		// margins adjusted before the holder is built.
		View cardView = baseCard.createView(viewGroup);
		setLastItemMarginBottom(cardView, viewType);

		return new MyViewHolder(cardView, baseCard, cardData);
	}

	public void setCardCallbacks(SmartChargerCard.FlipListener callback, OptimizeCard.OptimizeListener generalCallback ) {
		this.mCardCallback = callback;
		mGeneralCallback = generalCallback ;
	}

	/**
	 * Each holder belongs to one position, so binding just asks the card built for that position
	 * to refresh from its own data, and the position argument is not needed.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		((MyViewHolder) viewHolder).mBaseCard.bindView();
	}

	/**
	 * A separate view type per position stops RecyclerView from reusing one card's view at a
	 * position of another card type, and lets onCreateViewHolder find the data for the view it
	 * builds. With five cards the types are 0 to 4.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return mCardData.size();
	}

	/**
	 * Only forwards to RecyclerView; no card is released or unbound on detach.
	 */
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}

	/**
	 * Keeps the card object next to its view so onBindViewHolder can call bindView on it.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public BaseCard mBaseCard;
		public BaseCardData mBaseCardData;

		public MyViewHolder(View itemView, BaseCard baseCard, BaseCardData cardData) {
			super(itemView);
			mBaseCard = baseCard;
			mBaseCardData = cardData;
		}
	}

	/**
	 * Only the last position changes: with four cards, position 3 gets all four margins from the
	 * result_last_item_margin_top dimension, while other positions keep their params. The check
	 * uses the list size at holder creation, and the view must already carry
	 * RecyclerView.LayoutParams or the cast fails.
	 */
	private void setLastItemMarginBottom(View container, int position) {
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
		int right = (int) mContext.getResources().getDimension(R.dimen.result_last_item_margin_top);
		int top = (int) mContext.getResources().getDimension(R.dimen.result_last_item_margin_top);
		if (position == mCardData.size() - 1) {
			params.setMargins(right, top, right, top);
		}
		container.setLayoutParams(params);
	}

	/**
	 * 更新广告数据源.
	 */
	public void update(List<BaseCardData> cards) {
		// Logs the incoming size at level 4, with 0 for null, and clears before copying so that a
		// null list empties the adapter. notifyDataSetChanged then makes RecyclerView refresh from
		// the new copy.
		ALog.d(TAG, 4, "Ad_DataSet size " + (cards != null ? cards.size() : 0));
		mCardData.clear();
		if (cards != null) {
			mCardData.addAll(cards);
		}
		notifyDataSetChanged();
	}

}
