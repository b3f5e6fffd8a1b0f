/*
 * Converts dp to pixels using the screen density, rounding to nearest: 10 dp at density 1.5 gives
 * 15.
 */
package mobi.melvono.adlibrary.internal.utils;

import android.content.Context;

/**
 * Sizes for the ad library.
 */
public class AdUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
