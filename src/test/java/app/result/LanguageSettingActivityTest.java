/*
 * Checks that picking a language stores it, moves the green check and re-localizes the app.
 * Picking Greek at row 2 changes the language screen's toolbar, the already open settings hub and
 * a screen opened afterwards. It also changes the layout of notification 256. Picking AUTO at row
 * 0 returns to the system's English. The helpers read the rendered views: list must be fetched
 * again after each pick because the screen is rebuilt.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.card.AppUtils;
import app.card.SettingsStore2;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void pickedLanguageIsStoredCheckedAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SettingActivity> hub = Robolectric.buildActivity(SettingActivity.class).setup();
        ActivityController<LanguageSettingActivity> page = Robolectric.buildActivity(LanguageSettingActivity.class).setup();
        ListView list = list(page);
        // Row 0 is AUTO, and it is checked before any pick because nothing has been stored yet.
        assertEquals("AUTO", list.getItemAtPosition(0));
        assertEquals(R.drawable.language_green_check, check(list, 0));

        // Greek: the app, the open screens (built again) and a screen opened afterwards
        shadowOf(list).performItemClick(2);
        // Idling the main looper runs the posted rebuild and store work before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The old ListView belongs to the replaced view tree, so the list is looked up again on
        // the rebuilt activity.
        list = list(page);
        assertEquals("el", SettingsStore2.getInstance().getAppLanguage(app));
        assertNotEquals(R.drawable.language_green_check, check(list, 0));
        assertEquals(R.drawable.language_green_check, check(list, 2));
        assertEquals("el", AppUtils.getLanguage(app));
        assertEquals("Γλώσσα", ((Toolbar) page.get().findViewById(R.id.toolbar)).getTitle());
        assertEquals("Ειδοποιήσεις", title(hub.get(), 1));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Όροι χρήσης", ((TextView) about.findViewById(R.id.tv_terms)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 256 carries a RemoteViews layout, and apply inflates it into real views so
        // its text can be read.
        View bar = shadowOf(nm).getNotification(256).contentView.apply(app, null);
        assertEquals("Αρχική", ((TextView) bar.findViewById(R.id.tv_first)).getText().toString());

        // AUTO: back to the system's language
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With AUTO stored, AppUtils reports the system language, which is English in this test
        // environment.
        assertEquals("en", AppUtils.getLanguage(app));
        assertEquals("Notifications", title(hub.get(), 1));
    }

    private static ListView list(ActivityController<LanguageSettingActivity> page) {
        ListView list = (ListView) page.get().findViewById(R.id.language_list);
        // populateItems makes the ListView create its row views without a layout pass, so
        // getChildAt finds each row.
        shadowOf(list).populateItems();
        return list;
    }

    /** The title of a row of the settings hub. */
    private static String title(SettingActivity hub, int row) {
        ViewGroup rows = (ViewGroup) hub.findViewById(R.id.container);
        // Rows are the container's children in display order, so row 1 is the one whose title the
        // test expects to read as Notifications.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.content_title)).getText().toString();
    }

    /** The resource the row's check image was made from. */
    private static int check(ListView list, int position) {
        // getCreatedFromResId tells which drawable resource the row's image was built from, which
        // identifies a checked row.
        return shadowOf(((ImageView) list.getChildAt(position).findViewById(R.id.ivLanguage)).getDrawable()).getCreatedFromResId();
    }
}
