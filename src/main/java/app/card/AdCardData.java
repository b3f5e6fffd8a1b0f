/*
 * Card model for an advertisement that holds an ad object, a placement string and a view type, all
 * set by the three-argument constructor. getCardType always reports AdvertiseMent.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

import mobi.melvono.adlibrary.internal.ad.IAd;

public class AdCardData extends BaseCardData {

    BaseCardData.CardViewType viewType;

    /**
     * Leaves viewType, ad and placement null, so getCardViewType, getAd and getPlacement all
     * return null.
     */
    public AdCardData(){}

    @Override
    public CardViewType getCardViewType() {
        return viewType;
    }

    public AdCardData(IAd ad, String placement, BaseCardData.CardViewType viewType){
        this.viewType = viewType;
        this.ad = ad;
        this.placement =placement;
    };
    private IAd ad;
    private String placement;

    @Override
    public BaseCardData.CardType getCardType() {
        return BaseCardData.CardType.AdvertiseMent;
    }

    public String getPlacement() {
        return placement;
    };
    public IAd getAd(){
        return ad;
    }
}
