/*
 * Checks the deep scan against a stub server whose verdicts.json maps the MD5 of a file's bytes to
 * a verdict. A planted APK in Download has package info and a VIRUS verdict. The first screen is
 * granted storage and stopped through the back dialog; the stopped scan must not update its
 * screen. A second screen is denied and goes through the storage grant dialog and settings; once
 * granted on return, its scan opens ScanResultActivity listing the planted package. The last part
 * checks that a moved archive with changed bytes is judged by content, and that the installed
 * app's row keeps its own path.
 */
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

import com.caldador.security.Iface.IVirusScanCallBack;
import com.caldador.security.model.db.AvlSQLiteOpenHelper;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import app.scan.model.AppDbEntity;
import app.scan.model.AppInfo2;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeepScanActivityTest {

    /**
     * The two storage permissions the screen requests, under request code 3.
     */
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
        // The shadow package manager returns this PackageInfo for the planted path, which gives
        // the file a package name without a real APK.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(planted.getPath(), pi);
        File data = tmp.newFolder();
        // The verdict is keyed by the MD5 of the planted bytes, so only a file with exactly these
        // bytes is judged a virus.
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"VIRUS\",\"score\":100,\"virus_name\":\"Trojan.Planted\"}}");
        StubServer server = TestEnv.startServer(app, data);
        try {
            // back during a scan asks through InterruptDialog; stop cancels the scan
            DeepScanActivity b = Robolectric.buildActivity(DeepScanActivity.class).setup().get();
            assertEquals(3, shadowOf(b).getLastRequestedPermission().requestCode);
            shadowOf(app).grantPermissions(STORAGE);
            // The grant is passed to the screen by hand, since no system dialog runs here.
            b.onRequestPermissionsResult(3, STORAGE, new int[]{0, 0});
            // Back during the scan brings up the interrupt dialog, and its stop button cancels the
            // scan and finishes.
            b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_stop).performClick();
            assertTrue(b.isFinishing());

            // without the permission the storage dialog asks; granted in the settings, the scan runs
            shadowOf(app).denyPermissions(STORAGE);
            ActivityController<DeepScanActivity> c = Robolectric.buildActivity(DeepScanActivity.class).setup();
            DeepScanActivity a = c.get();
            // Both results -1 (denied) make the screen show StorageGrantDialog.
            a.onRequestPermissionsResult(3, STORAGE, new int[]{-1, -1});
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof StorageGrantDialog && dialog.isShowing());
            dialog.findViewById(R.id.btn_grant).performClick();
            // The grant button starts the settings screen.
            assertNotNull(shadowOf(a).getNextStartedActivity());
            shadowOf(app).grantPermissions(STORAGE);
            // The pause-to-resume cycle stands for coming back from settings with the permission
            // now granted, which dismisses the dialog and starts the scan.
            c.pause().stop().restart().start().resume();
            assertFalse(dialog.isShowing());
            // Settings intents have no component and are skipped until the result screen's intent
            // comes.
            Intent result = nextScreen(a);
            assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(AppEntity.ProcessType.DEEP_SCAN, result.getSerializableExtra(Constant.PrefKeys.keyProcessType));
            assertEquals("100%", ((TextView) a.findViewById(R.id.process)).getText().toString());
            assertTrue(a.isFinishing());
            Activity shown = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
            assertTrue(texts(shown.getWindow().getDecorView()).contains("com.evil.planted"));
            // the stopped scan (begun earlier) told its screen nothing
            assertNotEquals("100%", ((TextView) b.findViewById(R.id.process)).getText().toString());

            // an archive changed after a deep scan (same package and version, moved) is looked up by its
            // content, and the installed app's row keeps its own path
            File installed = TestEnv.installApp(app, "com.t.swap", "first".getBytes("UTF-8"), Manifest.permission.SEND_SMS);
            PackageInfo swap = app.getPackageManager().getPackageArchiveInfo(installed.getPath(), 0);
            File copy = new File(Environment.getExternalStorageDirectory(), "Download/swap.apk");
            Files.copy(installed.toPath(), copy.toPath());
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(copy.getPath(), swap);
            byte[] evil = "second, changed".getBytes("UTF-8");
            // Only the changed bytes get a VIRUS verdict; "first" has none.
            TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(evil) + "\":{\"security_level\":\"VIRUS\",\"score\":100}}");
            boolean[] checked = new boolean[1];
            VirusScanManager.getInstance().scanApp("com.t.swap", new VirusScanManager.IScanInstallApp() {
                public void onScanNum(int num) { }
                public void onScanOverTime() { }
                public void onSingleScan(String pkg, String name, String path) { }
                public void onScanEnd(List<AppInfo2> v, List<AppInfo2> r) { checked[0] = true; }
            });
            // Waits for scanApp to finish on the installed app before the copy is scanned.
            assertTrue(TestEnv.waitFor(() -> checked[0]));
            // The copy still holds "first", so the deep scan finds no virus for com.t.swap.
            assertFalse(deepScan().contains("com.t.swap"));
            File moved = new File(Environment.getExternalStorageDirectory(), "Documents/swap.apk");
            moved.getParentFile().mkdirs();
            assertTrue(copy.renameTo(moved));
            Files.write(moved.toPath(), evil);
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(moved.getPath(), swap);
            // Same package and version at a new path, with new bytes: the lookup goes by content,
            // so the VIRUS verdict is found.
            assertTrue(deepScan().contains("com.t.swap"));
            AppDbEntity row = new AppInfoDao2(AvlSQLiteOpenHelper.getInstance(app))
                    .queryAppByPkg("com.t.swap", 1, AvlConstants.FileTypes.typeInstalled);
            // The installed-type row for com.t.swap keeps the installed file's path, not the moved
            // archive's.
            assertEquals(installed.getPath(), row.getFilePath());
        } finally {
            server.stop();
        }
    }

    /** Runs the SD-card scan as the deep scan screen does; the packages of the viruses it found. */
    private static List<String> deepScan() throws Exception {
        List<String> viruses = new ArrayList<>();
        boolean[] done = new boolean[1];
        ScanManager.getInstance().scanSdcard(new IVirusScanCallBack() {
            public void onScanStart(long totalNum) { }
            public void onProgressChange(float progress, long pos) { }
            public void onSingleScan(String appInfo, String scanedNum, String virusNum) { }
            public void onVirusAdd(AppInfo2 v) { }
            public void onScanFinished(List<AppInfo2> v, List<AppInfo2> r, long totalNum, boolean overTime) {
                for (AppInfo2 a : v) {
                    viruses.add(a.getPackageName());
                }
                done[0] = true;
            }
        });
        assertTrue(TestEnv.waitFor(() -> done[0]));
        return viruses;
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
        // Only TextViews that are shown count, each followed by "|"; hidden ones add nothing, but
        // their parents' children are still walked.
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
