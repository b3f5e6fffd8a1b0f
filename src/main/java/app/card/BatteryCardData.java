/*
 * Card model for the Battery card type. The title, subtitle and detail strings are set once in the
 * constructor without null checks and are exposed only through getters, since the class has no
 * setters.
 */
package app.card;

import com.ixvidex.doctor.view.card.model.BaseCardData;

public class BatteryCardData extends BaseCardData {
    private String title;
    private String subtitle;
    private String detail;

    public BatteryCardData( String title, String subtitle, String detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public String getTitle(){
        return title;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public String getDetail(){
        return detail;
    }

    @Override
    public CardType getCardType() {
        return CardType.Battery;
    }
}
