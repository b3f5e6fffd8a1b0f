/*
 * Makes one installed package look like a cached background process, reported by the shadow at 150
 * MB, then fires the slow time-check and junk alarms and looks for notification 104. With the scan
 * manager's notification switch off, no notification appears. With it on, notification 104
 * appears, and its content intent carries the junk clean screen inside an extra.
 */
package app.card;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collections;

import app.result.CleanActivity;
import app.result.ScanManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkPushTest.ProcessMemory.class)
public class JunkPushTest {

    /** The system's answer for a process's memory: 150 MB each. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Returns one entry per requested pid, each with otherPss of 150 * 1024; PSS fields are in
         * kB, so 153,600 kB is 150 MB.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = 150 * 1024;
            }
            return infos;
        }
    }

    /** 150 MB of junk (rule: 100 MB): no push with the junk switch off, with it on a push opening junk clean. */
    @Test
    public void junkAboveRuleSizePushesUnlessSwitchedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The running process below uses this package name, so it can be matched to an installed
        // app.
        TestEnv.installApp(app, "com.junk.app", new byte[]{1});
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.junk.app", 4242, new String[]{"com.junk.app"});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(p));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        ScanManager.getInstance().setNotification(false);
        check(app);
        // These waits let background work from the alarms finish before the missing notification
        // is asserted, so a late push would not go unseen.
        TestEnv.waitFor(() -> !AppConfig.getInstance().isIconMode());
        TestEnv.waitFor(() -> true);
        assertNull(shadowOf(nm).getNotification(104));

        ScanManager.getInstance().setNotification(true);
        check(app);
        // With the switch on, the notification is waited for, and the wait's result is asserted.
        assertTrue(TestEnv.waitFor(() -> shadowOf(nm).getNotification(104) != null));
        Notification n = shadowOf(nm).getNotification(104);
        // The content intent wraps a service intent; the screen to open sits in its
        // PUSH_INTENT_KEY extra, so the target class is read from there.
        assertEquals(CleanActivity.class.getName(), ((Intent) shadowOf(n.contentIntent).getSavedIntent()
                .getParcelableExtra("PUSH_INTENT_KEY")).getComponent().getClassName());
    }

    private static void check(Application app) throws Exception {
        // The slow check fires before the junk alarm on every check.
        TestEnv.fireAlarm(app, "ACTION_SLOW_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_JUNK_FOND_ALARM");
    }
}
