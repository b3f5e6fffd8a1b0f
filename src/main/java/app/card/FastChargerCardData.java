/*
 * Card model with no data of its own that reports the FastCharger card type.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class FastChargerCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.FastCharger;
    }
}
