/*
 * Receives config-change, notification-tap, delete and alarm broadcasts and forwards them to
 * PushService. A config change restarts services only when the stored push-config version rises,
 * and a push-config change triggers a refresh. Notification taps are recognised by an action extra
 * and repacked into a bundle. Delete and alarm or check actions are forwarded by their intent
 * action. Branches are tested in order, and at most one runs per broadcast.
 */
package mobi.norlevio.browserlibrary.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.service.PushService;

import app.card.ConfigProvider;
import app.card.ServiceStarter;
import app.card.PrefsUtil;

import org.dragonboy.alog.ALog;

public class PushReceiver extends BroadcastReceiver {
    private final String logTag = "PushAlarmReceiver";
    /**
     * Preference key under which the last seen push-config version is kept.
     */
    private final String versionKey = "PUHS_VERSION_KRY";

    public PushReceiver() {

    }

    private long getStoredVersion(Context context) {
        // Defaults to -1, so the first config with version 0 or above counts as newer.
        return PrefsUtil.getLong(context, versionKey, -1L);
    }

    private void storeVersion(Context context, long version) {
        PrefsUtil.putLong(context, versionKey, version);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            ALog.d(logTag, 2, "onReceive:" + logTag);
            String action = intent.getAction();
            // Notification taps carry their kind in this extra rather than in the intent action,
            // so it is read separately.
            String alarmAction = intent.getStringExtra(PushConstants.PushExtras.ACTION);
            if (TextUtils.isEmpty(alarmAction)) {
                // Normalised to empty so the equalsIgnoreCase calls on it below never run on null.
                alarmAction = "";
            }
            if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.APP_CONFIG_CHANGE")) {
                long lastVersion = getStoredVersion(context);
                long version = ConfigProvider.getInstance(context).getPushConfigBean().getVersion();
                // Only a strictly higher version acts. With 3 stored and 5 incoming, it stores 5
                // and starts services, and a second broadcast carrying 5 then does nothing.
                if (lastVersion < version) {
                    ALog.d("PushManager", Log.INFO, "push 配置更新了 :" + version + " lastVersion:" + lastVersion);
                    // The version is stored before services are started, so a repeat broadcast for
                    // the same version is skipped.
                    storeVersion(context, version);

                    ServiceStarter.start(context, true);
                }
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.APP_PUSH_CONFIG_CHANGE")) {
                ConfigProvider.refreshPushConfig(context);
            } else if (alarmAction.equalsIgnoreCase("com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_ACTION")) {

                // The target intent and the tap kind are copied into a bundle because PushService
                // reads the kind from its "pushBunder" bundle, not from top-level extras. The
                // broadcast's own action still becomes the service intent's action.
                Bundle bundle = new Bundle();
                bundle.putParcelable("PUSH_INTENT_KEY", intent.<Intent>getParcelableExtra("PUSH_INTENT_KEY"));
                bundle.putString(PushConstants.PushExtras.ACTION, "com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_ACTION");
                PushService.dispatchAction(context, action, bundle);
            } else if (alarmAction.equalsIgnoreCase("com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_PERSIST_ACTION")) {
                // Same repacking as the single-tap case, but with the persistent kind, so the
                // service takes its separate launch path.
                Bundle bundle = new Bundle();
                bundle.putParcelable("PUSH_INTENT_KEY", intent.<Intent>getParcelableExtra("PUSH_INTENT_KEY"));
                bundle.putString(PushConstants.PushExtras.ACTION, "com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_PERSIST_ACTION");
                PushService.dispatchAction(context, action, bundle);
            } else if ("com.doctor.cleaner.antivirus.ACTION_DELETE_PUSH".equalsIgnoreCase(action)) {
                // A missing id gives -1, which is forwarded unchanged for the service to cancel.
                int notificationId = intent.getIntExtra(PushConstants.PushExtras.NOTIFICATION_ID, -1);
                Bundle bundle = new Bundle();
                bundle.putInt(PushConstants.PushExtras.NOTIFICATION_ID, notificationId);
                PushService.dispatchAction(context, action, bundle);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_LOW_POWER_ALARM")) {
                // Alarm and check actions are matched case-insensitively here but forwarded as the
                // exact literal, since PushService compares some of them with case-sensitive
                // equals.
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_LOW_POWER_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_MEMORY_CLEAN_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_MEMORY_CLEAN_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_JUNK_FOND_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_JUNK_FOND_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PRIVATE_CLEAN_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_PRIVATE_CLEAN_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PROMT_SCAN_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_PROMT_SCAN_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PROMT_LONG_SCAN_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_PROMT_LONG_SCAN_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_CPU_COOL_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_CPU_COOL_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_SNOOPER_ALARM")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_SNOOPER_ALARM", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_FAST_TIME_CHECK")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_FAST_TIME_CHECK", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_SLOW_TIME_CHECK")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_SLOW_TIME_CHECK", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_SLOWER_TIME_CHECK")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_SLOWER_TIME_CHECK", null);
            } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_SLOWEST_TIME_CHECK")) {
                PushService.dispatchAction(context, "com.doctor.cleaner.antivirus.ACTION_SLOWEST_TIME_CHECK", null);
            }
        }
    }


}
