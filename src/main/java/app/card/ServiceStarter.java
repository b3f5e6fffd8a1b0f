package app.card;

import android.content.Context;

/**
 * Starts the push alarms again, e.g. after a newer push config arrived.
 */
public class ServiceStarter {
    public static void start(Context context, boolean force) {
        AlarmScheduler.getInstance(context).schedule(force);
    }
}
