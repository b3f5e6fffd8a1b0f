/*
 * Opens the result screen with a page kind in its intent and reads the latest toast to tell
 * whether the interstitial showed. Counts are kept per kind across openings, so the expected
 * pattern depends on the order of pages. A config with an interval of 0 is then taken from the
 * stub server, and after that the page shows none.
 */
package app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixvidex.doctor.constant.Constant;
import com.ixvidex.doctor.entity.AppEntity.ProcessType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.result.ResultSafetyActivity;

/** The result pages count per kind; every show_interval-th (3 in the shipped config) shows the 62012 interstitial. */
@RunWith(RobolectricTestRunner.class)
public class HlgInterstitialTest {

    @Test
    public void interstitialOnEveryThirdPageOfAKind() throws Exception {
        ProcessType[] pages = {ProcessType.CLEAN, ProcessType.CLEAN, ProcessType.BATTERY,
                ProcessType.CLEAN, ProcessType.CLEAN};
        // The third clean page is the fourth opening; the battery page between them does not
        // advance the clean count, and the fourth clean page starts a new round.
        boolean[] shows = {false, false, false, true, false};
        for (int i = 0; i < pages.length; i++) {
            assertEquals("page " + (i + 1), shows[i], interstitialOn(pages[i]));
        }
        // a config with interval 0 shows none, and the page opens
        JsonObject config = ConfigProviderTest.shipped();
        // The interval is edited on a shipped copy, which takeAppConfig marks as newer before
        // serving it.
        config.getAsJsonObject("ad").getAsJsonObject("hlg").addProperty("show_interval", 0);
        ConfigProviderTest.takeAppConfig(RuntimeEnvironment.getApplication(), config);
        // With interval 0 no toast appears, and setup returning without an exception shows that
        // the page still opens.
        assertFalse(interstitialOn(ProcessType.CLEAN));
    }

    private static boolean interstitialOn(ProcessType page) {
        // Cleared so that a toast from an earlier opening is not read as this one's.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSafetyActivity.class)
                .putExtra(Constant.PrefKeys.keyProcessType, page);
        Robolectric.buildActivity(ResultSafetyActivity.class, intent).setup();
        // Two seconds of main-looper time let work posted during setup run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String toast = ShadowToast.getTextOfLatestToast();
        // The interstitial is detected only through a toast whose text contains interstitial.
        return toast != null && toast.contains("interstitial");
    }
}
