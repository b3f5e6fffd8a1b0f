/*
 * Opens the cleaner settings page through the SDK's own entry, moves the threshold bar and flips
 * the auto-clean switch. It then rebuilds the SDK's config from storage to show that both values
 * were persisted, not only held in memory.
 */
package com.google.android.gms.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.Switch;

import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.setting.CleanSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanSettingActivityTest {

    @Test
    public void settingsStoreTheSwitchAndAClampedThreshold() {
        Application app = RuntimeEnvironment.getApplication();
        CleanerSdk.showSettings(app);
        CleanSettingActivity page = Robolectric.buildActivity(CleanSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        SeekBar threshold = (SeekBar) page.findViewById(R.id.cleanersdk_setting_threshold);
        // The stored threshold is clamped to the range 50 to 95, so 99 becomes 95 and 10 becomes
        // 50.
        threshold.setProgress(99);
        assertEquals(95, CleanerSdk.getMemoryThreshold());
        threshold.setProgress(10);
        assertEquals(50, CleanerSdk.getMemoryThreshold());
        ((Switch) page.findViewById(R.id.cleanersdk_setting_auto_clean)).performClick();
        assertFalse(CleanerSdk.isAutoCleanEnabled());

        // kept over a restart of the process
        CleanerSdk.sConfig = new Config();
        CleanerSdk.init(app, null, "doctor", null);
        // Init's work is posted to the main looper, so the looper is run before the values are
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, CleanerSdk.getMemoryThreshold());
        assertFalse(CleanerSdk.isAutoCleanEnabled());
    }
}
