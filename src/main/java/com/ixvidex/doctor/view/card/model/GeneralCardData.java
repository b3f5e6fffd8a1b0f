package com.ixvidex.doctor.view.card.model;

/**
 * A suggestion card: icon on a coloured background, title, text and a button. The number is the
 * temperature for the CPU card (-1 when it is normal) and the junk size for the junk card.
 */
public class GeneralCardData extends BaseCardData {

    public enum GeneralCardType {
        BATTERY, CLEAN, PHONEBOOSTER, SDSCAN, CPUCOOLING, NOTIFICATION_CLEANER
    }

    private String title;
    private String content;
    private String buttonText;
    private int iconRes;
    private int iconBackgroundRes;
    private GeneralCardType type;
    private long number;

    public GeneralCardData(String title, String content, String buttonText, int iconRes, int iconBackgroundRes,
                           GeneralCardType type, long number) {
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.iconRes = iconRes;
        this.iconBackgroundRes = iconBackgroundRes;
        this.type = type;
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconBackgroundRes() {
        return iconBackgroundRes;
    }

    public GeneralCardType getType() {
        return type;
    }

    public long getTemperature() {
        return number;
    }

    @Override
    public CardType getCardType() {
        return CardType.GeneralCard;
    }
}
