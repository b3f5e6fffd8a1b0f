/*
 * Runs a security scan that finds an infected app, a browser history entry and clipboard text,
 * then opens the result list and uses the one-key fix to clear all three. The Browser provider
 * stands in for the browser's history: bookmark queries get a static number of pages, which any
 * delete sets to zero so the test can see the wipe. scan() starts the scan through a proxy
 * listener and polls the main looper until onFindGarbage arrives, which the test takes as the
 * scan's end. rows() reads the list's row tags and is also used by ScanResultRowsTest; until() and
 * nextStarted() poll while advancing the looper's clock, since screens open after posted work.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.caldador.security.Iface.IStageChange;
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
import org.robolectric.annotation.Config;

import app.card.PrefsUtil;
import app.card.SettingsStore2;

/**
 * A tall screen lets the RecyclerView lay out every row, since rows() only sees rows that are
 * attached as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ScanResultActivityTest {

    /** The browser's history: one visited page until it is wiped; no searches. */
    public static class Browser extends ContentProvider {
        /**
         * Static so the test can read it straight from the class; delete sets it to 0 and nothing
         * here sets it back.
         */
        static int pages = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The condition sits in the loop header, so only paths containing "bookmarks" get
            // rows; any other query, such as one for searches, gets an empty cursor with the asked
            // columns.
            for (int i = 0; uri.getPath().contains("bookmarks") && i < pages; i++) {
                // MatrixCursor needs one value per column, so this row only fits a query that asks
                // for a single column.
                cursor.addRow(new Object[]{"http://example.org/"});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Any delete wipes every page, whatever the URI or selection, and reports 1 row
            // deleted.
            pages = 0;
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A security scan finds a trojan app, a visited page and clipboard text; the one-key fix clears them all. */
    @Test
    public void oneKeyFixClearsTheFindingsAndOpensTheResultScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("server").toFile();
        // The verdict is keyed by the MD5 of these bytes, so the installed package gets VIRUS with
        // score 100.
        byte[] apk = "trojan app".getBytes("UTF-8");
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(apk) + "\":{\"security_level\":\"VIRUS\",\"score\":100}}");
        TestEnv.startServer(ctx, data);
        TestEnv.installApp(ctx, "com.bad.trojan", apk);
        // Registered under the authority "browser", so history reads made through that authority
        // reach this provider.
        Robolectric.setupContentProvider(Browser.class, "browser");
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard text that the scan is expected to report as a finding.
        clipboard.setText("a password");

        scan();

        // The same intent later opens the list again after the second scan.
        Intent start = new Intent(ctx, ScanResultActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.SECURITY_SCAN)
                .putExtra(Constant.PrefKeys.keySource, Constant.PrefKeys.RequestCodes.requestCode2);
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The expected order is exact, so reordering rows in the adapter fails here.
        assertEquals(Arrays.asList("PROTECTION", "TROJAN", "BROWSING", "CLIPBOARD", "PERMISSION"), rows(screen));
        assertEquals("com.bad.trojan", ((TextView) screen.findViewById(R.id.result_desc).findViewWithTag("TROJAN")
                .findViewById(R.id.tv_trojan_name)).getText().toString());
        // The heading counts four problems for five rows, so one of the rows is not counted as a
        // problem.
        assertEquals("4 " + screen.getString(R.string.result_top_problems_num), text(screen, R.id.tv_result_problems));

        // The one-key fix starts with the uninstall; the screen goes on only after the uninstall's
        // result comes back.
        screen.findViewById(R.id.btn_process).performClick();
        Intent uninstall = nextStarted(screen);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.bad.trojan", uninstall.getDataString());
        // The package is removed before the result is delivered, as the system would do, so the
        // screen finds it gone.
        shadowOf(ctx.getPackageManager()).deletePackage("com.bad.trojan");
        shadowOf(screen).receiveResult(uninstall, Activity.RESULT_OK, null);

        // Only after the uninstall result does the screen open ResultSafetyActivity.
        Intent result = nextStarted(screen);
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, result.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        // No scanState here; the later scan with nothing to find sends "safe".
        assertNull(result.getStringExtra("scanState"));
        assertTrue(screen.isFinishing());
        // Besides the uninstall, the fix turned on protection, emptied the virus map, wiped the
        // browser history and cleared the clipboard.
        assertTrue(SettingsStore2.getInstance().isRealTimeProtection());
        assertTrue(ScanManager.getInstance().getVirusMap().isEmpty());
        assertEquals(0, Browser.pages);
        assertEquals("", clipboard.getText().toString());

        // the result screen counts the fixes; back goes home with the question count
        Activity resultScreen = Robolectric.buildActivity(ResultSafetyActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The current result's scanTotal counts the fixes just made; the test pins only that it is
        // above 0 and matches the text.
        int fixed = ScanManager.getInstance().getCurrentResult().scanTotal;
        assertTrue(fixed > 0);
        assertEquals(fixed + " " + ctx.getString(R.string.safe_state_problem_content), text(resultScreen, R.id.tv_result_desc));
        // The first scan's time is expected to be stored as a non-empty string.
        assertFalse(PrefsUtil.getString(ctx, "FIRST_SCAN_TIME", "").isEmpty());
        resultScreen.findViewById(R.id.rl_back).performClick();
        Intent home = shadowOf(resultScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home gets the score dialog type and, as the question count, the week's scanTotal.
        assertEquals("com.doctor.cleaner.antivirus.INTNT_TYPE_SCORE_DIALOG", home.getStringExtra(Constant.IntentKeys.intentTypeKey));
        assertEquals(ScanManager.getInstance().getWeekResult().scanTotal, home.getIntExtra("com.doctor.cleaner.antivirus.PARAMS_QUESTION_NUM", -1));
        assertTrue(resultScreen.isFinishing());

        // nothing left to find: a new scan's list goes straight on to the result screen as "safe"
        scan();
        // With nothing left to find, setup alone already starts the next screen, so no polling is
        // needed.
        ScanResultActivity safe = Robolectric.buildActivity(ScanResultActivity.class, start).setup().get();
        Intent safeResult = shadowOf(safe).getNextStartedActivity();
        assertEquals("safe", safeResult.getStringExtra("scanState"));
        assertTrue(safe.isFinishing());
    }

    /** Runs the security scan as the home screen does, to its end. */
    private void scan() throws Exception {
        // An array so the lambda can set the flag.
        final boolean[] scanned = new boolean[1];
        // The proxy answers every call with null, which works because the listener's methods
        // return void.
        ScanManager.getInstance().startScan((IStageChange) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IStageChange.class}, (p, m, a) -> {
                    // The |= keeps the flag true once onFindGarbage has been seen, whatever calls
                    // come after it.
                    scanned[0] |= m.getName().equals("onFindGarbage");
                    return null;
                }));
        assertTrue(until(() -> scanned[0]));
    }

    /** The types of the rows on screen (the adapter tags each row with its type). */
    static List<Object> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.result_desc);
        List<Object> types = new ArrayList<>();
        // getChildCount counts only laid-out children, hence the tall screen set on the class.
        for (int i = 0; i < list.getChildCount(); i++) {
            types.add(list.getChildAt(i).getTag());
        }
        return types;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits while the main looper's clock runs on. */
    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Each check first advances the main looper by 100 ms, so posted UI work and timers run
        // between checks.
        return TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    private static Intent nextStarted(Activity a) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in next[0].
        assertTrue(until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        return next[0];
    }
}
