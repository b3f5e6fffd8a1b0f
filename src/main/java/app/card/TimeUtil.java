package app.card;

import java.util.Calendar;

/**
 * Day and time differences against the current time.
 */
public class TimeUtil {

    /**
     * Whole days from the given date ("yyyy-MM-dd", time part ignored) to today; 1 when no date is given.
     */
    public static long timeSince(String date) {
        long time = PrefsUtil.parseTime(date == null || date.length() < 10 ? date : date.substring(0, 10));
        if (time <= 0) {
            return 1;
        }
        return (startOfDay(System.currentTimeMillis()) - startOfDay(time)) / 86400000L;
    }

    /** Milliseconds since the given time. */
    public static long elapsedSince(long time) {
        return System.currentTimeMillis() - time;
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
