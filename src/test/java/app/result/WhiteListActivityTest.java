/*
 * Checks the whole ignore and un-ignore path for one flagged app. A local server returns a virus
 * verdict for the installed APK's MD5, a fast scan reports it, ignoring it hides it from later
 * scans, and deleting it on the white-list screen makes the next scan report it again. Each scan
 * goes through scan(), which starts the manager's fast scan and blocks until its finish callback
 * fires. texts() flattens the list's visible labels so a package name can be searched. The server
 * must start before the first scan and is stopped in the finally block.
 */
package app.result;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.security.Iface.IVirusScanCallBack;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scan.model.AppInfo2;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unIgnoredAppIsFoundAgainByTheNextScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "ignored trojan".getBytes("UTF-8");
        TestEnv.installApp(app, "com.bad.ignored", apk);
        File data = tmp.newFolder();
        // The verdict is keyed by the upper-case hex MD5 that TestEnv.md5 gives, so it matches
        // only the APK bytes installed above.
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"VIRUS\",\"score\":100,\"virus_name\":\"Trojan.X\"}}");
        StubServer server = TestEnv.startServer(app, data);
        try {
            // get(0) throws if the scan found nothing, so this also checks that the verdict was
            // picked up.
            AppInfo2 virus = scan().get(0);
            assertEquals("com.bad.ignored", virus.getPackageName());
            // ignored on the scan result, it is no longer found
            ScanManager.getInstance().ignoreVirusApp(virus);
            assertTrue(scan().isEmpty());

            WhiteListActivity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
            // The list fills after the activity is set up, so the test pumps the main looper until
            // the recycler view is shown or about 60 s pass.
            assertTrue(TestEnv.waitFor(() -> a.findViewById(R.id.recyclerView).isShown()));
            assertTrue(texts(a.findViewById(R.id.recyclerView)).contains("com.bad.ignored"));
            // checked, then editing cancelled: a later delete leaves it ignored
            a.findViewById(R.id.iv_edit).performClick();
            a.findViewById(R.id.select_all).performClick();
            a.findViewById(R.id.rl_back).performClick();
            // Back cleared the check, so entering edit mode again and clicking iv_edit once more
            // acts on an empty selection; the scan below shows nothing was removed.
            a.findViewById(R.id.iv_edit).performClick();
            a.findViewById(R.id.iv_edit).performClick();
            assertTrue(scan().isEmpty());
            // edit, select all, delete: the list is empty and the next scan finds it again
            a.findViewById(R.id.select_all).performClick();
            // With every row checked, the edit button in edit mode deletes the selection.
            a.findViewById(R.id.iv_edit).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty).getVisibility());
            assertEquals("com.bad.ignored", scan().get(0).getPackageName());
        } finally {
            server.stop();
        }
    }

    /** The viruses a fast scan of the installed apps finds. */
    private static List<AppInfo2> scan() throws Exception {
        List<AppInfo2> found = new ArrayList<>();
        // A one-element array, since the anonymous callback can only write through an effectively
        // final holder.
        boolean[] done = new boolean[1];
        VirusScanManager.getInstance().startFastScan(false, new IVirusScanCallBack() {
            public void onScanStart(long total) {
            }

            public void onProgressChange(float progress, long pos) {
            }

            public void onSingleScan(String a, String b, String c) {
            }

            public void onVirusAdd(AppInfo2 info) {
            }

            // Only the viruses list is kept and risks are dropped, so an app flagged only as a
            // risk never shows up in the result.
            public void onScanFinished(List<AppInfo2> viruses, List<AppInfo2> risks, long total, boolean finished) {
                found.addAll(viruses);
                done[0] = true;
            }
        });
        // Fails the test if the scan does not finish within the wait of TestEnv.waitFor.
        assertTrue(TestEnv.waitFor(() -> done[0]));
        return found;
    }

    private static String texts(View v) {
        // Each shown TextView adds its text followed by "|", and the loop then recurses into a
        // group's children in order, so a row with labels "A" and "B" yields "A|B|". A view that
        // is not a group ends the loop at once.
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
