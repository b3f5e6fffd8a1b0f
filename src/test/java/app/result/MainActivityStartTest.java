/*
 * Starts the home screen from the launcher intent under different stored scan state and checks the
 * header and the cards. start builds a fresh activity each time, so the header is read again from
 * the store. assertHeader compares the title, the message and the head's background colour.
 * assertOpens clicks a view and checks the next started activity: by class when one is given,
 * otherwise by action. Before any scan there are three cards; after a danger level is stored there
 * are five.
 */
package app.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.card.SettingsStore2;
import app.scan.model.CloudScanModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The start through the launcher and MyApp: the header for the stored level, the home cards and what they open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private static MainActivity start() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void assertHeader(MainActivity a, String title, String message, int color) {
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(message, ((TextView) a.findViewById(R.id.tv_message)).getText().toString());
        // The resource colour is resolved and compared with the colour of the head's ColorDrawable
        // background.
        assertEquals(a.getResources().getColor(color),
                ((ColorDrawable) a.findViewById(R.id.ll_main_head).getBackground()).getColor());
    }

    private static void assertOpens(MainActivity a, View v, String action, Class<?> screen) {
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // A null screen means the intent has no fixed component, as with a chooser or a view
        // action, so only its action is compared.
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        } else {
            assertEquals(action, next.getAction());
        }
    }

    @Test
    public void headerFollowsStoredLevelAndCardsOpenTheirScreens() {
        MainActivity a = start();
        // With nothing stored, the header reads Risky and Never scanned, in yellow.
        assertHeader(a, "Risky", "Never scanned", R.color.yellow_main);
        RecyclerView cards = (RecyclerView) a.findViewById(R.id.rv_card);
        assertEquals(3, cards.getChildCount());
        assertOpens(a, cards.getChildAt(0), null, BatteryScanActivity.class);
        Map<String, Class<?>> tools = new HashMap<>();
        tools.put(a.getString(R.string.card_function_scan), DeepScanActivity.class);
        tools.put(a.getString(R.string.card_function_junk), CleanActivity.class);
        tools.put(a.getString(R.string.card_function_booster), PhoneBoostActivity.class);
        tools.put(a.getString(R.string.card_function_battery), BatteryScanActivity.class);
        tools.put(a.getString(R.string.card_function_cpu), CpuCoolerActivity.class);
        // Card 2 shows one of several tools. The shown label is mapped to its expected screen, and
        // a null result means the label is unknown.
        Class<?> tool = tools.get(((TextView) cards.getChildAt(2).findViewById(R.id.tv_desc_two)).getText().toString());
        assertNotNull(tool);
        assertOpens(a, cards.getChildAt(2).findViewById(R.id.iv_to_two), null, tool);
        assertOpens(a, a.findViewById(R.id.rl_cpu), null, CpuCoolerActivity.class);

        SettingsStore2 store = SettingsStore2.getInstance();
        store.setFirstScan(false);
        // 13 hours ago is 46,800,000 ms, one hour past the 12-hour limit, so the header stays
        // Risky even with SAFETY stored.
        store.putLong("LAST_SCAN_TIME", System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        ScanManager.getInstance().saveSecurityLevel(CloudScanModels.SecurityLevel.SAFETY);
        assertHeader(start(), "Risky", "Not scanned for more than 12 hours", R.color.yellow_main);
        // A scan time of now with SAFETY stored yields Secure in blue.
        store.putLong("LAST_SCAN_TIME", System.currentTimeMillis());
        assertHeader(start(), "Secure", "Your phone is protected", R.color.blue_main);
        ScanManager.getInstance().saveSecurityLevel(CloudScanModels.SecurityLevel.DANGER);
        // The locker state of 3 shows up in the danger header as 3 problems.
        ScanManager.getInstance().setLockerState(3);
        a = start();
        assertHeader(a, "Danger", "3 problems", R.color.red_main);

        // After a scan: the share card (in the shuffled first three) and the score card join.
        cards = (RecyclerView) a.findViewById(R.id.rv_card);
        assertEquals(5, cards.getChildCount());
        int share = 0;
        // The share card is the first of rows 0 and 1 that holds tv_junk; if neither holds it, the
        // index stops at 2.
        while (share < 2 && cards.getChildAt(share).findViewById(R.id.tv_junk) == null) {
            share++;
        }
        assertOpens(a, cards.getChildAt(share).findViewById(R.id.btn_ok), Intent.ACTION_CHOOSER, null);
        // Row 3 is the score card, and its button starts an ACTION_VIEW intent.
        assertOpens(a, cards.getChildAt(3).findViewById(R.id.btn_ok), Intent.ACTION_VIEW, null);
    }
}
