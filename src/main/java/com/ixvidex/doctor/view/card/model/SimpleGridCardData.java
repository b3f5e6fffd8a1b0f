package com.ixvidex.doctor.view.card.model;

/**
 * Carries no data; only its card type sets it apart.
 */
public class SimpleGridCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.SimpleGridCard;
    }
}
