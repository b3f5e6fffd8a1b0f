/*
 * Schedules three repeating broadcasts to AvlActionReceiver, one per action name, each firing
 * every two hours after its own start delay. An alarm is skipped when a matching PendingIntent
 * already exists, unless force is true. In that case the old alarm is cancelled and set again.
 */
package app.result;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.card.DebugLog;

import app.receiver.AvlActionReceiver;

/**
 * @类描述: 设置定时推送闹钟
 */
public class PushAlarmScheduler {
    /**
     * One minute in milliseconds; half of it, 30,000 ms, is the start delay for configAvlAction.
     */
    public static long pushIntervalMs = 60*1000;//一分钟

    public static final void scheduleAlarms(Context context, boolean force) {
        // The first runs are staggered 10 s, 30 s and 40 s from now, and 2*60*60*1000 = 7,200,000
        // ms is the two-hour period.
        setAlarm(context, AvlConstants.ActionNames.avlConfigFileAction, 10*1000, 2 * 60 * 60 * 1000, force);//2小时检查一次
        setAlarm(context, AvlConstants.ActionNames.configAvlAction,  (pushIntervalMs / 2), 2 * 60 * 60 * 1000, force);
        setAlarm(context, AvlConstants.ActionNames.configWhiteBlackAction, 0+(40* 1000), 2 * 60 * 60 * 1000, force);

    }

    public static final void setAlarm(Context context, String action,
                                      long triggerTimeMillis, long intervalMillis, boolean force) {
        startAlarm(context, action, triggerTimeMillis, intervalMillis, force);
    }

    /**
     * With FLAG_NO_CREATE the call returns null instead of creating a PendingIntent, so a non-null
     * result means one with the same action and receiver already exists.
     */
    private static final boolean isAlarmSet(Context context, Intent intent) {
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_NO_CREATE);
        if (pi == null) {
            return false;
        }
        return true;
    }

    private static final void startAlarm(final Context context, final String action,
                                         final long triggerTimeMillis, final long intervalMillis, boolean force) {
        DebugLog.log("PushManager  alarm time :"+action+" triggletime:"+triggerTimeMillis+" toggletime:"+intervalMillis);
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, AvlActionReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        if (!force && isAlarmSet(appContext, intent)) {
            return;
        }

        // Time since boot, matching ELAPSED_REALTIME below, so wall-clock changes do not shift the
        // alarm and the alarm does not wake the device.
        long nowMillis = SystemClock.elapsedRealtime();

        PendingIntent pi = PendingIntent.getBroadcast(appContext, 0,
                intent, 0);

        // A zero or negative interval schedules nothing.
        if (intervalMillis > 0) {
            AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first clears any earlier alarm on the same PendingIntent before the new
            // schedule is set.
            am.cancel(pi);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, nowMillis+triggerTimeMillis,
                    intervalMillis, pi);
        }
    }
}
