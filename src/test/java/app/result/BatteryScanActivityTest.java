/*
 * Checks the battery saver at 50% battery with two cached background apps. The test first waits
 * for the count "(2)" and the 8 minutes heading. It then idles the main looper through the scan
 * beam, taps clean, and checks the processes killed and the ResultSafetyActivity extras. A second
 * run within 5 minutes skips the scan. Runs left through the up button, or destroyed before being
 * shown, start nothing.
 */
package app.result;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.constant.Constant.PrefKeys.BatteryKeys;
import com.ixvidex.doctor.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Battery saver: scans the background apps, cleans them and sends the time saved. */
@RunWith(RobolectricTestRunner.class)
public class BatteryScanActivityTest {

    @Test
    public void scansCleansAndSendsTheSavedTime() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A battery level of 50 of 100, the half charge used in the saved-time numbers below.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (String pkg : new String[]{"com.a.mail", "com.b.game"}) {
            TestEnv.installApp(ctx, pkg, pkg.getBytes());
            shadowOf(ctx.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
            // The pids are 100 and 101, from the list size; the cached importance makes both apps
            // count as background.
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, running.size() + 100, new String[]{pkg});
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            running.add(p);
        }
        ShadowActivityManager am = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(running);

        BatteryScanActivity activity = Robolectric.buildActivity(BatteryScanActivity.class).setup().get();
        TextView num = activity.findViewById(R.id.battery_scan_num);
        // The scan fills the count off the main thread, so the test polls until "(2)" shows.
        assertTrue(TestEnv.waitFor(() -> "(2)".equals(num.getText().toString())));
        assertEquals(" 8", ((TextView) activity.findViewById(R.id.head_battery_min)).getText().toString());
        // The scan beam runs three 2-second passes, then the grid of found apps shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        RecyclerView grid = activity.findViewById(R.id.battery_rcy_app);
        assertTrue(TestEnv.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        // Gives the found apps' grid a further second before the clean button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.battery_clean_btn).isShown());
        activity.findViewById(R.id.battery_clean_btn).performClick();
        assertTrue(TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));

        // The shadow keeps the last package passed to killBackgroundProcesses, so "com.b.game"
        // means the kills reached the second app.
        assertEquals("com.b.game", am.getBackgroundPackage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.BATTERY, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        // Scan type 1 marks a run that scanned and cleaned; the second run below gets 0.
        assertEquals(1, next.getIntExtra(BatteryKeys.keyBatteryScanType, -1));
        // Half a charge, two apps at 8 minutes each of a full charge.
        assertEquals(0, next.getIntExtra(BatteryKeys.keySaveTimeHour, -1));
        assertEquals(8, next.getIntExtra(BatteryKeys.keySaveTimeMinute, -1));
        // 600 minutes of phone time plus the 8 saved minutes gives 608.
        assertEquals(10 * 60 + 8, next.getIntExtra(BatteryKeys.keyPhoneTimeOn, -1));

        // Within 5 minutes of the clean there is no scan: the result comes without a clean, nor the stopped apps' time.
        BatteryScanActivity again = Robolectric.buildActivity(BatteryScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(BatteryKeys.keyBatteryScanType, -1));
        assertEquals(0, next.getIntExtra(BatteryKeys.keySaveTimeMinute, -1));
        // With no apps stopped, no minutes are saved and the phone time stays at 600.
        assertEquals(10 * 60, next.getIntExtra(BatteryKeys.keyPhoneTimeOn, -1));

        // Left during the scan, by the up button or by the screen going away: no result opens afterwards;
        // created, not yet shown: the scan beam still runs (once shown, the looper runs it to its end at once)
        BatteryScanActivity up = Robolectric.buildActivity(BatteryScanActivity.class).create().get();
        // The up button is pressed before the seven seconds of beam have run.
        shadowOf(up).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(up).getNextStartedActivity());
        // Created and destroyed without being shown, so the beam's end must start no result.
        BatteryScanActivity gone = Robolectric.buildActivity(BatteryScanActivity.class).create().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
