/*
 * Sends a sticky battery broadcast at 12 of 100, then fires the fast time-check and low power
 * alarms and looks for notification 105 three times: with no active network, with the network
 * restored, and once more after the first push has been opened.
 */
package app.card;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.BatteryScanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LowPowerPushTest {

    /** The alarms MyApp set: online, below 20% a push that opens the battery screen, once a day. */
    @Test
    public void lowBatteryPushOpensBatteryScreenOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Level 12 over scale 100 is the 12% in the expected title; being sticky, the broadcast
        // still reaches receivers registered later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 12).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is kept so it can be restored after the offline check.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network nothing is pushed, even at 12%.
        shadowOf(cm).setActiveNetworkInfo(null);
        check(app);
        assertNull(shadowOf(nm).getNotification(105));

        shadowOf(cm).setActiveNetworkInfo(net);
        check(app);
        Notification n = shadowOf(nm).getNotification(105);
        assertEquals("12% battery left", shadowOf(n).getContentTitle());
        n.contentIntent.send();
        TestEnv.runPushServices(app);
        assertEquals(BatteryScanActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the push removes notification 105.
        assertNull(shadowOf(nm).getNotification(105));

        // A second check right after finds the push already shown and posts nothing.
        check(app);
        assertNull(shadowOf(nm).getNotification(105));
    }

    private static void check(Application app) throws Exception {
        TestEnv.fireAlarm(app, "ACTION_FAST_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_LOW_POWER_ALARM");
    }
}
