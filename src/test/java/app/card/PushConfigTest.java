/*
 * Checks how the push config served by a stub server replaces the shipped one. The device is held
 * at 40% battery. Each check fires the fast time check and then the low-power alarm, and the test
 * reads notification 105. A config with a higher version is taken on a later check. While the
 * "open door" broadcast is in effect, an older version is taken too. Closing the door restores the
 * shipped threshold, read through ConfigProvider.
 */
package app.card;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {

    /**
     * Gives a fresh folder for each test; the stub server serves its files, so writing into it
     * changes what the app fetches.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A push config the daily refresh could not fetch is fetched on the next time check; the newer one
     * replaces the shipped one, and its battery threshold (50%, shipped 20%) brings the push at 40%.
     * While the door is open an older one is taken too; closing it brings back the shipped one.
     */
    @Test
    public void newerServerPushConfigReplacesShippedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky battery broadcast with level 40 of scale 100, so any reader of the battery sees
        // 40%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        try {
            // No config file is on the server yet, so the shipped threshold of 20% applies; 40% is
            // above it, so no push.
            check(app);
            assertNull(shadowOf(nm).getNotification(105));

            // The daily refresh runs while the server has no push_config.json, so this fetch fails
            // and is left for a later time check.
            TestEnv.fireAlarm(app, "ACTION_SLOWEST_TIME_CHECK");
            // Version 2 with a 50% threshold; config(2, 50) is shown further down.
            TestEnv.write(tmp.getRoot(), "config/push_config.json", config(2, 50));
            check(app);
            // 40% is now below the new 50% threshold, so the low-power push appears with the level
            // in its title.
            Notification n = shadowOf(nm).getNotification(105);
            assertEquals("40% battery left", shadowOf(n).getContentTitle());

            // Version 0 is older than the one in use, so without the open door it would be kept
            // out.
            TestEnv.write(tmp.getRoot(), "config/push_config.json", config(0, 10));
            app.sendBroadcast(new Intent("mobi.supo.securitylibrary.ACTION_OPEN_DOOR_APP_CONFIG"));
            // The fetch runs off the test thread, so the test polls until the 10% threshold shows
            // up.
            assertTrue(TestEnv.waitFor(() -> battery(app) == 10));
            app.sendBroadcast(new Intent("mobi.supo.securitylibrary.ACTION_CLOSE_DOOR_APP_CONFIG"));
            // The value this call returns is not checked; the next assertion carries the test.
            TestEnv.waitFor(() -> true);
            assertEquals(20, battery(app));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a push config JSON with one open PUSH_LOW_POWER rule allowed once a day. For example,
     * config(2, 50) gives version 2 with glob_rule.battery 50; junk_size 100 and max_memory 75
     * stay fixed.
     */
    private static String config(int version, int battery) {
        return "{\"version\":" + version + ",\"glob_rule\":{\"junk_size\":100,\"battery\":" + battery + ",\"max_memory\":75},"
                + "\"rules\":[{\"name\":\"PUSH_LOW_POWER\",\"open\":true,\"daily_times\":1}]}";
    }

    /**
     * Reads the battery threshold of whichever push config ConfigProvider currently holds, shipped
     * or fetched.
     */
    private static int battery(Context ctx) {
        return ConfigProvider.getInstance(ctx).getPushConfigBean().globRule.battery;
    }

    private static void check(Application app) throws Exception {
        TestEnv.fireAlarm(app, "ACTION_FAST_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_LOW_POWER_ALARM");
    }
}
