/*
 * Walks one result screen through a series of new intents, one per process type, and checks the
 * header fields after each. The screen is declared single-task, so controller.newIntent delivers
 * each later start to the same instance. Before any header view is read, check idles three seconds
 * of looper time so the hand-over dialog has closed. Each expected text is built from the intent's
 * extras and string resources, and the last step starts the screen by class name with no process
 * type.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.card.SettingsStore2;

@RunWith(RobolectricTestRunner.class)
public class ResultSafetyHeadersTest {

    /** Each process type heads the screen with its own values; a new start reuses the running screen. */
    @Test
    public void eachProcessTypeShowsItsHeader() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<ResultSafetyActivity> controller = Robolectric.buildActivity(ResultSafetyActivity.class,
                of(AppEntity.ProcessType.PHONE_BOOST)
                        .putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyUseMemory, 42)
                        .putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 300L << 20)).setup();
        ResultSafetyActivity screen = controller.get();
        // Single-task launch mode is what makes the newIntent calls below reach this same screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ctx.getPackageManager().getActivityInfo(screen.getComponentName(), 0).launchMode);
        check(screen, R.id.tv_result_state, "Memory used: 42%");
        check(screen, R.id.tv_result_desc, "300.0 MB " + ctx.getString(R.string.safe_head_booster_desc));

        controller.newIntent(of(AppEntity.ProcessType.CPU_COOLER)
                .putExtra(Constant.PrefKeys.keyDoneWithType, Constant.DoneWithType.SCANED)
                .putExtra(Constant.PrefKeys.CpuKeys.keyCpuDroppedTemp, "3°C"));
        // The dialog is read straight after newIntent, before any idling, while it is still the
        // latest one shown; the temperature string follows the caption verbatim.
        assertEquals(ctx.getString(R.string.safe_head_cpu_dropped) + " 3°C",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_transfer_text)).getText().toString());
        check(screen, R.id.tv_result_desc, ctx.getString(R.string.safe_head_cpu_desc));
        assertTrue(screen.findViewById(R.id.rl_snow).isShown());

        controller.newIntent(of(AppEntity.ProcessType.BATTERY)
                .putExtra(Constant.PrefKeys.BatteryKeys.keyBatteryScanType, 1)
                .putExtra(Constant.PrefKeys.BatteryKeys.keySaveTimeHour, 1)
                .putExtra(Constant.PrefKeys.BatteryKeys.keySaveTimeMinute, 5));
        // Saved time of 1 hour and 5 minutes renders as 1h 5mins before the battery caption.
        check(screen, R.id.tv_result_state, "1h 5mins " + ctx.getString(R.string.safe_head_battery));

        controller.newIntent(of(AppEntity.ProcessType.PRIVACY_CLEAN).putExtra(Constant.PrefKeys.CleanCountKeys.keyCleanCount, 4));
        check(screen, R.id.tv_result_desc, "4 " + ctx.getString(R.string.safe_state_privacy_content));
        // Read after the privacy step, this counter shows that the earlier battery result was
        // counted exactly once.
        assertEquals(1, SettingsStore2.getInstance().getHlgCount("HLG_BATTERY_TIMES"));   // the battery result counted once
        check(screen, R.id.tv_result_state, ctx.getString(R.string.safe_state_safe));
        assertEquals(ctx.getString(R.string.safe_state_safe), ((TextView) screen.findViewById(R.id.toobar_title)).getText().toString());

        controller.newIntent(of(AppEntity.ProcessType.DEEP_SCAN));
        check(screen, R.id.tv_result_state, ctx.getString(R.string.safe_state_safe));
        check(screen, R.id.tv_result_desc, ctx.getString(R.string.safe_state_secure_content));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_white_list).getVisibility());

        // a safe scan, then one that found problems: the second tells them
        controller.newIntent(of(AppEntity.ProcessType.SECURITY_SCAN).putExtra("scanState", "safe"));
        check(screen, R.id.tv_result_desc, ctx.getString(R.string.safe_state_secure_content));
        // privacyCount is set on the shared current result, so the next start, which has no
        // scanState, takes the problem branch; its expected count is read from scanTotal.
        ScanManager.getInstance().getCurrentResult().privacyCount = 2;
        controller.newIntent(of(AppEntity.ProcessType.SECURITY_SCAN));
        check(screen, R.id.tv_result_desc, ScanManager.getInstance().getCurrentResult().scanTotal + " " + ctx.getString(R.string.safe_state_problem_content));

        // the notification cleaner starts the screen by name, with no process type
        controller.newIntent(new Intent().setClassName(ctx, ResultSafetyActivity.class.getName()).putExtra("listSize", 7));
        // The notification-junk string's %s placeholder is replaced by the listSize extra, here 7.
        check(screen, R.id.tv_result_state, ctx.getString(R.string.safe_state_notification_junks).replace("%s", "7"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_white_list).getVisibility());
    }

    private static Intent of(AppEntity.ProcessType type) {
        // Each intent targets the screen class and carries the process type; callers add that
        // type's own extras.
        return new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, type);
    }

    /** The header text, once the hand-over dialog has gone. */
    private static void check(ResultSafetyActivity screen, int id, String expected) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView view = screen.findViewById(id);
        // isShown is true only if the view and all its ancestors are visible and the view is
        // attached.
        assertTrue(view.isShown());
        assertEquals(expected, view.getText().toString());
    }
}
