/*
 * Backs a fake browser provider with an in-memory SQLite database and seeds it with two
 * unbookmarked pages, one bookmarked page and one search. It also puts text on the clipboard and
 * then opens the private-clean screen. The screen's trace count must cover the two listed pages,
 * the search and the clipboard, while the bookmarked page stays out of the history list. Pressing
 * clean must send a PRIVACY_CLEAN result with that count to the result screen, empty the
 * clipboard, and leave only the bookmarked page and no searches in the database.
 */
package app.result;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private clean: shows the clipboard and the browser histories, and empties them. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCleanActivityTest {

    /** The browser's history provider: tables bookmarks (url, bookmark, date) and searches (search, date). */
    public static class Browser extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens a database that lives only in memory, so each provider starts
            // empty and its tables are created here before any query.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE bookmarks (url TEXT, bookmark INTEGER, date INTEGER)");
            db.execSQL("CREATE TABLE searches (search TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The last path segment names the table, so a URI ending in bookmarks or searches maps
            // straight onto that table; grouping and having are left null.
            return db.query(uri.getLastPathSegment(), columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is dropped and the given URI is returned unchanged.
            db.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // The caller's where clause is applied as given, and the count of removed rows is
            // returned; the test later reads db directly to see which rows survived.
            return db.delete(uri.getLastPathSegment(), where, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void cleanEmptiesTheClipboardAndHistories() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // setupContentProvider creates and registers the provider and returns the instance, so the
        // test can seed and inspect its db field directly.
        Browser browser = Robolectric.setupContentProvider(Browser.class, "browser");
        row(browser, "bookmarks", "url", "http://a.example/news", 0);
        row(browser, "bookmarks", "url", "http://b.example/mail", 0);
        row(browser, "bookmarks", "url", "http://kept.example/", 1);
        // A bookmark of -1 leaves that column out, because the searches table has no bookmark
        // column.
        row(browser, "searches", "search", "cheap flights", -1);
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("my password 1234");

        PrivateCleanActivity activity = Robolectric.buildActivity(PrivateCleanActivity.class).setup().get();
        // 4 is the two unbookmarked pages plus one search plus the clipboard text; the bookmarked
        // page is not counted as a trace.
        assertEquals("4 privacy traces found", ((TextView) activity.findViewById(R.id.tv_private_count)).getText().toString());
        assertEquals("my password 1234", ((TextView) activity.findViewById(R.id.tv_clipboard_text)).getText().toString());
        // Two rows: only the pages stored with bookmark 0 are listed.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.history_list)).getChildCount());
        assertEquals("1 search records", ((TextView) activity.findViewById(R.id.tv_search_count)).getText().toString());
        activity.findViewById(R.id.btn_private_clean).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PRIVACY_CLEAN, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        assertEquals(4, next.getIntExtra(Constant.PrefKeys.CleanCountKeys.keyCleanCount, 0));
        // String.valueOf turns a null clip into "null", so this checks that the clipboard now
        // holds empty text rather than nothing.
        assertEquals("", String.valueOf(clipboard.getText()));
        // One row left: the page stored with bookmark 1.
        assertEquals(1, browser.db.query("bookmarks", null, null, null, null, null, null).getCount());
        assertEquals(0, browser.db.query("searches", null, null, null, null, null, null).getCount());
    }

    private static void row(Browser browser, String table, String column, String value, int bookmark) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // nanoTime gives each row a date that grows with insertion order.
        values.put("date", System.nanoTime());
        if (bookmark >= 0) {
            values.put("bookmark", bookmark);
        }
        browser.db.insert(table, null, values);
    }
}
