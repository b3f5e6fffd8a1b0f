package app.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.card.StorageGrantDialog;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeepScanActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deepScanFindsPlantedVirusAfterGrantAndBackCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = "planted evil apk".getBytes("UTF-8");
        File planted = new File(Environment.getExternalStorageDirectory(), "Download/evil.apk");
        planted.getParentFile().mkdirs();
        Files.write(planted.toPath(), apk);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.evil.planted";
        pi.versionName = "6.6";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(planted.getPath(), pi);
        File data = tmp.newFolder();
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"VIRUS\",\"score\":100,\"virus_name\":\"Trojan.Planted\"}}");
        StubServer server = TestEnv.startServer(app, data);
        try {
            // back during a scan asks through InterruptDialog; stop cancels the scan
            DeepScanActivity b = Robolectric.buildActivity(DeepScanActivity.class).setup().get();
            assertEquals(3, shadowOf(b).getLastRequestedPermission().requestCode);
            shadowOf(app).grantPermissions(STORAGE);
            b.onRequestPermissionsResult(3, STORAGE, new int[]{0, 0});
            b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_stop).performClick();
            assertTrue(b.isFinishing());

            // without the permission the storage dialog asks; granted in the settings, the scan runs
            shadowOf(app).denyPermissions(STORAGE);
            ActivityController<DeepScanActivity> c = Robolectric.buildActivity(DeepScanActivity.class).setup();
            DeepScanActivity a = c.get();
            a.onRequestPermissionsResult(3, STORAGE, new int[]{-1, -1});
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof StorageGrantDialog && dialog.isShowing());
            dialog.findViewById(R.id.btn_grant).performClick();
            assertNotNull(shadowOf(a).getNextStartedActivity());
            shadowOf(app).grantPermissions(STORAGE);
            c.pause().stop().restart().start().resume();
            assertFalse(dialog.isShowing());
            Intent result = nextScreen(a);
            assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(AppEntity.ProcessType.DEEP_SCAN, result.getSerializableExtra(Constant.PrefKeys.keyProcessType));
            assertEquals("100%", ((TextView) a.findViewById(R.id.process)).getText().toString());
            assertTrue(a.isFinishing());
            Activity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
            assertTrue(texts(shown.getWindow().getDecorView()).contains("com.evil.planted"));
            // the stopped scan (begun earlier) told its screen nothing
            assertNotEquals("100%", ((TextView) b.findViewById(R.id.process)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The next screen of this app the activity starts, skipping system ones (settings). */
    private static Intent nextScreen(Activity a) throws Exception {
        Intent[] found = new Intent[1];
        TestEnv.waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts shown under the view. */
    private static String texts(View v) {
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
