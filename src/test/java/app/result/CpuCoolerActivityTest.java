/*
 * Checks the CPU cooler with a battery temperature of 42 °C and three running service-level apps.
 * It waits for the cool button, checks the temperature text, the app count and the row order,
 * unchecks the third app, cools, and checks the processes killed and the ResultSafetyActivity
 * extras. Launched right after from MainActivity, the cooler goes straight to the result with
 * DoneWithType.EMPTY.
 */
package app.result;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CPU cooler: shows the temperature and the apps, stops the checked ones, sends the drop; the home screen's cooler then goes straight to the result. */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolerActivityTest {

    @Test
    public void coolStopsTheCheckedAppsAndSendsTheDrop() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // EXTRA_TEMPERATURE is in tenths of a degree, so 420 is 42.0 °C.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 420));
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (String pkg : new String[]{"com.a.mail", "com.b.game", "com.c.maps"}) {
            TestEnv.installApp(ctx, pkg, new byte[]{1});
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, running.size() + 100, new String[]{pkg});
            // Service importance, so all three apps show as using the CPU.
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            running.add(p);
        }
        ShadowActivityManager am = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(running);

        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class).setup().get();
        // The list is built off the main thread, and the button enables once it is ready.
        assertTrue(TestEnv.waitFor(activity.findViewById(R.id.btn_cool)::isEnabled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 42 °C from the battery where the host has no thermal zone; the unit follows the region.
        assertTrue(((TextView) activity.findViewById(R.id.tv_cpu_temp)).getText().toString().matches("\\d+°[CF]"));
        assertEquals("3 apps are using the CPU", ((TextView) activity.findViewById(R.id.tv_cpu_desc)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.cooler_list);
        assertEquals("com.c.maps", ((TextView) list.getChildAt(2).findViewById(R.id.cooling_app_name)).getText().toString());
        // Tapping the third row unchecks com.c.maps, so it must not be stopped.
        list.getChildAt(2).performClick();
        activity.findViewById(R.id.btn_cool).performClick();

        // The last package killed is com.b.game, not com.c.maps, so the unchecked app was left
        // running.
        assertEquals("com.b.game", am.getBackgroundPackage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CPU_COOLER, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        assertEquals(Constant.DoneWithType.SCANED, next.getSerializableExtra(Constant.PrefKeys.keyDoneWithType));
        String dropped = next.getStringExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp);
        // The drop must be a positive whole number with a unit, with no leading zero.
        assertTrue(dropped, dropped.matches("[1-9]\\d*°[CF]"));

        // The home screen is started with the app's own launch intent.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        home.findViewById(R.id.rl_cpu).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        // Cooled just before, the home screen's cooler skips the scan and sends
        // DoneWithType.EMPTY.
        assertEquals(Constant.DoneWithType.EMPTY, next.getSerializableExtra(Constant.PrefKeys.keyDoneWithType));
    }
}
