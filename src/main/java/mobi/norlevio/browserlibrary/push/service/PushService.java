/*
 * Runs push work on IntentService's worker thread, one intent at a time. Callers use
 * dispatchAction, which wraps extras in a "pushBunder" bundle. onHandleIntent reads the tap kind
 * from that bundle and otherwise switches on the intent action. Taps report the click, set
 * protection mode 1 and launch the wrapped intent, while delete cancels a notification and check
 * and alarm actions go to the AlarmScheduler singleton.
 */
package mobi.norlevio.browserlibrary.push.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Method;

import mobi.norlevio.browserlibrary.push.PushConstants;

import app.card.ProtectionController;
import app.card.ClickStats;
import app.card.AlarmScheduler;
import app.card.ServiceHelper;
import app.card.Args;

public class PushService extends IntentService {

    /**
     * The system creates the service through this no-argument constructor, and the name labels the
     * worker thread.
     */
    public PushService() {
        super("PushService");
    }

    public static void dispatchAction(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, PushService.class);
        if (bundle != null) {
            // Stored under "pushBunder", the key onHandleIntent reads back. A null bundle adds no
            // extra, and the service then treats the tap kind as empty.
            intent.putExtra("pushBunder", bundle);
        }
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    /**
     * Closes the notification shade by calling a method on the "statusbar" system service through
     * reflection. That method is "collapse" up to API 16 and "collapsePanels" after. Any failure,
     * such as a missing method or a refused call, is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse = null;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PushService(String name) {
        super(name);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through startService.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        String alarmAction = "";
        Bundle bundle = intent.getBundleExtra("pushBunder");
        if (bundle != null) {
            // A missing bundle or missing key leaves the kind empty, so only the action-based
            // branches below can match.
            alarmAction = bundle.getString(PushConstants.PushExtras.ACTION);
        }
        if (TextUtils.isEmpty(alarmAction)) {
            alarmAction = "";
        }

        if (alarmAction.equalsIgnoreCase("com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_ACTION")) {
            // The tap branches read the bundle directly, since dispatchAction supplies the kind
            // only inside it.
            Intent pushIntent = bundle.getParcelable("PUSH_INTENT_KEY");
            if (pushIntent == null) {
                return;
            }
            // The id is -1 when the wrapped intent carries none, and it is still reported and
            // cancelled.
            int notificationId = pushIntent.getIntExtra(PushConstants.PushExtras.NOTIFICATION_ID, -1);
            ClickStats.report(Args.of(notificationId));
            ProtectionController.setMode(1);
            // The notification is cancelled before the target activity starts, and the shade is
            // collapsed after it starts.
            AlarmScheduler.getInstance(this).cancelNotification(notificationId);
            startActivity(pushIntent);
            collapseStatusBar(this);
        }
        // This is a separate if rather than an else-if, so after a single-tap intent the action
        // chain below is still tested against the intent action.
        if (alarmAction.equalsIgnoreCase("com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_PERSIST_ACTION")) {
            Intent pushIntent = bundle.getParcelable("PUSH_INTENT_KEY");
            if (pushIntent != null) {
                int notificationId = pushIntent.getIntExtra(PushConstants.PushExtras.NOTIFICATION_ID, -1);

                ClickStats.report(Args.of(notificationId));
                ProtectionController.setMode(1);

                // this notification starts a service rather than an activity
                if (notificationId == 1005) {
                    // Id 1005 wraps a service intent, so the helper is ensured running first and
                    // the wrapped intent is then started as a service. Any exception is swallowed
                    // so the worker carries on. Persistent taps never cancel their notification.
                    try {
                        ServiceHelper.getInstance(this).ensureRunning();
                        if (pushIntent != null) {
                            startService(pushIntent);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    startActivity(pushIntent);
                    collapseStatusBar(this);
                }
            }
        } else if ("com.doctor.cleaner.antivirus.ACTION_DELETE_PUSH".equalsIgnoreCase(action)) {
            if (bundle != null) {
                // The id is -1 when it was missing from the bundle.
                int notificationId = bundle.getInt(PushConstants.PushExtras.NOTIFICATION_ID, -1);
                AlarmScheduler.getInstance(this).cancelNotification(notificationId);
            }
        } else if (action.equals("com.doctor.cleaner.antivirus.ACTION_FAST_TIME_CHECK")) {
            // These three check actions use case-sensitive equals and call their own schedule
            // methods. The slowest check and each alarm below pass the action to handleAlarm
            // instead.
            AlarmScheduler.getInstance(this).scheduleFastCheck();
        } else if (action.equals("com.doctor.cleaner.antivirus.ACTION_SLOW_TIME_CHECK")) {
            AlarmScheduler.getInstance(this).scheduleSlowCheck();
        } else if (action.equals("com.doctor.cleaner.antivirus.ACTION_SLOWER_TIME_CHECK")) {
            AlarmScheduler.getInstance(this).scheduleSlowerCheck();
        } else if (action.equals("com.doctor.cleaner.antivirus.ACTION_SLOWEST_TIME_CHECK")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_LOW_POWER_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_MEMORY_CLEAN_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_JUNK_FOND_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PRIVATE_CLEAN_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PROMT_SCAN_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_PROMT_LONG_SCAN_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_CPU_COOL_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        } else if (action.equalsIgnoreCase("com.doctor.cleaner.antivirus.ACTION_APP_LOCKER_SNOOPER_ALARM")) {
            AlarmScheduler.getInstance(this).handleAlarm(action);
        }
    }
}
