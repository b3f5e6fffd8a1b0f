/*
 * Runs the app's package-install receivers under Robolectric against a StubServer started on a
 * temp folder, then checks what the user would see. The temp folder holds a verdicts.json keyed by
 * the MD5 of fake APK bytes. A package rated VIRUS must raise a notification titled "Dangerous app
 * installed". A package with no entry must raise a "safe" toast. Removing the flagged package must
 * clear its notification. The static send() is also used by RiskyAppsSwitchTest to deliver package
 * broadcasts.
 */
package com.ixvidex.doctor.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewInstallAppReceiverTest {

    /**
     * A fresh folder per test holds the verdicts file the server is started on; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A new app the cloud calls a virus gets the danger push, gone with the app; a clean one a toast. */
    @Test
    public void newAppsGetDangerPushOrSafeToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] bad = "bad apk".getBytes("UTF-8");
        // Only the bad APK's digest is listed, so the good app's bytes have no verdict and the
        // test expects the safe toast for it.
        TestEnv.write(tmp.getRoot(), "verdicts.json", "{\"" + TestEnv.md5(bad) + "\":{\"security_level\":\"VIRUS\"}}");
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        try {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The package is installed before its broadcast is sent, in the same order a device
            // would use.
            TestEnv.installApp(app, "com.bad.app", bad);
            send(app, Intent.ACTION_PACKAGE_ADDED, "com.bad.app");
            // The danger push is expected asynchronously, so the test polls with waitFor instead
            // of asserting at once.
            assertTrue(TestEnv.waitFor(() -> danger(nm) != null));

            TestEnv.installApp(app, "com.good.app", "good apk".getBytes("UTF-8"));
            send(app, Intent.ACTION_PACKAGE_ADDED, "com.good.app");
            assertTrue(TestEnv.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            // The exact text, package name included, is part of the contract; rewording the toast
            // breaks this line.
            assertEquals("com.good.app is safe. No threats found.", ShadowToast.getTextOfLatestToast());

            // This check does not wait, so the danger notification is expected to be gone as soon
            // as the receivers' onReceive calls return.
            send(app, Intent.ACTION_PACKAGE_REMOVED, "com.bad.app");
            assertNull(danger(nm));
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving it running for
            // the next test.
            server.stop();
        }
    }

    /** The package broadcast to the receivers the manifest names for it (Robolectric drops their data scheme). */
    static void send(Application app, String action, String pkg) {
        // The package name is the scheme-specific part of a package: URI, the form real
        // PACKAGE_ADDED and PACKAGE_REMOVED broadcasts carry.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // Each matching receiver is called directly and synchronously on the calling thread,
        // instead of through sendBroadcast.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
    }

    /**
     * Finds the notification by its content title and gives null when none is posted; both the
     * push check and the removal check depend on this exact title.
     */
    private static Notification danger(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Dangerous app installed".equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        return null;
    }
}
