package com.ixvidex.doctor.view.card.model;

/**
 * Data of one card on the result screen. The type picks the card view that shows it.
 */
public abstract class BaseCardData {

    public enum CardType {
        ScoreCard, CommonCard, SimpleGridCard, SimpleCard, PagerCard, ScanSummerCard, ShareCard,
        ScanWeekCard, GeneralCard, AdvertiseMent, Battery, IgnoreCard, FuncitonCard, FastCharger, AppLock
    }

    public enum CardViewType {
        NORMAL
    }

    /**
     * Set once the card has been counted as shown.
     */
    private boolean analysed;

    public abstract CardType getCardType();

    public CardViewType getCardViewType() {
        return CardViewType.NORMAL;
    }

    public boolean isAnalysed() {
        return analysed;
    }

    public void setAnalysed(boolean analysed) {
        this.analysed = analysed;
    }
}
