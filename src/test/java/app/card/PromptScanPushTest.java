/*
 * Checks the prompt-scan push against the last scan time kept in SettingsStore2: each round fires
 * the slower time check and then the prompt-scan alarm, and the test reads notification 107. A
 * scan an hour old gives no push. A stored time of 0 gives the "Problems found" push, and its tap
 * lands on MainActivity carrying the rescan intent type.
 */
package app.card;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromptScanPushTest {

    /** The slower check's alarm: scanned an hour ago no push; never scanned a push whose tap rescans on home. */
    @Test
    public void neverScannedPushOpensHomeRescan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A last scan one hour back (3600 * 1000 ms before now) must not bring notification 107.
        SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", System.currentTimeMillis() - 3600 * 1000L);
        check(app);
        assertNull(shadowOf(nm).getNotification(107));

        // 0 is taken as never scanned, which is the case that must post the push.
        SettingsStore2.getInstance().putLong("LAST_SCAN_TIME", 0L);
        check(app);
        Notification n = shadowOf(nm).getNotification(107);
        assertEquals("Problems found on your phone", shadowOf(n).getContentTitle());
        // Sending the content intent stands in for the user's tap on the notification.
        n.contentIntent.send();
        // The started activity is read only after TestEnv.runPushServices has run, because the
        // test relies on that call to carry the tap through to MainActivity.
        TestEnv.runPushServices(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN", started.getStringExtra(Constant.IntentKeys.intentTypeKey));
    }

    /**
     * Fires the slower time check first and the prompt-scan alarm after it; both rounds of the
     * test use this same order.
     */
    private static void check(Application app) throws Exception {
        TestEnv.fireAlarm(app, "ACTION_SLOWER_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_PROMT_SCAN_ALARM");
    }
}
