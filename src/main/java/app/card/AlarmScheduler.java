package app.card;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.supo.applock.entity.AppInfo;
import com.supo.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.receiver.PushReceiver;

import org.dragonboy.alog.ALog;

/**
 * The push manager. Four repeating time checks reach PushReceiver -> PushService: the fast, slow
 * and slower ones arm the one-shot alarms of their push checks, the slowest refreshes the configs.
 * A check that passes its gates shows its push through addPush.
 */
public class AlarmScheduler {
    private static final String PREFIX = "com.doctor.cleaner.antivirus.";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final String KEY_LAST_SEND = "push_last_send_time";

    private static AlarmScheduler instance;
    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /** Arms the time checks; ones already armed keep their timing. */
    public void schedule() {
        schedule(false);
    }

    public void schedule(boolean force) {
        setAlarm("ACTION_FAST_TIME_CHECK", MINUTE, 30 * MINUTE, force);
        setAlarm("ACTION_SLOW_TIME_CHECK", 2 * MINUTE, 2 * HOUR, force);
        setAlarm("ACTION_SLOWER_TIME_CHECK", 3 * MINUTE, 6 * HOUR, force);
        setAlarm("ACTION_SLOWEST_TIME_CHECK", 10 * 1000L, 24 * HOUR, force);
    }

    public void scheduleFastCheck() {
        setAlarm("ACTION_LOW_POWER_ALARM", 5 * 1000L, 0, true);
        setAlarm("ACTION_MEMORY_CLEAN_ALARM", 10 * 1000L, 0, true);
        setAlarm("ACTION_CPU_COOL_ALARM", 15 * 1000L, 0, true);
        // Config fetches that failed offline are retried here once the network is back.
        AppManager.getInstance().getHelper().runTask(context, AppEntity.TaskType.NET_CONNETED);
    }

    public void scheduleSlowCheck() {
        setAlarm("ACTION_JUNK_FOND_ALARM", 5 * 1000L, 0, true);
        setAlarm("ACTION_PRIVATE_CLEAN_ALARM", 10 * 1000L, 0, true);
    }

    public void scheduleSlowerCheck() {
        setAlarm("ACTION_APP_LOCKER_ALARM", 5 * 1000L, 0, true);
        setAlarm("ACTION_APP_LOCKER_SNOOPER_ALARM", 10 * 1000L, 0, true);
        setAlarm("ACTION_PROMT_SCAN_ALARM", 15 * 1000L, 0, true);
        setAlarm("ACTION_PROMT_LONG_SCAN_ALARM", 20 * 1000L, 0, true);
    }

    /** Runs the push check of an alarm; the slowest time check refreshes the configs. */
    public void handleAlarm(String action) {
        ALog.d("PushManager", 2, "handleAlarm:" + action);
        PushCheckable check = null;
        switch (action.substring(PREFIX.length())) {
            case "ACTION_LOW_POWER_ALARM":
                check = new LowPowerPush2();
                break;
            case "ACTION_MEMORY_CLEAN_ALARM":
                check = new MemoryCleanPush2();
                break;
            case "ACTION_JUNK_FOND_ALARM":
                check = new JunkPush();
                break;
            case "ACTION_PRIVATE_CLEAN_ALARM":
                check = new PrivateCleanPush2();
                break;
            case "ACTION_APP_LOCKER_ALARM":
                check = new AppLockerPush2();
                break;
            case "ACTION_APP_LOCKER_SNOOPER_ALARM":
                check = snooperCheck();
                break;
            case "ACTION_PROMT_SCAN_ALARM":
                check = new PromptScanPush2();
                break;
            case "ACTION_PROMT_LONG_SCAN_ALARM":
                check = new LongTimeScanPush2();
                break;
            case "ACTION_CPU_COOL_ALARM":
                check = new CpuCoolPush2();
                break;
            case "ACTION_SLOWEST_TIME_CHECK":
                TaskScheduler helper = AppManager.getInstance().getHelper();
                helper.runTask(context, AppEntity.TaskType.APP_CONFIG);
                helper.runTask(context, AppEntity.TaskType.PUSH_CONFIG);
                helper.runTask(context, AppEntity.TaskType.AD_CONFIG);
                helper.runTask(context, AppEntity.TaskType.UPDATE_CONFIG);
                helper.runTask(context, AppEntity.TaskType.APP_CONF_FILE);
                break;
            default:
                break;
        }
        if (check != null) {
            check.check();
        }
    }

    /** The lock suggestion names a random launchable app that is not locked yet. */
    private PushCheckable snooperCheck() {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo app : AppLockManager.getInstance().getInstalledApps()) {
            if (!PreferenceManager.getInstance().getLockedPackages().contains(app.getPackageName())) {
                apps.add(app);
            }
        }
        return apps.isEmpty() ? null : new AppLockerSnooperPush2(apps.get(new Random().nextInt(apps.size())));
    }

    /** Shows a push that passed its check. */
    public void addPush(PushBase push) {
        if (push.show(context)) {
            PrefsUtil.putLong(context, KEY_LAST_SEND, System.currentTimeMillis());
        }
    }

    public static long getLastSendTime(Context context) {
        return PrefsUtil.getLong(context, KEY_LAST_SEND, 0L);
    }

    /** Removes a shown push (tapped or dismissed). */
    public void cancelNotification(int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
        NotifyCache.remove(notifyId + "");
    }

    /** Remembers the push shown for a package, so it can be removed with the app. */
    public void recordPush(String packageName, int notifyId) {
        NotifyCache.put("pkg_" + packageName, notifyId + "");
    }

    /** Removes the push of a package that was dealt with. */
    public void cancel(String packageName) {
        String id = NotifyCache.get("pkg_" + packageName);
        if (id != null) {
            cancelNotification(Integer.parseInt(id));
            NotifyCache.remove("pkg_" + packageName);
        }
    }

    public void onPackageRemoved(String packageName) {
        cancel(packageName);
    }

    public static boolean isPushEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Shows a tip once a day, unless its push rule is closed. */
    public void showTip(PushConstants.TipType type, String tag) {
        PushConfigBean.PushRuleItem rule = ConfigProvider.getInstance(context).getPushConfigBean().getRuleItemByName(tag);
        String today = PushBase.today();
        if ((rule != null && !rule.isOpen()) || today.equals(PrefsUtil.getString(context, "tip_day_" + tag, ""))) {
            return;
        }
        PrefsUtil.putString(context, "tip_day_" + tag, today);
        toast(context.getString(R.string.push_tip_daily_first_exit));
    }

    /** Shows the tip of a schedule that asks for notice (e.g. a new app found clean). */
    public void scheduleTip(PushConstants.TipType type, PushTipSchedule schedule) {
        if (schedule.isNeedNotice()) {
            toast(context.getString(R.string.push_tip_app_safe, schedule.getPackageName()));
            schedule.onPushTimeUpdate();
        }
    }

    private void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** A broadcast to PushReceiver; repeating when interval > 0, else once. */
    private void setAlarm(String name, long delay, long interval, boolean force) {
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction(PREFIX + name);
        if (!force && PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return;
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        long at = SystemClock.elapsedRealtime() + delay;
        if (interval > 0) {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, at, interval, pi);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME, at, pi);
        }
    }
}
