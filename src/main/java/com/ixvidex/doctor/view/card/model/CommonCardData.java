/*
 * Holds the fixed content of one promotion card. The constructor sets it once and it is only read
 * afterwards. Its card type is always CommonCard, while CommonCardType names which promotion the
 * card is.
 */
package com.ixvidex.doctor.view.card.model;

/**
 * A promotion card: title, text, button, icon and background image.
 */
public class CommonCardData extends BaseCardData {

    public enum CommonCardType {
        PHONEBOOSTER, PROTECTION, FACEBOOK, POWWERSAVE, COOLDOWN
    }

    private String title;
    private String content;
    private String buttonText;
    /**
     * Drawable resource ids, as ints, for the icon and the background image.
     */
    private int iconRes;
    private int backgroundRes;
    /**
     * Which promotion the card stands for, kept apart from the card type that picks the view.
     */
    private CommonCardType type;

    public CommonCardData(String title, String content, String buttonText, int iconRes, int backgroundRes,
                          CommonCardType type) {
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.type = type;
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

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public CommonCardType getType() {
        return type;
    }

    @Override
    public CardType getCardType() {
        return CardType.CommonCard;
    }
}
