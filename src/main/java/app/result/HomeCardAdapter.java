/*
 * Gives each card data object a view type equal to its index in mTypes, adding an object the first
 * time it is looked up. onCreateViewHolder reads the object back by that type and builds the card
 * holder for its home card type. Binding only asks the holder's card to bind itself. mTypes only
 * grows: update replaces the shown list but keeps earlier objects and their types.
 */
package app.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixvidex.doctor.view.card.model.BaseHomeCardData;
import com.ixvidex.doctor.view.card.model.HomeGeneralCardData;

import java.util.ArrayList;
import java.util.List;

import app.card.BaseCard;
import app.card.FunctionCardHolder;
import app.card.FunctionHomeCardData;
import app.card.GeneralCardHolder;
import app.card.RateCardHolder;
import app.card.ScanResultCardData;
import app.card.ScoreHomeCardData;
import app.card.ShareCardHolder;

/**
 * The home cards. A card is built for one data object, so each data object gets a view type of
 * its own: a replaced card (e.g. new share counts) gets a new view instead of a stale one.
 */
public class HomeCardAdapter extends RecyclerView.Adapter<HomeCardAdapter.CardHolder> {
    private final Context mContext;
    private final List<BaseHomeCardData> mCardData = new ArrayList<>();
    /**
     * Every data object seen so far; its index is its view type.
     */
    private final List<BaseHomeCardData> mTypes = new ArrayList<>();

    public HomeCardAdapter(Context context, List<BaseHomeCardData> cards) {
        mContext = context;
        if (cards != null) {
            mCardData.addAll(cards);
        }
    }

    public void update(List<BaseHomeCardData> cards) {
        mCardData.clear();
        if (cards != null) {
            mCardData.addAll(cards);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseHomeCardData data = mCardData.get(position);
        // indexOf compares with equals, so equal data objects share one view type, and holders for
        // it are built from the first one stored.
        int type = mTypes.indexOf(data);
        if (type < 0) {
            mTypes.add(data);
            type = mTypes.size() - 1;
        }
        return type;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always an index produced by getItemViewType, so this lookup stays within
        // mTypes.
        BaseHomeCardData data = mTypes.get(viewType);
        BaseCard card;
        switch (data.getHomeCardType()) {
            case GeneralCard:
                card = new GeneralCardHolder(mContext, (HomeGeneralCardData) data);
                break;
            case ShareCard:
                card = new ShareCardHolder(mContext, (ScanResultCardData) data);
                break;
            case ScoreCard:
                card = new RateCardHolder(mContext, (ScoreHomeCardData) data);
                break;
            // Every other card type is cast to FunctionHomeCardData; data of another class would
            // throw ClassCastException here.
            default:
                card = new FunctionCardHolder(mContext, (FunctionHomeCardData) data);
                break;
        }
        return new CardHolder(card.createView(parent), card);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // The position is not used: the card was built from the data object its view type stands
        // for.
        holder.card.bindView();
    }

    @Override
    public int getItemCount() {
        return mCardData.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final BaseCard card;

        CardHolder(View itemView, BaseCard card) {
            super(itemView);
            this.card = card;
        }
    }
}
