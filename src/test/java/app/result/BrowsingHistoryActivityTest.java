/*
 * Checks the browsing history and search history screens, which both read lists held by the
 * ScanManager singleton. A history row tap starts ACTION_VIEW for its URL. Clear empties the list,
 * sets result code 33 and finishes the screen. A URL with no scheme opens nothing and leaves the
 * screen open. The search screen's clear empties its list and gives result code 44.
 */
package app.result;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.scan.model.CardItem;
import app.scan.model.SiItem;

@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryActivityTest {

    @Test
    public void clearingHistoriesEmptiesScanManagerAndReturnsTheirCodes() throws Exception {
        // The singleton's lists are shared with the screens, so items added here are what the
        // screens show and clear.
        ScanManager manager = ScanManager.getInstance();
        manager.getCardItems().add(new CardItem("http://example.com/visited"));
        Activity a = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The list fills after setup, so the test polls until its one row is laid out.
        assertTrue(TestEnv.waitFor(() -> list.getChildCount() == 1));
        // a tap opens the page
        list.getChildAt(0).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/visited", view.getDataString());
        a.findViewById(R.id.btn_clear).performClick();
        assertTrue(manager.getCardItems().isEmpty());
        // 33 is the result code that history screen returns after a clear.
        assertEquals(33, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // a page no app can open (no scheme): the tap opens nothing and the screen stays
        manager.getCardItems().add(new CardItem("example.com/visited"));
        // From here on, starting an intent that no activity resolves fails as on a device; the
        // schemeless URL's tap must then start nothing and must not finish the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity b = Robolectric.buildActivity(BrowsingHistoryActivity.class).setup().get();
        RecyclerView pages = (RecyclerView) b.findViewById(R.id.recyclerView);
        assertTrue(TestEnv.waitFor(() -> pages.getChildCount() == 1));
        pages.getChildAt(0).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
        assertFalse(b.isFinishing());

        manager.getSiItems().add(new SiItem("weather tomorrow"));
        Activity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView searches = (RecyclerView) s.findViewById(R.id.recyclerView);
        assertTrue(TestEnv.waitFor(() -> searches.getChildCount() == 1));
        s.findViewById(R.id.btn_clear).performClick();
        assertTrue(manager.getSiItems().isEmpty());
        // The search screen returns 44, not 33.
        assertEquals(44, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
