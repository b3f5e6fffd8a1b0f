/*
 * Drives the home screen's gift box from the inner config. Each config is AES-encrypted and
 * Base64-encoded with the app's key and iv, written to m/config under the server's data folder and
 * fetched, and the activity is then paused and resumed so it rereads it. Along the way the test
 * checks the GIF download and the click that opens the app wall. It also checks that a plaintext
 * config is refused without changing what is shown, and that show_gift 0 removes the box. giftOf
 * runs pending main-looper work before each lookup so the header reflects the latest config.
 */
package com.android.mobi.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.mobi.inner.config.InnerConfigServiceIntent;
import com.ixvidex.doctor.R;
import com.ixvidex.doctor.TestEnv;
import com.mobvista.msdk.shell.MVActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.card.CloudUtils;
import app.card.GifUtil;
import app.result.MainActivity;
import stub.server.StubServer;

/** The gift box in the home header follows the inner config from the server (AES with the app's key and iv). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftBoxTest {
    /**
     * Image bytes served as gift/box.gif; the later width assert expects them to decode to a
     * drawable one pixel wide.
     */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void giftBoxShowsWhenTheInnerConfigSaysSoAndOpensTheAppWall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        // write takes only text, so it creates the folders and the file, which is then overwritten
        // with the binary GIF.
        Files.write(TestEnv.write(tmp.getRoot(), "gift/box.gif", "").toPath(), GIF);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // No config has been fetched yet, so the header holds no view with the gift tag.
        assertNull(giftOf(home));

        serveConfig(app, "{\"gift\":{\"show_gift\":1,\"gif_url1\":\"/gift/box.gif\"}}");
        home.pause().resume();
        ImageView gift = giftOf(home);
        // The GIF is downloaded in the background, so the test waits until it is saved under the
        // file name from gif_url1.
        assertTrue(TestEnv.waitFor(() -> GifUtil.getGifFile(app, "box.gif").exists()));
        gift.performClick();
        Intent wall = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MVActivity.class.getName(), wall.getComponent().getClassName());
        // The wall is opened with the unit id from the app's string resources.
        assertEquals(app.getString(R.string.mv_wall_unit_id), wall.getStringExtra("unit_id"));
        // The next resume shows the downloaded (1x1) image instead of the plain icon.
        home.pause().resume();
        assertEquals(1, giftOf(home).getDrawable().getIntrinsicWidth());

        // A config not encrypted with the app's key is refused and the gift stays.
        TestEnv.write(tmp.getRoot(), "m/config", "{\"gift\":{\"show_gift\":0}}");
        // fetchConfig returns false for text that is not valid ciphertext, and the resume below
        // shows that the previous config still applies.
        assertFalse(InnerConfigServiceIntent.fetchConfig(app, configUrl(app)));
        home.pause().resume();
        assertNotNull(giftOf(home));

        serveConfig(app, "{\"gift\":{\"show_gift\":0}}");
        home.pause().resume();
        assertNull(giftOf(home));
        server.stop();
    }

    /** Puts the config on the server as the app expects it and lets the inner SDK fetch it. */
    private void serveConfig(Context app, String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs the key's UTF-8 bytes to be 16, 24 or 32 long and CBC needs a 16-byte iv;
        // otherwise init throws before anything is served.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(app.getString(R.string.inner_config_key).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(app.getString(R.string.inner_config_iv).getBytes("UTF-8")));
        // The server file holds the Base64 of the ciphertext, which fetchConfig must decode and
        // decrypt.
        TestEnv.write(tmp.getRoot(), "m/config", Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8"))));
        assertTrue(InnerConfigServiceIntent.fetchConfig(app, configUrl(app)));
    }

    /** The url the inner SDK's init builds from the app's settings. */
    private static String configUrl(Context app) {
        return CloudUtils.getServerUrl(app) + "/m/config?pubid=" + app.getString(R.string.inner_app_id);
    }

    private static ImageView giftOf(ActivityController<MainActivity> home) {
        // Posted UI work runs only when the main looper is idled, so without this the lookup could
        // see the state from before the resume.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the header has no view tagged inner_gift_box.
        return home.get().findViewById(R.id.rl_box).findViewWithTag("inner_gift_box");
    }
}
