/*
 * Checks the junk clean screen. The test plants a 3000-byte cache file, a 5000-byte log and a
 * 7000-byte APK, then waits for the clean button to enable. It expands every group of the
 * pinned-header list and reads the row texts and total size. It unchecks the APK with a real
 * touch, cleans, and checks the ResultSafetyActivity extras and which files were deleted. The
 * h1200dp qualifier gives a tall screen, so all rows are laid out.
 */
package app.result;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ui.navigation.PinnedHeaderListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Junk clean: the junk files it finds are listed with their sizes; the checked ones are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CleanActivityTest {

    @Test
    public void listsTheJunkAndCleansTheCheckedItems() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        // 3000 bytes show as "2.9 KB" (3000 / 1024 = 2.93), on a row named after the app.
        File cache = junk(ctx.getCacheDir(), "thumbs.bin", 3000);
        File log = junk(new File(storage, "Download"), "old.log", 5000);
        File apk = junk(storage, "broken.apk", 7000);

        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class).setup().get();
        View clean = activity.findViewById(R.id.btn_clean);
        assertTrue(TestEnv.waitFor(clean::isEnabled));
        PinnedHeaderListView list = activity.findViewById(R.id.clean_list);
        // Child rows only exist once their group is expanded, so every group is opened before the
        // texts are read.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = texts(list);
        assertTrue(shown, shown.contains("|2.9 KB|Doctor Security|") && shown.contains("|4.9 KB|old.log|")
                && shown.contains("|6.8 KB|broken.apk|"));
        // All three files: 15000 / 1024 = 14.65, shown as "14.6 KB".
        assertEquals("14.6 KB", ((TextView) activity.findViewById(R.id.tv_clean_size)).getText().toString());

        // The user taps the APK's check (below the pinned header of the open group): it is kept and not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains("|broken.apk|")) {
                View check = row.findViewById(R.id.rl_check);
                // x is 10 px in from the list's right edge, and y is the middle of the row's check
                // in list coordinates. The events go through the list itself so that its pinned
                // header handling sees the tap.
                float x = list.getWidth() - 10, y = row.getTop() + check.getTop() + check.getHeight() / 2f;
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event comes 50 ms after the down, at the same point, so together they
                // make a tap.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                break;
            }
        }
        // Without the APK, 8000 / 1024 = 7.81, shown as "7.8 KB".
        assertEquals("7.8 KB", ((TextView) activity.findViewById(R.id.tv_clean_size)).getText().toString());
        clean.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.CLEAN, next.getSerializableExtra(Constant.PrefKeys.keyProcessType));
        // The cleaned space sent on is the byte sum of the two checked files, 3000 + 5000.
        assertEquals(8000L, next.getLongExtra(Constant.PrefKeys.BoostKeys.keyBoostCleanSpace, 0));
        // The files are deleted off the main thread, so the test polls until both are gone.
        assertTrue(TestEnv.waitFor(() -> !cache.exists() && !log.exists()));
        assertTrue(apk.exists());
    }

    /**
     * Creates the folder if needed and writes size zero bytes, so the file's length is exactly
     * size.
     */
    private static File junk(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** The texts of the views below v, each followed by "|". */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
