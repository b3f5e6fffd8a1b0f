/*
 * Exercises the result screen under a tall-screen qualifier. The first test starts it after a 100
 * MB clean and checks the hand-over dialog, the header, which card titles appear, the stored
 * counters and the back button's intent to the home screen. It then loads an app config with no
 * score section and checks that a boost result also counts toward the rating. The second test, on
 * a short screen, scrolls to the last card, destroys the screen, reads the analytics log for the
 * card-shown event, and finally updates the adapter with null.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.card.ConfigProviderTest;
import app.card.PrefsUtil;
import app.card.RatingManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ResultSafetyActivityTest {

    /** After a clean of 100 MB: the freed size heads the screen, no junk card, the counters move, back goes home. */
    @Test
    public void cleanResultShowsTheFreedSizeAndCounts() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored first-scan time is two days back, in the same yyyy-MM-dd HH:mm:ss form, so
        // the test can check that the screen keeps an existing value.
        String firstScan = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        PrefsUtil.putString(ctx, "FIRST_SCAN_TIME", firstScan);
        // 100L << 20 is 104857600 bytes, which the screen renders as 100.0MB.
        Intent start = new Intent(ctx, ResultSafetyActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN)
                .putExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 100L << 20);
        Activity screen = Robolectric.buildActivity(ResultSafetyActivity.class, start).setup().get();

        // the hand-over dialog tells the freed size, closes by itself, and the header shows it
        String freed = "100.0MB " + ctx.getString(R.string.safe_head_clean);
        Dialog transfer = ShadowDialog.getLatestDialog();
        assertEquals(freed, ((TextView) transfer.findViewById(R.id.tv_transfer_text)).getText().toString());
        // Three seconds of looper time let the dialog's timed dismissal run before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(transfer.isShowing());
        assertTrue(screen.findViewById(R.id.root).isShown());
        assertEquals(freed, ((TextView) screen.findViewById(R.id.tv_result_state)).getText().toString());
        assertTrue(TextUtils.isEmpty(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle()));   // no app name beside "Back"

        List<String> titles = new ArrayList<>();
        titles(screen.findViewById(R.id.result_desc), titles);
        assertTrue(titles.contains(ctx.getString(R.string.card_power_title)));
        assertFalse(titles.contains(ctx.getString(R.string.card_junk_title)));

        // counters: the clean is committed, the first scan time kept, the clean counted for the rating
        assertEquals(1, ScanManager.getInstance().getWeekResult().batteryPercent);
        assertEquals(firstScan, PrefsUtil.getString(ctx, "FIRST_SCAN_TIME", ""));
        assertEquals(1, PrefsUtil.getInt(ctx, "SCORE_VALID_TIMES", 0));

        screen.findViewById(R.id.rl_back).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The -1 default makes a missing question-number extra fail the check below instead of
        // passing silently.
        assertEquals("com.doctor.cleaner.antivirus.INTNT_TYPE_SCORE_DIALOG", home.getStringExtra(Constant.IntentKeys.intentTypeKey));
        assertEquals(1, home.getIntExtra("com.doctor.cleaner.antivirus.PARAMS_QUESTION_NUM", -1));
        assertTrue(screen.isFinishing());

        // a config without the score part counts as the switch on: a boost is counted too
        JsonObject config = ConfigProviderTest.shipped();
        config.remove("score");
        ConfigProviderTest.takeAppConfig(ctx, config);
        RatingManager.getInstance(ctx).loadConfig(ctx);
        // Only setup runs and the activity is not kept; the boost passes the same 100 MB under the
        // memory key.
        Robolectric.buildActivity(ResultSafetyActivity.class, new Intent(ctx, ResultSafetyActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.PHONE_BOOST)
                .putExtra(Constant.PrefKeys.SpaceMemoryKeys.keyCleanSpace, 100L << 20)).setup();
        // The count rises from 1 to 2, so the boost was counted even though the score section is
        // absent.
        assertEquals(2, PrefsUtil.getInt(ctx, "SCORE_VALID_TIMES", 0));
    }

    /** On a short screen: the cards scrolled into view are counted when the screen goes; an update without cards empties the list. */
    @Test
    @Config(qualifiers = "h470dp")
    public void cardsScrolledIntoViewAreCounted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<ResultSafetyActivity> controller = Robolectric.buildActivity(ResultSafetyActivity.class,
                new Intent(ctx, ResultSafetyActivity.class).putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN)).setup();
        // Idling first lets the cards bind before the scroll is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = controller.get().findViewById(R.id.result_desc);
        // Targets the last adapter position; the following idle lets the smooth scroll finish, so
        // the last child is that card.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String last = ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(com.common.lib.R.id.tv_title)).getText().toString();
        assertEquals(ctx.getString(R.string.guide_activity_top_bar_text), last);
        // Destroy runs pause, stop and destroy in turn, and the analytics log is read only
        // afterwards.
        controller.destroy();
        String shown = "";
        // Keeps the last AnalyticsSdk message that contains card_show; if none exists, shown stays
        // empty and the assertion fails with an empty message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
            shown = item.msg.contains("card_show") ? item.msg : shown;
        }
        assertTrue(shown, shown.contains("NOTIFICATION_CLEANER"));

        ((ProcessResultAdapter) list.getAdapter()).update(null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The card titles (tv_title) in the list. */
    private static void titles(View view, List<String> out) {
        // The node is checked before its children, so titles come out in depth-first order.
        if (view.getId() == com.common.lib.R.id.tv_title) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
