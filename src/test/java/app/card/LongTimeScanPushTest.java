/*
 * Stores the last scan time in settings, then fires the slower time-check and long-scan alarms and
 * looks for notification 109. A last scan two days ago gives no push. A last scan four days ago
 * gives a push, and once its intent is sent and the push services run, the home screen starts.
 */
package app.card;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongTimeScanPushTest {

    /** The slower check's alarm: last scan 2 days ago (rule: 3 days) no push; 4 days ago a push that opens home. */
    @Test
    public void scanOlderThanRulePeriodPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One day is 86,400,000 ms; the long literal makes day a long, so 2 * day and 4 * day are
        // computed in long.
        long day = 24 * 3600 * 1000L;
        SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis() - 2 * day);
        check(app);
        assertNull(shadowOf(nm).getNotification(109));

        SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis() - 4 * day);
        check(app);
        Notification n = shadowOf(nm).getNotification(109);
        assertEquals("Not scanned for more than a day", shadowOf(n).getContentTitle());
        // Sending the intent and then running the push services is what records the activity
        // start.
        n.contentIntent.send();
        TestEnv.runPushServices(app);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void check(Application app) throws Exception {
        TestEnv.fireAlarm(app, "ACTION_SLOWER_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_PROMT_LONG_SCAN_ALARM");
    }
}
