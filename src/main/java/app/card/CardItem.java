package app.card;

/**
 * One shortcut of the function card: its text and icon resources and the code of the screen it
 * opens (0 scan, 1 clean, 2 boost, 3 battery, 4 CPU cooler).
 */
public class CardItem {
    private int descResId;
    private int iconResId;
    private int type;

    public CardItem(int descResId, int iconResId, int type) {
        this.descResId = descResId;
        this.iconResId = iconResId;
        this.type = type;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getType() {
        return type;
    }
}
