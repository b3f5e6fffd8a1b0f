/*
 * Fakes three cached background processes, one of them a system app, and a memory of 40 MB free of
 * 100 MB. PssShadow makes each process's size equal its pid. The boost screen lists the two
 * non-system apps. A click on the game row unchecks it, so boost stops only the mail app and opens
 * ResultSafetyActivity with the freed bytes and the memory use. A boost tapped on home right
 * afterwards goes straight to that result screen.
 */
package app.result;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.ListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone boost: lists the background apps with their memory, stops the checked ones; the home screen's boost then goes straight to the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostActivityTest.PssShadow.class)
public class PhoneBoostActivityTest {

    /** Each process holds pid kilobytes (Robolectric tells no process memory). */
    @Implements(ActivityManager.class)
    public static class PssShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per pid, in the same order, with dalvikPss equal to the pid. Pid 2048
            // therefore reads as 2048 kB (2.0 MB) and pid 4096 as 4.0 MB.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pids[i];
            }
            return infos;
        }
    }

    @Test
    public void boostStopsTheCheckedAppsAndStoresItsTime() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowActivityManager am = shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningAppProcessInfo[] running = {
                new ActivityManager.RunningAppProcessInfo("com.a.mail", 2048, new String[]{"com.a.mail"}),
                new ActivityManager.RunningAppProcessInfo("com.b.game", 4096, new String[]{"com.b.game"}),
                new ActivityManager.RunningAppProcessInfo("com.sys.phone", 1024, new String[]{"com.sys.phone"})};
        for (ActivityManager.RunningAppProcessInfo p : running) {
            TestEnv.installApp(ctx, p.processName, new byte[]{1});
            // Each process gets an installed package and a cached importance, so the boost screen
            // treats it as a background app.
            p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        }
        // The system flag on com.sys.phone keeps it off the list, which is why only two rows
        // appear.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo("com.sys.phone").applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        am.setProcesses(Arrays.asList(running));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MB total with 40 MB free means 60 MB in use before the boost.
        memory.totalMem = 100 << 20;
        memory.availMem = 40 << 20;
        am.setMemoryInfo(memory);

        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        // The boost button becomes enabled once loading finishes; the short idle then lets the
        // list and totals render.
        assertTrue(TestEnv.waitFor(activity.findViewById(R.id.btn_boost)::isEnabled));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = activity.findViewById(R.id.boost_list);
        assertEquals(2, list.getChildCount());
        assertEquals("com.b.game", ((TextView) list.getChildAt(1).findViewById(R.id.boost_app_name)).getText().toString());
        assertEquals("4.0 MB", ((TextView) list.getChildAt(1).findViewById(R.id.boost_app_size)).getText().toString());
        // 6.0 MB is 2048 + 4096 kB from the two listed apps; the system app's 1024 kB is not
        // counted.
        assertEquals("6.0 MB", ((TextView) activity.findViewById(R.id.tv_boost_size)).getText().toString());
        // Rows start checked, so this click unchecks the game and leaves only the mail app to
        // stop.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_boost).performClick();

        // getBackgroundPackage reports the last package passed to killBackgroundProcesses.
        assertEquals("com.a.mail", am.getBackgroundPackage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        // The mail app's 2048 kB is 2,097,152 bytes freed.
        assertEquals(2048 * 1024L, next.getLongExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 0));
        // 58 matches 60 MB in use minus the 2 MB freed, out of 100 MB.
        assertEquals(58, next.getIntExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 0));

        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Right after a boost, home's booster skips the list and opens the result screen directly.
        home.findViewById(R.id.rl_phone_booster).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PHONE_BOOST, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
    }
}
