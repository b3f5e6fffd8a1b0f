package mobi.melvono.adlibrary.internal.utils;

/**
 * String helpers of the ad library.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The trimmed text as an int, or the default when it is not a number. */
    public static int valueOfInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
