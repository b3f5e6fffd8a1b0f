package com.ixvidex.doctor.view.card.model;

/**
 * Data of one card on the home screen. The type picks the holder that shows it.
 */
public abstract class BaseHomeCardData {

    public enum HomeCardType {
        GeneralCard, ShareCard, ScoreCard, FunctionCard
    }

    /**
     * Set once the card has been counted as shown.
     */
    private boolean analysed;

    public abstract HomeCardType getHomeCardType();

    public boolean isAnalysed() {
        return analysed;
    }

    public void setAnalysed(boolean analysed) {
        this.analysed = analysed;
    }
}
