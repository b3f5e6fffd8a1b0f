/*
 * Exercises the home screen's end-side drawer, its rows, the score-dialog intent and the back key.
 * frames advances looper time and draws the decor so the drawer's slide actually moves. back sends
 * a full down-and-up key press. The single test opens the drawer and taps row 5 (settings) and row
 * 7 (share), which also closes the drawer. It sends the score intent before and after seeding the
 * prefs that allow the dialog. Finally it checks that back first closes an open drawer and that
 * two further backs finish the activity.
 */
package app.result;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.card.PrefsUtil;
import app.card.ScoreDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer, the back key and the score-dialog intent on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavigationTest {

    /** Lets the drawer's slide run: it moves only while frames are drawn. */
    private static void frames(MainActivity a) {
        View decor = a.getWindow().getDecorView();
        // The bitmap only gives draw a canvas the size of the decor; its pixels are never read.
        Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Forty rounds of 20 ms give 800 ms of looper time, each followed by a draw so the slide
        // advances frame by frame.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(bm));
        }
    }

    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void drawerRowsBackAndScoreIntent() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup();
        MainActivity a = c.get();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        ListView rows = (ListView) a.findViewById(R.id.list);

        a.findViewById(R.id.rl_menu).performClick();
        frames(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Row 5 is clicked with its own view and must start the settings screen.
        rows.performItemClick(rows.getChildAt(5), 5, 5);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 7, 7);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.share_title), share.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("image/*", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        // The score dialog asks only when RatingManager allows it (enough valid actions, a day after the first scan).
        Intent score = new Intent(ctx, MainActivity.class)
                .putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_SCORE_DIALOG")
                .putExtra("com.doctor.cleaner.antivirus.PARAMS_QUESTION_NUM", 2);
        c.newIntent(score);
        // With neither pref set, the score intent shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        PrefsUtil.putString(ctx, "FIRST_SCAN_TIME", "2020-01-01");
        // A first-scan date long past and three valid times meet the conditions, so the same
        // intent now shows a ScoreDialog.
        PrefsUtil.putInt(ctx, "SCORE_VALID_TIMES", 3);
        c.newIntent(score);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ScoreDialog && dialog.isShowing());
        // Dismissing the dialog lets the later back keys reach the activity instead of the dialog.
        dialog.dismiss();

        // Back closes an open drawer; then two backs within 2 s leave, with the daily exit tip.
        a.findViewById(R.id.rl_menu).performClick();
        frames(a);
        // The drawer is open at this point, so this back only closes it and does not count toward
        // leaving.
        back(a);
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        back(a);
        // One back with the drawer closed does not finish; a second within 2 s does. No looper
        // time passes between them here.
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        // Idling runs the posted work that shows the daily exit tip toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.push_tip_daily_first_exit), ShadowToast.getTextOfLatestToast());
    }
}
