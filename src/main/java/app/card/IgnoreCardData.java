package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

/**
 * All values are fixed at construction and have no setters. level is stored without any range
 * check.
 */
public class IgnoreCardData extends BaseCardData {
    private int iconResId;
    private  String title;
    private  String message;
    private  int level;

    public int getIconResId() {
        return iconResId;
    }

    public IgnoreCardData(int iconResId, String title, String message, int level){
        this.iconResId=iconResId;
        this.title = title;
        this.message = message;
        this.level=level;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public CardType getCardType() {
        return CardType.IgnoreCard;
    }
}
