// Stand-in for the notification cleaner SDK: its access check asks the system whether this app may
// read notifications, and starting it opens the screen it is given.
package org.myteam.notiaggregatelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

public class NotiAggregate {

    /**
     * Notification-listener access exists from API 18 on.
     */
    public static boolean canUseSDK(Context context) {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Whether this app holds notification-listener access.
     */
    public static boolean checkPermision(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The cleaner works while the access is granted.
     */
    public static boolean isOpen(Context context) {
        return checkPermision(context);
    }

    /**
     * Opens the system screen where the access is granted.
     */
    public static void getPermision(Activity activity) {
        activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    /**
     * Starts the aggregation: opens the activity named by className; false when that fails.
     */
    public static boolean startAggregate(Context context, String className) {
        Intent intent = new Intent().setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
