/*
 * Schedules repeating broadcasts to AlarmReceiver on the elapsed-realtime clock, and skips the
 * work when a matching alarm already exists unless cancel is requested. scheduleLogoBroadcast is a
 * preset that first fires one hour after scheduling and then repeats every two hours.
 */
package app.card;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.receiver.AlarmReceiver;

public class AlarmScheduler2 {
    public static long repeatInterval = 3*60*1000;
    public static long retryInterval = 3*60*1000;

    public final static void scheduleLogoBroadcast(Context context){
        scheduleBroadcast(
                context,
                "com.doctor.cleaner.antivirus.INTNT_TYPE_OPEN_CLOSE_LOGO",
                3600000L,
                2 * 3600000L,
                false
        );
    }

    public final static void scheduleBroadcast(
            final Context context,
            final String action,
            final long repeatStart,
            final long repeatInterval,
            final boolean cancel){
            scheduleAlarm(context, action, repeatStart, repeatInterval, cancel);
    }

    private final static boolean isAlarmSet(Context context, Intent intent) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one for this receiver and action already exists.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private final static void scheduleAlarm(Context context, String action, long repeatTimeStart, long repeatInterval, boolean cancel) {
        context = context.getApplicationContext();
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        boolean alreadyActive = isAlarmSet(context, intent);
        // With cancel false an existing alarm is left as it is; cancel true forces a reschedule.
        if (cancel || !alreadyActive) {
            long startTime = SystemClock.elapsedRealtime();
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            // A zero or negative interval schedules nothing.
            if (repeatInterval > 0) {
                // 先取消旧闹钟再重新设置
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(sender);
                // ELAPSED_REALTIME does not wake the device; the first fire is now plus
                // repeatTimeStart.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                        startTime + repeatTimeStart, repeatInterval, sender);
            }
        }
    }
}
