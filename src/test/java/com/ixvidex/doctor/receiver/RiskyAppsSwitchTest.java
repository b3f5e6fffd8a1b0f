/*
 * Checks that the "Risky apps" switch on the real notification settings screen gates both the risk
 * notification and the on-screen popup for a new app rated RISK. The test builds the settings
 * activity and clicks its switch. It then sends PACKAGE_ADDED through
 * NewInstallAppReceiverTest.send and waits for the scan executor. Finally it counts notifications
 * by title and PopupView windows. Both phases share one install and one server, so a count of
 * exactly 1 in the second phase also shows the first broadcast left nothing behind.
 */
package com.ixvidex.doctor.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

import app.card.TaskExecutor;
import app.result.NotificationSettingActivity;
import app.result.NotificationSettingActivityTest;
import app.result.view.PopupView;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RiskyAppsSwitchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A new app the cloud calls risky: with "Risky apps" switched off no push and no popup; on, both. */
    @Test
    public void riskyAppsSwitchGatesRiskPushAndPopup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "risky apk".getBytes("UTF-8");
        // Besides the RISK level this verdict carries a score of 50; only this APK's MD5 is
        // listed.
        TestEnv.write(tmp.getRoot(), "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"RISK\",\"score\":50}}");
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        try {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Popups are windows added through the WindowManager, so they are counted on its
            // shadow and not in any activity's view tree.
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            // setup() creates, starts and resumes the settings activity; the switch is looked up
            // with the notification_open_suspicious string.
            SwitchCompat risky = NotificationSettingActivityTest.switchOf(Robolectric.buildActivity(NotificationSettingActivity.class).setup().get(),
                    app.getString(R.string.notification_open_suspicious));
            // The app is installed once with SEND_SMS requested; both phases announce this same
            // package.
            TestEnv.installApp(app, "com.risky.app", apk, "android.permission.SEND_SMS");

            // The zero counts below require this first click to turn the switch off, so the test
            // relies on it starting on.
            risky.performClick();
            added(app, "com.risky.app");
            assertEquals(0, risks(nm));
            assertEquals(0, popups(windows));

            // The second click turns the switch back on, and the same package is announced again.
            risky.performClick();
            added(app, "com.risky.app");
            assertEquals(1, risks(nm));
            assertEquals(1, popups(windows));
        } finally {
            server.stop();
        }
    }

    /** PACKAGE_ADDED to the receivers the manifest names, then waits for the install scan to end. */
    private static void added(Application app, String pkg) throws Exception {
        NewInstallAppReceiverTest.send(app, Intent.ACTION_PACKAGE_ADDED, pkg);
        AtomicBoolean done = new AtomicBoolean();
        // A marker task posted to the "doscan" executor acts as a barrier, provided that executor
        // runs tasks in order: once the marker has run, the scan the receiver queued earlier has
        // finished.
        TaskExecutor.get("doscan").post(() -> done.set(true));
        assertTrue(TestEnv.waitFor(done::get));
        TestEnv.waitFor(() -> true);
    }

    /**
     * Counts matches instead of finding one, so a duplicate risk push would fail the equals-1
     * assertion.
     */
    private static int risks(NotificationManager nm) {
        int n = 0;
        for (Notification x : shadowOf(nm).getAllNotifications()) {
            if ("Risky app installed".equals(String.valueOf(shadowOf(x).getContentTitle()))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Counts every PopupView among the windows the shadow window manager tracks, so two popups for
     * one install would also fail.
     */
    private static int popups(ShadowWindowManagerImpl windows) {
        int n = 0;
        for (View v : windows.getViews()) {
            if (v instanceof PopupView) {
                n++;
            }
        }
        return n;
    }
}
