/*
 * Follows the cleaner from its server config to its screens. init fetches a config with a
 * threshold of 70 from the local server, and wake() then fakes a given memory use and sends a
 * system broadcast to see whether the SDK starts the clean activity. The test covers the
 * threshold, the auto-clean switch, unlock versus screen-on triggers, and the shortcut that opens
 * the boost screen with its own ad slot. It ends with a screen that closes itself on unreadable
 * config bytes. The Wallpaper shadow is installed so that screens reading the wallpaper can be
 * built.
 */
package com.google.android.gms.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.cleaner.activity.CleanActivity;
import com.google.android.gms.cleaner.view.CleanerView;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.card.CloudUtils;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanerSdkTest.Wallpaper.class)
public class CleanerSdkTest {

    /** A plain wallpaper: Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Every wallpaper lookup gets a plain blue drawable, so no system image is needed.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(Color.BLUE);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void serverConfigReachesTheSdkAndUnlockCleansAboveTheThreshold() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        File data = tmp.newFolder();
        TestEnv.write(data, "cleaner/config.json", "{\"functionOpen\":1,\"memoryThreshold\":70}");
        StubServer server = TestEnv.startServer(app, data);
        try {
            CleanerSdk.init(app, CloudUtils.getServerUrl(app), app.getString(R.string.cleaner_pub_id), null);
            // The config is fetched in the background; the threshold turning 70 shows it arrived
            // before the server stops.
            assertTrue(TestEnv.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return CleanerSdk.getMemoryThreshold() == 70;
                }
            }));
        } finally {
            server.stop();
        }
        // The server logs each request path in requests.log, which shows the module id and pub id
        // the SDK sends.
        assertTrue(new String(Files.readAllBytes(new File(data, "requests.log").toPath()), "UTF-8")
                .contains("/cleaner/config.json?moduleid=3100&pubid=doctor"));
        assertTrue(CleanerSdk.isAutoCleanEnabled());

        // 60% in use is below the threshold of 70, so no activity starts, while the 90% on the
        // next line is above it.
        assertNull(wake(app, Intent.ACTION_USER_PRESENT, 60));
        Intent clean = wake(app, Intent.ACTION_USER_PRESENT, 90);
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());
        // Unlock cleans use slot 00201, while the shortcut below uses 00202.
        assertEquals("00201", clean.getStringExtra(CleanActivity.SLOT_ID));
        assertTrue(hasAd(Robolectric.buildActivity(CleanActivity.class, clean).setup().get()));
        CleanerSdk.setAutoCleanEnabled(false);
        // With auto-clean off, even 90% in use starts nothing.
        assertNull(wake(app, Intent.ACTION_USER_PRESENT, 90));
        CleanerSdk.setAutoCleanEnabled(true);
        // not waiting for the real unlock: the screen turning on is enough
        CleanerSdk.useRealUserPresent(false);
        // Once the real unlock is not awaited, USER_PRESENT no longer triggers a clean and
        // SCREEN_ON does.
        assertNull(wake(app, Intent.ACTION_USER_PRESENT, 90));
        assertEquals(CleanActivity.class.getName(), wake(app, Intent.ACTION_SCREEN_ON, 90).getComponent().getClassName());

        // the shortcut opens the boost screen, whose close button ends it
        CleanerSdk.startClean(app);
        Intent shortcut = shadowOf(app).getNextStartedActivity();
        assertTrue(shortcut.getBooleanExtra(CleanActivity.SHORT_CUT, false));
        assertEquals("00202", shortcut.getStringExtra(CleanActivity.SLOT_ID));
        CleanActivity screen = Robolectric.buildActivity(CleanActivity.class, shortcut).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.cleanersdk_activity_clean_content);
        assertTrue(content.getChildAt(0) instanceof CleanerView);
        assertTrue(hasAd(screen));
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.cleanersdk_close).performClick();
        assertTrue(screen.isFinishing());

        // bytes that are no config: the screen closes at once
        shortcut.putExtra(CleanActivity.CONFIG, new byte[]{1, 2, 3});
        // Only create() runs, since the activity already finishes there when the config bytes
        // cannot be read.
        assertTrue(Robolectric.buildActivity(CleanActivity.class, shortcut).create().get().isFinishing());
    }

    /** The overlay's ad (its slot in the shipped ad config) is shown. */
    private static boolean hasAd(CleanActivity screen) {
        // Ads are loaded after the activity is built, so a second of main-looper time passes
        // before the container is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((ViewGroup) screen.findViewById(R.id.cleanersdk_ad_container)).getChildCount() > 0;
    }

    /** Sets the memory in use (percent), sends the system's broadcast, and gives the activity it started, if any. */
    private static Intent wake(Application app, String action, int percent) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4000 MiB in bytes, held as a long so the products on the next line fit.
        mi.totalMem = 4000L << 20;
        // For percent 90: 4,194,304,000 × 10 / 100 = 419,430,400 bytes free, which leaves 90% in
        // use.
        mi.availMem = mi.totalMem * (100 - percent) / 100;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        app.sendBroadcast(new Intent(action));
        // Runs the receivers the broadcast reached before looking for any activity they started.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no activity was started.
        return shadowOf(app).getNextStartedActivity();
    }
}
