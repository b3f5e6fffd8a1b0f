/*
 * Exercises each row's own button on the security-scan result list: granting usage access, turning
 * protection on, ignoring a trojan and clearing the clipboard, then deleting a trojan APK found by
 * a deep scan. Setup gives the device a usage-access settings screen with access denied, and the
 * stub server marks both the app bytes and the file bytes as VIRUS. The steps run in order on one
 * screen, each removing its row, until only the placeholder is left and the list moves on to
 * ResultSafetyActivity. callback() builds proxy listeners that flag one named call, and until()
 * polls while advancing the main looper's clock.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldador.security.Iface.IStageChange;
import com.caldador.security.Iface.IVirusScanCallBack;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.card.SettingsStore2;
import app.scan.model.AppInfo2;

/**
 * A tall screen so all five rows are laid out as children and can be found by tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScanResultRowsTest {

    /** Each row's own button: grant usage access, turn protection on, ignore a trojan, clear the clipboard, delete a trojan file. */
    @Test
    public void rowButtonsFixTheirRow() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("server").toFile();
        byte[] app = "trojan app".getBytes("UTF-8");
        byte[] file = "trojan file".getBytes("UTF-8");
        // Two VIRUS verdicts keyed by MD5: one for the installed app's bytes, one for the APK file
        // written later.
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(app) + "\":{\"security_level\":\"VIRUS\",\"score\":100},"
                + "\"" + TestEnv.md5(file) + "\":{\"security_level\":\"VIRUS\",\"score\":100}}");
        TestEnv.startServer(ctx, data);
        TestEnv.installApp(ctx, "com.bad.trojan", app);
        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setText("a password");
        // a device with the usage-access settings screen, access not granted
        ComponentName usageSettings = new ComponentName(ctx.getPackageName(), "UsageAccessSettings");
        // An implicit intent only matches filters that include CATEGORY_DEFAULT, so both the
        // action and the category are needed for the settings action to resolve.
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(usageSettings);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(usageSettings, filter);
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED denies usage access for this app's uid, so the list starts with the USEAGE
        // row.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_IGNORED);

        final boolean[] done = new boolean[1];
        // onFindGarbage is taken as the end of the security scan.
        ScanManager.getInstance().startScan((IStageChange) callback(IStageChange.class, "onFindGarbage", done));
        assertTrue(until(() -> done[0]));
        // Unlike ScanResultActivityTest, the intent carries no source extra.
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(ctx, ScanResultActivity.class).putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.SECURITY_SCAN)).setup();
        ScanResultActivity screen = controller.get();
        idle(2);
        assertEquals(Arrays.asList("USEAGE", "PROTECTION", "TROJAN", "CLIPBOARD", "PERMISSION"), ScanResultActivityTest.rows(screen));

        // grant usage access: the poll brings the running list back (singleTask), the row goes
        row(screen, "USEAGE").findViewById(R.id.open_protection).performClick();
        // The row opens the usage-access settings; the test then grants access, as the user would
        // there.
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // One second of clock lets the screen's poll see the granted mode and bring the list back.
        idle(1);
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), back.getComponent().getClassName());
        // singleTask means the system would hand the intent to the running instance, so the test
        // delivers it with newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ctx.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        controller.newIntent(back);
        // The settings screen then returns cancelled, so the row has to go by the granted mode and
        // not by the result code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle(1);

        row(screen, "PROTECTION").findViewById(R.id.open_protection).performClick();
        idle(1);
        assertTrue(SettingsStore2.getInstance().isRealTimeProtection());

        // Ignoring puts the trojan among the ignored apps instead of uninstalling it.
        row(screen, "TROJAN").findViewById(R.id.rl_ignore).performClick();
        idle(1);
        List<String> ignored = new ArrayList<>();
        for (AppInfo2 a : ScanManager.getInstance().getIgnoredApps().values()) {
            ignored.add(a.getPackageName());
        }
        assertEquals(Arrays.asList("com.bad.trojan"), ignored);

        // The whole clipboard row opens a dialog, and its OK button clears the text.
        row(screen, "CLIPBOARD").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals("", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // only the placeholder is left: the list moves on to the result screen by itself
        Intent scanResult = nextStarted(screen);
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, scanResult.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        assertTrue(screen.isFinishing());
        // there the ignore card leads (an ignored trojan) and opens the ignored apps
        Activity safety = Robolectric.buildActivity(ResultSafetyActivity.class, scanResult).setup().get();
        idle(3);
        // The ignore card is the first child of the pager, and its count shows the one ignored
        // app.
        View ignoreCard = ((ViewGroup) safety.findViewById(R.id.item_viewpager)).getChildAt(0);
        assertEquals("1", ((TextView) ignoreCard.findViewById(R.id.ig_num)).getText().toString());
        ignoreCard.performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(safety).getNextStartedActivity().getComponent().getClassName());

        // a deep scan finds an APK file on the storage; its row deletes it, then the result screen opens
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/bad.apk");
        // Creates Download under external storage before the file is written there.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), file);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bad.file";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package info registered for this path makes the file read as the archive of
        // com.bad.file.
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        // The flag is reused; the deep scan reports its end with onScanFinished.
        done[0] = false;
        ScanManager.getInstance().scanSdcard((IVirusScanCallBack) callback(IVirusScanCallBack.class, "onScanFinished", done));
        assertTrue(until(() -> done[0]));
        ScanResultActivity deep = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent(ctx, ScanResultActivity.class).putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.DEEP_SCAN)).setup().get();
        idle(2);
        // The deep-scan list has only the file row and the placeholder, none of the earlier rows.
        assertEquals(Arrays.asList("TROJAN_FILE", "PERMISSION"), ScanResultActivityTest.rows(deep));
        row(deep, "TROJAN_FILE").findViewById(R.id.open_protection).performClick();
        Intent result = nextStarted(deep);
        // The file is already deleted by the time the result screen opens.
        assertFalse(apk.exists());
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.DEEP_SCAN, result.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        assertNull(result.getStringExtra("scanState"));
    }

    /** A scan listener that only notes when the named call comes. */
    private Object callback(Class<?> type, String last, boolean[] done) {
        // Every call returns null, which suits listeners whose methods return void; once the named
        // method is seen the flag stays true.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, a) -> {
            done[0] |= m.getName().equals(last);
            return null;
        });
    }

    private static View row(Activity a, String type) {
        // Rows are found by the type tag the adapter sets, inside the list.
        return a.findViewById(R.id.result_desc).findViewWithTag(type);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent nextStarted(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in next[0].
        assertTrue(until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        return next[0];
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        return TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
