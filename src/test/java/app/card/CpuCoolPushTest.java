/*
 * Swaps the CPU temperature reading for a static value set by the test, then fires the fast
 * time-check and CPU cool alarms and looks for notification 110. The stored last cooling time
 * decides suppression: cooling just now blocks the push, cooling ten minutes ago lets it through.
 * Sending the notification's intent and running the push services must end with the cooler
 * activity started.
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.result.CpuCoolerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpuCoolPushTest.Sensor.class, instrumentedPackages = "app.card.CoolerUtil")
public class CpuCoolPushTest {

    /** The CPU's sensor, whatever thermal zones the host has. */
    @Implements(CoolerUtil.class)
    public static class Sensor {
        /**
         * Shared by the shadow and the test; each check reads whatever value was set last.
         */
        static int celsius;

        @Implementation
        protected static int getCpuTemp() {
            return celsius;
        }
    }

    /** The fast check's alarm: 42 °C no push; 55 °C cooled just now no push; cooled 10 minutes ago a push that opens the cooler. */
    @Test
    public void hotCpuNotCooledLatelyPushOpensCooler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At 42 there is no push, even before any cooling time has been stored.
        Sensor.celsius = 42;
        check(app);
        assertNull(shadowOf(nm).getNotification(110));

        Sensor.celsius = 55;
        // At 55 with cooling stamped now, the push is still held back.
        SettingsStore2.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        check(app);
        assertNull(shadowOf(nm).getNotification(110));

        // Moving the cooling time back by 600,000 ms lets the same 55 produce the push.
        SettingsStore2.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis() - 10 * 60 * 1000L);
        check(app);
        Notification n = shadowOf(nm).getNotification(110);
        assertEquals("CPU overheating", shadowOf(n).getContentTitle());
        // Sending the intent alone does not record the activity start; the push services must run
        // first.
        n.contentIntent.send();
        TestEnv.runPushServices(app);
        assertEquals(CpuCoolerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void check(Application app) throws Exception {
        // Both alarms fire on every check, the periodic check before the specific alarm.
        TestEnv.fireAlarm(app, "ACTION_FAST_TIME_CHECK");
        TestEnv.fireAlarm(app, "ACTION_CPU_COOL_ALARM");
    }
}
