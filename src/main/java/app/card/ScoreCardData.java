/*
 * Card model with no fields that reports the ScoreCard type and is rendered by RateCardView.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class ScoreCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.ScoreCard;
    }
}
