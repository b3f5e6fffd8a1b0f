/*
 * Converts dp and sp sizes to pixels with the context's display metrics, reads the screen height
 * in pixels, and checks e-mail text against the platform's address pattern.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * The cast truncates the float result, so at density 1.5 a 3 dp value gives 4.5 and returns 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isValidEmail(String email) {
        // Null or empty text returns false without reaching the matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
