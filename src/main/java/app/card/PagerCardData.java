/*
 * Card model that wraps a list of other card models for the PagerCard type. It also holds a
 * selectedType that starts as null until setSelectedType is called. The list is kept as the
 * caller's reference.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

import java.util.List;

public class PagerCardData extends BaseCardData {

    public void setSelectedType(CardType selectedType) {
        this.selectedType = selectedType;
    }

    public CardType getSelectedType(){
        return selectedType;
    }

    private CardType selectedType;
    List<BaseCardData> cards;

    public PagerCardData(List<BaseCardData> cards){
        this.cards = cards;
    };

    public List<BaseCardData> getCards() {
        return cards;
    }

    @Override
    public CardType getCardType() {
        return CardType.PagerCard;
    }
}
