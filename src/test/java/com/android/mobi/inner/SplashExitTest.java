package com.android.mobi.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.mobi.inner.activity.ExitAppActivity;
import com.android.mobi.inner.activity.ExitAppDialogActivity;
import com.android.mobi.inner.activity.LoadingAdActivity;
import com.ixvidex.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.loader.AdLoader;
import app.card.ConfigManager;
import app.result.MainActivity;

/** The splash page at the app's open and the exit page at home's double back, as the inner config says. */
@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    @Test
    public void splashAndExitPagesFollowTheInnerConfig() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No inner config: no splash, and leaving home just finishes it.
        MainActivity home = openHome();
        assertEquals(null, next(home));
        leave(home);
        assertTrue(home.isFinishing());
        assertEquals(null, next(home));

        // Splash on open, without waiting for a cached ad: the page shows the 00501 ad.
        ConfigManager.getInstance(app).parseConfig("{\"loading_page\":{\"loading_page_on_open_app\":1}}");
        Intent splash = next(openHome());
        assertEquals(LoadingAdActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(hasAd(Robolectric.buildActivity(LoadingAdActivity.class, splash).setup().get()));
        // Splash only with a cached ad: there is none.
        ConfigManager.getInstance(app).parseConfig("{\"loading_page\":{\"loading_page_on_open_app\":1,\"loading_page_is_have_ad_cache\":1}}");
        assertEquals(null, next(openHome()));

        // Exit page only with a cached 00502 ad: the open preloaded one; home stays behind it, "Exit" closes page and home.
        ConfigManager.getInstance(app).parseConfig("{\"exit_page\":{\"confirm_ad_on_exit_app\":1,\"exit_app_is_have_ad_cache\":1}}");
        home = openHome();
        assertTrue(AdLoader.getInstance().hasAdCache("00502"));
        leave(home);
        assertFalse(home.isFinishing());
        Intent exit = next(home);
        assertEquals(ExitAppActivity.class.getName(), exit.getComponent().getClassName());
        ExitAppActivity page = Robolectric.buildActivity(ExitAppActivity.class, exit).setup().get();
        assertTrue(hasAd(page));
        page.findViewById(R.id.inner_ad_exit).performClick();
        assertTrue(page.isFinishing());
        assertTrue(home.isFinishing());

        // "Cancel" keeps the user on home.
        ConfigManager.getInstance(app).parseConfig("{\"exit_page\":{\"confirm_ad_on_exit_app\":1,\"exit_page_type\":1}}");
        home = openHome();
        leave(home);
        exit = next(home);
        assertEquals(ExitAppDialogActivity.class.getName(), exit.getComponent().getClassName());
        Robolectric.buildActivity(ExitAppDialogActivity.class, exit).setup().get().findViewById(R.id.inner_ad_cancel).performClick();
        assertFalse(home.isFinishing());

        ConfigManager.getInstance(app).parseConfig("{\"exit_page\":{\"confirm_ad_on_exit_app\":0,\"exit_page_type\":1}}");
        home = openHome();
        leave(home);
        assertTrue(home.isFinishing());
        assertEquals(null, next(home));
    }

    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /** Back twice within 2 s. */
    private static void leave(MainActivity home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An ad in the page's container, no wider than it. */
    private static boolean hasAd(Activity page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup ads = (ViewGroup) page.findViewById(R.id.inner_ad_container);
        return ads.getChildCount() > 0 && ads.getChildAt(0).getWidth() <= ads.getWidth();
    }
}
