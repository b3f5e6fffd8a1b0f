/*
 * Fakes 400 MB free of 4000 MB and toggles the memory row's switch on the notification settings
 * screen. It then fires the memory-clean alarm directly through AlarmScheduler. With the switch
 * off, ScanManager's popup flag is false and notification 106 is not posted. Switched back on, the
 * same alarm posts it. switchOf finds a row by its shown title.
 */
package app.result;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.card.AlarmScheduler;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {

    @Test
    public void memorySwitchGatesTheMemoryPush() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Shifting left by 20 turns megabytes into bytes: 4000 MB total with 400 MB free is 10 %
        // free.
        mi.totalMem = 4000L << 20;
        mi.availMem = 400L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationSettingActivity page = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        SwitchCompat memory = switchOf(page, app.getString(R.string.notification_open_memory));

        // This first click turns the switch off, so it starts on.
        memory.performClick();
        assertFalse(ScanManager.getInstance().isPopupEnabled());
        AlarmScheduler.getInstance(app).handleAlarm("com.doctor.cleaner.antivirus.ACTION_MEMORY_CLEAN_ALARM");
        assertNull(shadowOf(nm).getNotification(106));

        memory.performClick();
        AlarmScheduler.getInstance(app).handleAlarm("com.doctor.cleaner.antivirus.ACTION_MEMORY_CLEAN_ALARM");
        // The faked memory state is unchanged, so with the switch back on only the switch decides
        // that notification 106 appears.
        assertNotNull(shadowOf(nm).getNotification(106));
    }

    /** The switch of the row with the given title. */
    public static SwitchCompat switchOf(NotificationSettingActivity page, String title) {
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.content_title)).getText().toString())) {
                return (SwitchCompat) row.findViewById(R.id.cb_action);
            }
        }
        // A missing title fails with the title named, instead of a cast or null error further on.
        throw new AssertionError("no row " + title);
    }
}
