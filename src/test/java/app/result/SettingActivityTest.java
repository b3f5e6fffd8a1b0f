/*
 * Checks that the settings hub opens each page from its rows, that its first row toggles real-time
 * protection, and that a charger broadcast opens the battery page, whose switch follows the
 * charger SDK's locker flag. Rows are read by index in the container: child 0 holds the protection
 * switch and children 1 to 5 open the pages in the order of the pages array.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.google.android.gms.charger.ChargerSdk;
import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.card.SettingsStore2;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void hubOpensEachPageAndTheChargerSwitchKeepsItsFlag() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) hub.findViewById(R.id.container);
        Class<?>[] pages = {NotificationSettingActivity.class, PrivacySettingActivity.class,
                BatteryInfoSetting.class, LanguageSettingActivity.class, AboutActivity.class};
        // One row per page plus the protection row at index 0.
        assertEquals(pages.length + 1, rows.getChildCount());
        for (int i = 0; i < pages.length; i++) {
            rows.getChildAt(i + 1).findViewById(R.id.layout_item).performClick();
            // Each intent is removed as it is read, so each click is checked against its own page.
            assertEquals(pages[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        boolean protection = SettingsStore2.getInstance().isRealTimeProtection();
        // Compared with the value read before the click, so the check holds whichever way
        // protection starts.
        rows.getChildAt(0).findViewById(R.id.cb_action).performClick();
        assertEquals(!protection, SettingsStore2.getInstance().isRealTimeProtection());

        // the charger module asks for its settings page
        app.sendBroadcast(new Intent("com.google.android.gms.fc.action.GO_SETTINGS"));
        // Running the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryInfoSetting.class.getName(), open.getComponent().getClassName());
        BatteryInfoSetting charger = Robolectric.buildActivity(BatteryInfoSetting.class, open).setup().get();
        SwitchCompat locker = (SwitchCompat) charger.findViewById(R.id.cb_action);
        // The switch starts at the SDK's flag, and clicking it writes the new state back.
        assertEquals(ChargerSdk.isLockerEnabled(), locker.isChecked());
        locker.performClick();
        assertEquals(locker.isChecked(), ChargerSdk.isLockerEnabled());
    }
}
