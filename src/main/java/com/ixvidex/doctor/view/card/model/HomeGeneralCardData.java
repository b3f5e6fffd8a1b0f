package com.ixvidex.doctor.view.card.model;

/**
 * A home card with an icon, a title, a description and an action text; the type says which
 * screen the card opens.
 */
public class HomeGeneralCardData extends BaseHomeCardData {

    public enum GeneralCardType {
        BATTERY, SDSCAN, NOTIFICATION_CLEANER
    }

    private String title;
    private String desc;
    private String actionText;
    private int iconResId;
    private GeneralCardType type;

    public HomeGeneralCardData(String title, String desc, String actionText, int iconResId, GeneralCardType type) {
        this.title = title;
        this.desc = desc;
        this.actionText = actionText;
        this.iconResId = iconResId;
        this.type = type;
    }

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.GeneralCard;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getActionText() {
        return actionText;
    }

    public int getIconResId() {
        return iconResId;
    }

    public GeneralCardType getType() {
        return type;
    }
}
