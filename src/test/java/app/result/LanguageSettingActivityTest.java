package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.card.SettingsStore2;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void pickedLanguageIsStoredAndChecked() {
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.language_list);
        shadowOf(list).populateItems();
        assertEquals("AUTO", list.getItemAtPosition(0));
        assertEquals(R.drawable.language_green_check, check(list, 0));

        shadowOf(list).performItemClick(2);
        shadowOf(list).populateItems();
        assertEquals(list.getItemAtPosition(2), SettingsStore2.getInstance().getAppLanguage(page));
        assertNotEquals(R.drawable.language_green_check, check(list, 0));
        assertEquals(R.drawable.language_green_check, check(list, 2));
    }

    /** The resource the row's check image was made from. */
    private static int check(ListView list, int position) {
        return shadowOf(((ImageView) list.getChildAt(position).findViewById(R.id.ivLanguage)).getDrawable()).getCreatedFromResId();
    }
}
