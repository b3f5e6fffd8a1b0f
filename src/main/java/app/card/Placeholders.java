/*
 * Groups four empty nested classes named after image, banner, text and button slots.
 */
package app.card;

public class Placeholders {
    public static class ImageSlot{

    }

    public static class BannerSlot{

    }

    public static class TextSlot{

    }

    public static class ButtonSlot{

    }
}
