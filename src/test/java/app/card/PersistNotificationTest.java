/*
 * Checks the persistent bar, notification 256, which is already posted when the test begins. The
 * bar cannot be cleared, its five slot labels read in order, and a tap on the fifth slot leads to
 * a flashlight work service. The test gives the shadow camera manager a camera 0 with a flash
 * unit, runs every recorded push and background work service by hand, and then finds the torch on
 * and the fifth icon redrawn.
 */
package app.card;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.receiver.BackgroundWorkService;
import mobi.norlevio.browserlibrary.push.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersistNotificationTest {

    /** The bar MyApp shows: five labelled slots; a tap on the flashlight slot turns the torch on and redraws the bar. */
    @Test
    public void barShowsSlotsAndFlashlightSlotTurnsTorchOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A camera with a flash unit has to exist for the torch to switch; id 0 is the one checked
        // at the end.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification bar = shadowOf(nm).getNotification(256);
        // FLAG_NO_CLEAR keeps the bar in place through a clear-all.
        assertTrue((bar.flags & Notification.FLAG_NO_CLEAR) != 0);
        // Inflating the remote views gives a real view whose labels can be read and whose slots
        // can be clicked.
        View view = bar.contentView.apply(app, null);
        StringBuilder labels = new StringBuilder();
        for (int id : new int[]{R.id.tv_first, R.id.tv_secend, R.id.tv_third, R.id.tv_fourth, R.id.tv_fifth}) {
            labels.append(((TextView) view.findViewById(id)).getText()).append('|');
        }
        assertEquals("Home|Boost|Clean|Settings|Flashlight|", labels.toString());

        // Under Robolectric the click only records the service start that its pending intent
        // makes; the loop below starts each recorded service by hand.
        view.findViewById(R.id.ly_fifth).performClick();
        boolean flashStarted = false;
        TestEnv.waitFor(() -> true);
        // Pulls until none remain, so services started by the ones run here are handled in the
        // same loop.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(s.getComponent().getClassName())) {
                PushService service = Robolectric.buildService(PushService.class, s).create().startCommand(0, 1).get();
                // Each push service must stop itself, which is how the test knows it finished
                // handling the tap.
                assertTrue(TestEnv.waitFor(() -> shadowOf(service).isStoppedBySelf()));
            } else if (BackgroundWorkService.class.getName().equals(s.getComponent().getClassName())) {
                // Only a background work start with the flashlight action counts; the |= keeps the
                // flag true once it has been seen.
                flashStarted |= BackgroundWorkService.ACTION_FLASH_LIGHT.equals(s.getAction());
                Robolectric.buildService(BackgroundWorkService.class, s).create().startCommand(0, 1);
            }
        }
        assertTrue(flashStarted);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Read from a fresh inflation of the reposted notification, so the check sees the redrawn
        // bar and not the view that was clicked.
        ImageView icon = shadowOf(nm).getNotification(256).contentView.apply(app, null).findViewById(R.id.iv_fifth);
        // After the torch turns on, the fifth icon must come from the flash_light drawable.
        assertEquals(R.drawable.flash_light, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
