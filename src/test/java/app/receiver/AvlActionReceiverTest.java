/*
 * Checks that the AVL config alarms fetch avl.json, white_black.json and the DB pack from a stub
 * server, taking only versions newer than the ones in use. The test builds the server folder and
 * waits for the first DB version to be stored. It fires the alarms by action through the shadow
 * AlarmManager, then checks the black list, the scan interval, the stored DB version and the rows
 * in t_avl_exl. After that it serves a newer avlfile.json and checks that the DB version rises and
 * a second row appears.
 */
package app.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;

import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;

import app.card.PrefsUtil;
import app.result.AvlConstants.ActionNames;
import app.result.DatabaseManager;
import app.result.PermissionLevels;
import sdk.security.config.AvlConfigLoader;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvlActionReceiverTest {

    /** The config alarms fetch newer avl.json / white_black.json / DB pack and keep older ones out. */
    @Test
    public void configAlarmsTakeNewerVersionsOnly() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A temporary folder that the stub server serves; each file written into it is what the
        // loaders fetch.
        File data = Files.createTempDirectory("srv").toFile();
        // Version 0 carries security_scan 5; if this file were taken, the interval would change
        // from 60.
        TestEnv.write(data, "avl/avl.json", "{\"version\":0,\"security_scan\":5}");
        // Version 5 names one black package, so once this file is taken, isBlack("com.t.black")
        // turns true.
        TestEnv.write(data, "avl/white_black.json", "{\"version\":5,\"white\":[],\"black\":[\"com.t.black\"],\"pay\":[]}");
        TestEnv.write(data, "avl/avlfile.json", "{\"version\":0,\"download_url\":\"/avl/d_avl_exh.zip\"}");
        // Copies the stub's shipped DB pack so that download_url resolves on the server.
        Files.copy(new File("stubs/stub/server/data/avl/d_avl_exh.zip").toPath(), new File(data, "avl/d_avl_exh.zip").toPath());
        StubServer server = TestEnv.startServer(ctx, data);
        try {
            // Waits until the DB version 0 has been stored before any alarm is fired.
            assertTrue(TestEnv.waitFor(() -> PrefsUtil.getInt(ctx, "AVL_DB_VERSION", -1) == 0));
            // the loaders work one file at a time in order, so once white_black.json is in, the others were decided
            fire(ctx, ActionNames.avlConfigFileAction, ActionNames.configAvlAction, ActionNames.configWhiteBlackAction);
            assertTrue(TestEnv.waitFor(() -> PermissionLevels.getInstance().isBlack("com.t.black")));
            // avl.json version 0 was not taken, so the interval stays 60 instead of the server's
            // 5.
            assertEquals(60, AvlConfigLoader.getConfig(ctx).getSecurityScanInterval());
            assertEquals(0, PrefsUtil.getInt(ctx, "AVL_DB_VERSION", -1));
            // The version 0 pack was not loaded again, so t_avl_exl still holds one row.
            assertEquals(1, blackRows(ctx));

            // Serves the stub's own avlfile.json in place of the version 0 one, so the next fetch
            // finds a newer pack.
            TestEnv.write(data, "avl/avlfile.json", new String(Files.readAllBytes(new File("stubs/stub/server/data/avl/avlfile.json").toPath()), "UTF-8"));
            fire(ctx, ActionNames.avlConfigFileAction);
            // The newer pack stores DB version 1 and adds a second row to t_avl_exl.
            assertTrue(TestEnv.waitFor(() -> PrefsUtil.getInt(ctx, "AVL_DB_VERSION", -1) == 1));
            assertEquals(2, blackRows(ctx));
        } finally {
            server.stop();
        }
    }

    /**
     * Fires every scheduled alarm whose PendingIntent's saved intent has the given action, one
     * action after another in the order given. Alarms with no PendingIntent are skipped. An action
     * with no matching alarm fails the test, with the action as the message.
     */
    private static void fire(Context ctx, String... actions) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        for (String action : actions) {
            boolean fired = false;
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    alarms.fireAlarm(alarm);
                    fired = true;
                }
            }
            assertTrue(action, fired);
        }
    }

    /** Holds the manager's lock, so the loader's reopen after the version is stored can't close the handle mid-query. */
    private static int blackRows(Context ctx) {
        DatabaseManager manager = DatabaseManager.getInstance(ctx);
        // The manager's lock is held across getDatabase, the query and the count, as the doc
        // comment requires.
        synchronized (manager) {
            Cursor c = manager.getDatabase().rawQuery("SELECT pkg FROM t_avl_exl", null);
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        }
    }
}
