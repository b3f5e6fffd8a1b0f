/*
 * Serves an update.json that declares version code 5 with the force and dialog flags. The test
 * waits until UpdateChecker has read version 5, then starts home. It checks that a non-cancelable
 * UpgradeDialog is showing, that its update button starts an ACTION_VIEW intent, and that the
 * dialog stays open after that click.
 */
package app.result;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.card.UpdateChecker;
import app.card.UpgradeDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A forced update announced by the server shows the upgrade dialog at the start of home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void forcedUpdateShowsUpgradeDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.write(folder.getRoot(), "update.json", "{\"version_code\":5,\"force_update\":true,\"show_dialog\":true}");
        TestEnv.startServer(app, folder.getRoot());
        // The wait must finish before home starts, because the dialog is shown from home's start
        // using the version the checker already holds.
        assertTrue(TestEnv.waitFor(() -> UpdateChecker.getInstance(app).getLatestVersion() == 5));

        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        assertTrue(dialog.isShowing());
        // Not cancelable, so the back key or an outside touch cannot skip a forced update.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_update).performClick();
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Because the update is forced, the click opens the store page but leaves the dialog
        // showing.
        assertTrue(dialog.isShowing());
    }
}
