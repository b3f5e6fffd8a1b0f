/*
 * Base for one app notification. Subclasses supply the kind, the tap action and the target intent,
 * and show builds the notification, records it and posts it under notifyId. A tap and a swipe-away
 * both arrive as broadcasts at PushReceiver. Per-kind counters live in PrefsUtil under keys
 * suffixed by the channel id: the day of the last count, today's count, the total and the last
 * time. The static getters read these by rule name, so the two only meet when the channel id
 * equals the rule name.
 */
package app.card;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvidex.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.PushConstants;
import mobi.norlevio.browserlibrary.push.receiver.PushReceiver;

/**
 * One notification. A tap broadcasts to PushReceiver with the target intent under
 * "PUSH_INTENT_KEY"; each shown push is counted per rule (daily count, total times, last time).
 */
public abstract class PushBase {

    protected String title;
    protected String content;
    protected String bigTitle;
    protected Bitmap icon;
    protected int notifyId;
    protected PushConfigBean.PushRuleItem ruleItem;
    public String extraText;
    public String appName;
    /** Kept in NotifyCache against the notification id. */
    protected String cacheKey;

    /**
     * cacheKey is read from getChannelId while the object is still being constructed. A subclass's
     * getChannelId therefore runs before that subclass's own fields are set, and must not depend
     * on them.
     */
    public PushBase() {
        cacheKey = getChannelId();
    }

    public PushBase(String title, String content, String bigTitle, Bitmap icon, int notifyId,
                    PushConfigBean.PushRuleItem ruleItem) {
        // Chaining to the no-arg constructor sets cacheKey before the other fields are filled in.
        this();
        this.title = title;
        this.content = content;
        this.bigTitle = bigTitle;
        this.icon = icon;
        this.notifyId = notifyId;
        this.ruleItem = ruleItem;
    }

    /** The push kind; equal to its rule name in the push config. */
    public abstract String getChannelId();

    public abstract String getActionName();

    /** The screen a tap opens; null when there is none. */
    public abstract Intent createIntent(Context context);

    public boolean isCancellable() {
        return true;
    }

    public boolean isOngoing() {
        return false;
    }

    protected boolean isAvailable(Context context) {
        // The default check builds the target intent just to test it for null, and
        // buildNotification builds it again.
        return createIntent(context) != null;
    }

    public boolean show(Context context) {
        if (!isAvailable(context)) {
            return false;
        }
        Notification n = buildNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // onShow runs before notify, so the cache entry and the counters are written as soon as
        // the notification is built.
        onShow(context);
        nm.notify(notifyId, n);
        return true;
    }

    public void onShow(Context context) {
        // The id becomes a string key, for example 107 becomes "107".
        NotifyCache.put(notifyId + "", cacheKey);
        recordShown(context);
    }

    /** Counts one push for this kind's rule. */
    public void recordShown(Context context) {
        String name = getChannelId();
        // Today's count is read before the day is overwritten, which restarts a new day at 1. For
        // example, if push_day_ holds an earlier day, countToday returns 0 and the stored count
        // becomes 1.
        int count = countToday(context, name);
        PrefsUtil.putString(context, "push_day_" + name, today());
        PrefsUtil.putInt(context, "push_count_" + name, count + 1);
        // The total never resets, unlike the daily count.
        PrefsUtil.putInt(context, "push_times_" + name, PrefsUtil.getInt(context, "push_times_" + name, 0) + 1);
        PrefsUtil.putLong(context, "push_last_" + name, System.currentTimeMillis());
    }

    /** Pushes of this rule shown today. */
    public static int getPushCount(Context context, PushConfigBean.PushRuleItem rule) {
        return countToday(context, rule.getName());
    }

    /** Pushes of this rule shown ever. */
    public static int getPushTimes(Context context, PushConfigBean.PushRuleItem rule) {
        return PrefsUtil.getInt(context, "push_times_" + rule.getName(), 0);
    }

    public static long getLastPushTime(Context context, PushConfigBean.PushRuleItem rule) {
        return PrefsUtil.getLong(context, "push_last_" + rule.getName(), 0L);
    }

    private static int countToday(Context context, String name) {
        // The stored day is compared with today's yyyyMMdd string. An absent day ("") never
        // matches, so a rule that never pushed reports 0.
        if (!today().equals(PrefsUtil.getString(context, "push_day_" + name, ""))) {
            return 0;
        }
        return PrefsUtil.getInt(context, "push_count_" + name, 0);
    }

    static String today() {
        // Uses the default time zone, so the day boundary follows the device clock.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    protected Intent getDeleteIntent(Context context) {
        Intent intent = new Intent(context, PushReceiver.class);
        // A swipe-away broadcasts this action with the id. A subclass may return null here to have
        // no delete intent, which buildNotification checks for.
        intent.setAction("com.doctor.cleaner.antivirus.ACTION_DELETE_PUSH");
        intent.putExtra(PushConstants.PushExtras.NOTIFICATION_ID, notifyId);
        return intent;
    }

    protected RemoteViews buildRemoteViews(Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_push);
        // With no icon, the layout keeps its own image.
        if (icon != null) {
            rv.setImageViewBitmap(R.id.iv_push_icon, icon);
        }
        rv.setTextViewText(R.id.tv_push_title, title);
        rv.setTextViewText(R.id.tv_push_content, content);
        rv.setTextViewText(R.id.tv_push_action, bigTitle);
        rv.setTextViewText(R.id.tv_push_extra, extraText);
        // An empty or null extra text hides its row instead of leaving it blank.
        rv.setViewVisibility(R.id.tv_push_extra, TextUtils.isEmpty(extraText) ? View.GONE : View.VISIBLE);
        return rv;
    }

    public Notification buildNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.notify_small_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setContent(buildRemoteViews(context))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(isOngoing());
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Intent target = createIntent(context);
        if (target != null) {
            // The target is later started from a receiver, not from an activity, which requires
            // FLAG_ACTIVITY_NEW_TASK.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.putExtra(PushConstants.PushExtras.NOTIFICATION_ID, notifyId);
            Intent intent = new Intent(context, PushReceiver.class);
            intent.setAction(getActionName());
            intent.putExtra(PushConstants.PushExtras.NOTIFICATION_ID, notifyId);
            intent.putExtra(PushConstants.PushExtras.ACTION, "com.doctor.cleaner.antivirus.NOTIFICATION_SHOW_ACTION");
            // The target travels as an extra, so a tap reaches PushReceiver first rather than
            // opening the screen directly.
            intent.putExtra("PUSH_INTENT_KEY", target);
            // The request code is notifyId, so pushes with different ids keep separate
            // PendingIntents, and FLAG_UPDATE_CURRENT refreshes the extras for a repeated id. The
            // content and delete intents share that code but differ in action, so they stay
            // distinct.
            builder.setContentIntent(PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Intent delete = getDeleteIntent(context);
        if (delete != null) {
            builder.setDeleteIntent(PendingIntent.getBroadcast(context, notifyId, delete, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Notification n = builder.build();
        if (!isCancellable()) {
            // FLAG_NO_CLEAR keeps the notification through a clear-all.
            n.flags |= Notification.FLAG_NO_CLEAR;
        }
        return n;
    }
}
