package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.dragonboy.alog.ALog;

/**
 * Receives AlarmScheduler2's two-hourly INTNT_TYPE_OPEN_CLOSE_LOGO broadcast. No action is tied
 * to it, so it is only logged.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ALog.d("AlarmReceiver", 2, "onReceive:" + (intent != null ? intent.getAction() : null));
    }
}
