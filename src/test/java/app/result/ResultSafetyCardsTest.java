/*
 * Runs on a very tall screen so that more of the result list is laid out without scrolling after a
 * clean. It maps each expected card label to the screen that tapping it should start, taps each
 * matching label's arrow or the whole card, checks every started intent, and expects seven opens.
 * It then collapses the app bar, waits for the fast-charger offer dialog and accepts it. The
 * charger locker must then be enabled and the card-start view gone.
 */
package app.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.charger.ChargerSdk;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.ui.FastChargerDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ResultSafetyCardsTest {

    /** The shortcut and suggestion cards open their screens; the fast-charger offer turns the locker on and drops its card. */
    @Test
    public void cardsOpenTheirScreens() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Keys are displayed strings, so a card is matched by its visible text; two resources with
        // the same text would share one entry.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put(ctx.getString(R.string.card_function_battery), BatteryScanActivity.class);
        screens.put(ctx.getString(R.string.card_function_booster), PhoneBoostActivity.class);
        screens.put(ctx.getString(R.string.card_function_cpu), CpuCoolerActivity.class);
        screens.put(ctx.getString(R.string.card_function_scan), DeepScanActivity.class);
        screens.put(ctx.getString(R.string.card_power_title), BatteryScanActivity.class);
        screens.put(ctx.getString(R.string.card_booster_title), PhoneBoostActivity.class);
        screens.put(ctx.getString(R.string.menu_text_cpu), CpuCoolerActivity.class);
        screens.put(ctx.getString(R.string.card_cpu_title), CpuCoolerActivity.class);
        screens.put(ctx.getString(R.string.card_scan_title), DeepScanActivity.class);
        Activity screen = Robolectric.buildActivity(ResultSafetyActivity.class, new Intent(ctx, ResultSafetyActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, AppEntity.ProcessType.CLEAN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        RecyclerView list = screen.findViewById(R.id.result_desc);
        int opened = 0;
        // Each pair holds a label id and the id of the view to click for it; View.NO_ID means the
        // card itself takes the click, as for cards matched by their title.
        int[][] taps = {{R.id.tv_desc_one, R.id.iv_to_one}, {R.id.tv_desc_two, R.id.iv_to_two},
                {R.id.tv_desc_three, R.id.iv_to_three}, {com.common.lib.R.id.tv_title, View.NO_ID}};
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            for (int[] tap : taps) {
                TextView label = card.findViewById(tap[0]);
                // A card without this label gives null and is skipped; a label whose text is not
                // in the map is not clicked.
                if (label != null && screens.containsKey(label.getText().toString())) {
                    (tap[1] == View.NO_ID ? card : card.findViewById(tap[1])).performClick();
                    // getNextStartedActivity pops the intent, so each assertion sees only the
                    // launch caused by this click.
                    assertEquals(screens.get(label.getText().toString()).getName(),
                            shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                    opened++;
                }
            }
        }
        assertEquals(3 + 4, opened);    // three shortcuts, four suggestions (no junk card after a clean)

        // the offer comes when the header is scrolled away
        assertFalse(ChargerSdk.isLockerEnabled());
        assertTrue(screen.findViewById(R.id.ll_card_start).isShown());
        ((AppBarLayout) screen.findViewById(R.id.app_bar)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof FastChargerDialog && offer.isShowing());
        offer.findViewById(R.id.btn_clean).performClick();
        // Two seconds let the accept action run before the locker state and the card removal are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ChargerSdk.isLockerEnabled());
        // A null lookup means the card-start view was removed from the hierarchy, not only hidden.
        assertNull(screen.findViewById(R.id.ll_card_start));
    }
}
