/*
 * Drives a risky-app flow under Robolectric. An app holding the SMS-sending permission is
 * installed, and a stub server serving a verdict file keyed by the APK's MD5 marks it RISK, so a
 * security scan puts it into the scan manager's risk map. The test then opens the risky-app list,
 * checks the row's icon and permission text, follows a tap to the detail screen, and presses
 * ignore; the map then stays empty across a second scan. The scan helper blocks until the callback
 * reports the virus stage, so the map is read only after that stage.
 */
package app.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldador.security.Iface.IStageChange;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scan.model.AppInfo2;
import app.security.util.MemoryCache;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAppActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void ignoredRiskyAppLeavesTheRiskMapAndDetailShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "risky sms app".getBytes("UTF-8");
        TestEnv.installApp(app, "com.risky.sms", apk, Manifest.permission.SEND_SMS);
        File data = tmp.newFolder();
        // The key is the MD5 of the same byte array passed to installApp, so the server's RISK
        // verdict applies to exactly this package and to no other.
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"RISK\",\"score\":50}}");
        StubServer server = TestEnv.startServer(app, data);
        try {
            // The map is fetched once, before scanning, and read again later, so the assertions
            // rely on the scan manager filling and emptying this same map instance rather than
            // replacing it.
            Map<String, AppInfo2> risks = ScanManager.getInstance().getRiskMap();
            scan();
            assertEquals(1, risks.size());
            // an icon not yet cached is shown at once
            shadowOf(app.getPackageManager()).setApplicationIcon("com.risky.sms", new ColorDrawable(Color.RED));
            // Dropping the package from the memory cache makes the row take its icon from the
            // package manager, where the red ColorDrawable was just set; the instanceof check
            // below proves that path ran.
            MemoryCache.getInstance().getCache().remove("com.risky.sms");
            Intent start = new Intent(app, PrivacyAppActivity.class)
                    .putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.SECURITY_SCAN);
            // setup() drives create, start and resume and makes the activity visible, so the
            // adapter is attached before the wait below.
            PrivacyAppActivity a = Robolectric.buildActivity(PrivacyAppActivity.class, start).setup().get();
            RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
            // Rows may be bound after setup returns, so the test polls until the list has at least
            // one child before reading row 0.
            TestEnv.waitFor(() -> list.getChildCount() > 0);
            View row = list.getChildAt(0);
            assertTrue(((ImageView) row.findViewById(R.id.iv_icon)).getDrawable() instanceof ColorDrawable);
            assertTrue(((TextView) row.findViewById(R.id.tv_permission)).getText().toString().startsWith("Send SMS"));
            // a tap opens the app's detail
            row.performClick();
            // getNextStartedActivity pops the recorded intent, which is replayed into a real
            // AppDetailActivity to check that the package name travels with it.
            Intent detail = shadowOf(a).getNextStartedActivity();
            AppDetailActivity d = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
            assertEquals("com.risky.sms", ((TextView) d.findViewById(R.id.tv_package)).getText().toString());
            // ignored: out of the risk map, the list is handled (55), and the next scan leaves it out
            row.findViewById(R.id.btn_ignore).performClick();
            assertTrue(risks.isEmpty());
            assertEquals(55, shadowOf(a).getResultCode());
            assertTrue(a.isFinishing());
            scan();
            assertTrue(risks.isEmpty());
        } finally {
            server.stop();
        }
    }

    /** Runs the security scan as the home screen does, until its virus stage has ended. */
    private static void scan() throws Exception {
        // A one-element array lets the lambda set a flag the method can read, because captured
        // locals must be effectively final.
        boolean[] found = new boolean[1];
        // A dynamic proxy answers every IStageChange callback with null, so the test needs no
        // empty method bodies and only inspects callback names.
        ScanManager.getInstance().startScan((IStageChange) Proxy.newProxyInstance(IStageChange.class.getClassLoader(),
                new Class[]{IStageChange.class}, (proxy, m, args) -> {
                    // ORing keeps the flag set once onFindVirus has been seen, whatever callbacks
                    // arrive later.
                    found[0] |= m.getName().equals("onFindVirus");
                    return null;
                }));
        // A false result from waitFor fails the test here, so no caller reads a half-filled risk
        // map.
        assertTrue(TestEnv.waitFor(() -> found[0]));
    }
}
