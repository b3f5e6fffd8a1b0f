/*
 * Checks that the privacy settings screen's web-history checkbox decides whether a full scan
 * collects browser history. A stub provider created under the browser authority answers a
 * bookmarks query with one URL. With the box checked, as it starts, the scan's card items hold
 * that URL; after unchecking it, a second scan yields no card items. The scan helper starts the
 * scan with a callback that only records progress, then waits, advancing the main looper, until
 * progress reaches 100.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldador.security.Iface.IStageChange;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingActivityTest {

    /** The browser's history: one visited page. */
    public static class History extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single column is named after the caller's first projected column, so whatever
            // column is asked for first receives the URL; a query must therefore project at least
            // one column.
            MatrixCursor cursor = new MatrixCursor(new String[]{projection[0]});
            // Only the /bookmarks path gets a row; any other path returns an empty cursor with the
            // same column.
            if ("/bookmarks".equals(uri.getPath())) {
                cursor.addRow(new Object[]{"http://example.com/page"});
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Latest progress reported by the running scan, kept in a field so the anonymous callback and
     * the wait condition share it.
     */
    private final float[] progress = new float[1];

    @Test
    public void browsingCheckDecidesWhetherTheScanReadsHistory() throws Exception {
        // Creating the provider under the browser authority makes content queries against that
        // authority reach History.
        Robolectric.buildContentProvider(History.class).create("browser");
        PrivacySettingActivity page = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        CheckBox browsing = null;
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.container);
        String title = RuntimeEnvironment.getApplication().getString(R.string.privacy_web_history);
        // Finds the settings row whose title equals the web-history string and keeps its checkbox;
        // if two rows had that title, the last one would win.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(((TextView) rows.getChildAt(i).findViewById(R.id.content_title)).getText().toString())) {
                browsing = (CheckBox) rows.getChildAt(i).findViewById(R.id.cb_action);
            }
        }
        // The option must start on, which is why the first scan below yields the history entry.
        assertTrue(browsing.isChecked());

        scan();
        assertEquals(1, ScanManager.getInstance().getCardItems().size());
        assertEquals("http://example.com/page", ScanManager.getInstance().getCardItems().get(0).getUrl());

        // The click goes through the checkbox's own click path, turning it off before the next
        // scan runs.
        browsing.performClick();
        scan();
        assertEquals(0, ScanManager.getInstance().getCardItems().size());
    }

    /** Runs a whole scan as the home screen starts it. */
    private void scan() throws Exception {
        // Reset first so that a 100 left over from an earlier scan does not end the wait at once.
        progress[0] = 0;
        ScanManager.getInstance().startScan(new IStageChange() {
            public void onProcessing(float p) {
                progress[0] = p;
            }

            public void onStageChange(StageType stage) {
            }

            public void onCheckRealTimeProtection() {
            }

            public void onSecurityLevelChange(CloudScanModels.SecurityLevel pre, CloudScanModels.SecurityLevel now) {
            }

            public void onFindVirus(Map<String, AppInfo2> viruses, Map<String, AppInfo2> danger, long totalSize) {
            }

            public void onFindClipboard(String clipSpam) {
            }

            public void onFindGarbage(long garbageSize) {
            }

            public void onFindPrivate(int grade) {
            }

            public void onSingleScan(String apkName, String virusDesc, String optDesc) {
            }
        });
        assertTrue(TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll advances the paused main looper by 100 ms so posted progress updates
                // can run; without this the callback would not be reached.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return progress[0] >= 100;
            }
        }));
    }
}
