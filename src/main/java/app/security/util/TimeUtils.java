package app.security.util;

import java.util.Calendar;

/**
 * Week boundaries for the scan counters.
 */
public class TimeUtils {

    /**
     * The start (midnight of the first day) of the current week, in milliseconds.
     */
    public static long getWeekStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        // setting the day of week may move forward past today in some calendars
        if (c.getTimeInMillis() > System.currentTimeMillis()) {
            c.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return c.getTimeInMillis();
    }
}
