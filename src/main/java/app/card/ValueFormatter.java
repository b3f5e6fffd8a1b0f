package app.card;

/**
 * Number-to-text for event reports.
 */
public class ValueFormatter {

    /** The decimal text of the value; "" for null. */
    public static String format(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }
}
