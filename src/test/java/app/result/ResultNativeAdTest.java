/*
 * Opens the result screen twice to check where ad cards appear. With the ad configuration the app
 * ships with, list position 1 holds a filled ad container naming the expected network, and
 * position 0 has none. After AdConfigTask loads a server configuration in which every flow for
 * slot 25001 fails, no visible row has an ad container at all. openResult idles the main looper
 * and lays the list out at a fixed size so that view holders exist to inspect.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.card.AdConfigTask;
import stub.server.StubServer;

/** The result screen asks the ad library for its slots; a loaded ad shows as a card where the gate says. */
@RunWith(RobolectricTestRunner.class)
public class ResultNativeAdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void adCardAtGatePositionOnlyWhenTheFlowFills() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Shipped ad config: 25001 flows to InMobi; the app config's gate puts it after the first card.
        RecyclerView list = openResult();
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, which
        // is why openResult forces a layout first.
        ViewGroup card = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_ad_container);
        assertEquals(1, card.getChildCount());
        // The flattened card text is the failure message, so a mismatch shows what the card
        // actually held.
        assertTrue(texts(card), texts(card).contains("InMobi"));
        assertNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_ad_container));

        // A newer ad config from the server whose flows for 25001 all fail: the list stays without ads.
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        // The file is written under the stub server's root before the task runs, so the task finds
        // the new configuration; execute returning true is read as the load having succeeded.
        TestEnv.write(tmp.getRoot(), "config/ad_config.json", "{\"slots\":[{\"slot_id\":\"25001\",\"flows\":["
                + "{\"platform\":\"inmobi\",\"type\":\"native\",\"key\":\"0\"},"
                + "{\"platform\":\"loopme\",\"type\":\"banner\",\"key\":\"fail\"}]}]}");
        assertTrue(new AdConfigTask(app).execute(app));
        list = openResult();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNull(list.getChildAt(i).findViewById(R.id.fl_ad_container));
        }
        server.stop();
    }

    private static RecyclerView openResult() {
        ResultSafetyActivity activity = Robolectric.buildActivity(ResultSafetyActivity.class).setup().get();
        // Three seconds of main-looper time let posted ad loads and adapter updates run before the
        // list is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = activity.findViewById(R.id.result_desc);
        // An exact 480 by 4000 pixel box gives the RecyclerView room to lay out many cards at
        // once, so later lookups by position or child index find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String texts(View v) {
        // Collects TextView texts depth first, each followed by a bar; a card holding texts A then
        // B gives "A|B|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
