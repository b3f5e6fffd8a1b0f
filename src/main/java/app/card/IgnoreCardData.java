package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

/**
 * All values are fixed at construction and have no setters. count is stored without any range
 * check.
 */
public class IgnoreCardData extends BaseCardData {
    private int count;
    private  String title;
    private  String message;
    private  int iconResId;

    public int getCount() {
        return count;
    }

    public IgnoreCardData(int count, String title, String message, int iconResId){
        this.count=count;
        this.title = title;
        this.message = message;
        this.iconResId=iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getIconResId() {
        return iconResId;
    }

    @Override
    public CardType getCardType() {
        return CardType.IgnoreCard;
    }
}
