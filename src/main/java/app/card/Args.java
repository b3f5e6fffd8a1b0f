/*
 * Holds one stats event's values and joins them with commas for its text form, e.g. Args.of("a",
 * 3) gives "a,3"; a null value becomes "null".
 */
package app.card;

import android.text.TextUtils;

/**
 * The values of one stats event.
 */
public class Args {
    private final Object[] values;

    private Args(Object[] values) {
        this.values = values;
    }

    public static Args of(Object... values) {
        return new Args(values);
    }

    @Override
    public String toString() {
        return TextUtils.join(",", values);
    }
}
