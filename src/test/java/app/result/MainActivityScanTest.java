/*
 * Runs the home scan against a stub server whose white/black list names an installed package. The
 * list is loaded through a broadcast. A RESCAN intent then starts a scan, and the back key
 * interrupts it through InterruptDialog's stop button, leaving the first-scan state set. A tap on
 * the scan button runs a full scan that ends at ScanResultActivity. Coming back from the result
 * screen shows the danger title on home. runScan advances the looper and sleeps in turn, so both
 * animations and worker threads progress.
 */
package app.result;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.card.InterruptDialog;
import app.card.SettingsStore2;
import app.receiver.AvlActionReceiver;
import app.scan.model.CloudScanModels;
import stub.server.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The scan from home: RESCAN and stop, then a full scan with a black-listed app up to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityScanTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the looper clock (animations) and the workers (the scan) for up to n tenths of a second of looper time. */
    private static Intent runScan(MainActivity a, int n) throws Exception {
        // peek does not consume the start, so the loop can stop early and the get below consumes
        // it; get returns null if nothing started. Each round is 100 ms of looper time plus 10 ms
        // of real sleep, so n = 200 covers 20 s of looper time.
        for (int i = 0; i < n && shadowOf(a).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return shadowOf(a).getNextStartedActivity();
    }

    private static void back(android.app.Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void scanFindsBlackListedAppAndStopStops() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = TestEnv.startServer(ctx, tmp.getRoot());
        // A version 2 list with com.bad.app on the black side, which the stub server serves from
        // the temporary folder.
        TestEnv.write(tmp.getRoot(), "avl/white_black.json", "{\"version\":2,\"black\":[\"com.bad.app\"]}");
        TestEnv.installApp(ctx, "com.bad.app", "bad".getBytes("UTF-8"));
        // The receiver is addressed by class. The test then polls until PermissionLevels reports
        // the package as black, so the scan below sees it.
        ctx.sendBroadcast(new Intent(AvlConstants.ActionNames.configWhiteBlackAction).setClass(ctx, AvlActionReceiver.class));
        assertTrue(TestEnv.waitFor(() -> PermissionLevels.getInstance().isBlack("com.bad.app")));

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup();
        MainActivity a = c.get();
        View scan = a.findViewById(R.id.rl_scan);
        c.newIntent(new Intent(ctx, MainActivity.class)
                .putExtra(Constant.IntentKeys.intentTypeKey, "com.doctor.cleaner.antivirus.INTNT_TYPE_RESCAN"));
        // One second of looper time lets the rescan begin, which hides the scan button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, scan.getVisibility());
        back(a);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InterruptDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_stop).performClick();
        assertEquals(View.VISIBLE, scan.getVisibility());
        // After the stop, 20 s of looper time bring no next screen, and the first-scan flag is
        // still set.
        assertNull(runScan(a, 200));
        assertTrue(SettingsStore2.getInstance().isFirstScan());

        scan.performClick();
        // 1000 rounds allow up to 100 s of looper time for the full scan to reach its result
        // screen.
        Intent result = runScan(a, 1000);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(SettingsStore2.getInstance().isFirstScan());
        // LAST_SCAN_TIME defaults to 0 here, so a positive value shows the scan wrote it.
        assertTrue(SettingsStore2.getInstance().getLong("LAST_SCAN_TIME", 0L) > 0);
        ScanResultActivity resultScreen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        // The enum's string form is compared with what loadSecurityLevel returns, which must be
        // the danger level after the black-listed app was found.
        assertEquals(CloudScanModels.SecurityLevel.DANGER + "", ScanManager.getInstance().loadSecurityLevel());
        back(resultScreen);
        // Back from the result screen returns to home, whose header now carries the danger title.
        assertEquals(a.getString(R.string.message_title_danger), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        server.stop();
    }
}
