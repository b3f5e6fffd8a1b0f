package app.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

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

import app.result.MainActivity;
import app.result.ResultSafetyActivity;
import stub.server.StubServer;

/** Home preloads the result screen's ads when the app config allows it; the result screen takes them from the cache. */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void homePreloadsWhenConfigAllowsAndResultTakesTheCachedAd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openHome();
        assertFalse(AppManager.getInstance().hasAdCache("25001"));

        // A newer app config from the server turns preloading on.
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        TestEnv.write(tmp.getRoot(), "config/app_config.json", FileHashes.readAsset(app, "app/app_config.json")
                .replaceFirst("\"version\": 1", "\"version\": 2").replace("\"ad_preload\": false", "\"ad_preload\": true"));
        assertTrue(ConfigProvider.getInstance(app).updateAppConfig());
        openHome();
        assertTrue(AppManager.getInstance().hasAdCache("25001"));

        // The result screen shows the cached ad at once (no network round) and the cache is empty after.
        ResultSafetyActivity result = Robolectric.buildActivity(ResultSafetyActivity.class).setup().get();
        assertFalse(AppManager.getInstance().hasAdCache("25001"));
        View list = result.findViewById(R.id.result_desc);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertNotNull(list.findViewById(R.id.fl_ad_container));
        server.stop();
    }

    private static void openHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
