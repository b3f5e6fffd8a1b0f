/*
 * Drives the ad loader singleton end to end against a local stub server: it saves a slot config in
 * which each slot lists flows, loads slots through a listener that records the answer, and checks
 * fallback, no-fill, placement per ad type, impression calls, and preload caching with expiry.
 * Every load goes through the load helper, which polls until the listener holds an ad, an error or
 * an interstitial. The config is replaced twice during the test, so later assertions depend on the
 * earlier steps running first.
 */
package ads.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixvidex.doctor.TestEnv;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import ads.request.AdRequest;
import app.card.CloudUtils;
import lib.ads.core.model.AdError;
import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import stub.server.StubServer;
import tools.config.prefs.store.AdConfigManager;

/** The ad core: flows tried in order, every network and ad type, offers with impressions, the preload cache. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Each entry is platform, type and key joined by commas. The whole string also serves as the
     * slot id, so each of these slots holds exactly one flow, and the placement loop can tell the
     * ad type just by checking the string for fullscreen.
     */
    private static final String[] FILLS = {"inmobi,native,1", "inmobi,banner,2", "inmobi,fullscreen,3", "loopme,banner,lb",
            "loopme,fullscreen,lf", "mobfox,native,mn", "mobfox,banner,mb", "mobfox,fullscreen,mf", "vk,native,5", "avazu,native,/offers"};

    /**
     * Its root is handed to the stub server as data directory; the offers and bare files written
     * into it are what the flows keyed /offers and /bare point at, and requests.log is read back
     * from it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void flowsNetworksImpressionsAndCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = TestEnv.startServer(app, tmp.getRoot());
        // The single offer's impression url points at the stub server itself, so the request it
        // triggers lands in requests.log, where the window check below looks for it.
        TestEnv.write(tmp.getRoot(), "offers", "{\"status\":\"ok\",\"ads\":{\"total_records\":1,\"ad\":[{\"title\":\"Offer\","
                + "\"description\":\"d\",\"clkurl\":\"http://x\",\"impurls\":[\"" + CloudUtils.getServerUrl(app) + "/imp?id=1\"],\"creatives\":{}}]}}");
        // The fallback slot expects its fourth flow's platform to answer, so the first three must
        // each fail in turn; both of the nofill slot's flows fail, so that load ends with an
        // error.
        StringBuilder slots = new StringBuilder("{\"slots\":[{\"slot_id\":\"fallback\",\"flows\":[" + flow("inmobi,native,0")
                + "," + flow("loopme,banner,fail") + "," + flow("nobody,native,1") + "," + flow("mobfox,native,mn") + "]},"
                + "{\"slot_id\":\"nofill\",\"flows\":[" + flow("vk,native,0") + "," + flow("inmobi,native,x") + "]}");
        // The builder was left open inside the slots array, so each single-flow slot is appended
        // with a leading comma, and the closing ]} is added only when saving.
        for (String f : FILLS) {
            slots.append(",{\"slot_id\":\"").append(f).append("\",\"flows\":[").append(flow(f)).append("]}");
        }
        // Asserted so that a rejected config stops the test here rather than showing up later as
        // puzzling load failures.
        assertTrue(AdConfigManager.getInstance(app).saveConfig(slots + "]}"));

        // A slot id that is not in the config ends in an error, not an ad.
        assertNotNull(load(app, "unknown", false, null).error);
        assertEquals("mobfox", load(app, "fallback", false, null).ad.getFlow().platform);
        assertNotNull(load(app, "nofill", false, null).error);
        // Each network fills; native ads and banners go into the parent, fullscreen ads come as interstitials.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh parent becomes the page content for each entry, so a child count of 1 counts
        // only the view from this load.
        for (String f : FILLS) {
            FrameLayout parent = new FrameLayout(page);
            page.setContentView(parent);
            L l = load(app, f, false, parent);
            // The message carries the slot id and any error, so the failing network can be read
            // from the assertion text.
            assertTrue(f + " " + l.error, f.contains("fullscreen") ? l.inter != null : parent.getChildCount() == 1);
        }
        // The offer shown in a window calls its impression url.
        final File log = new File(tmp.getRoot(), "requests.log");
        assertTrue(TestEnv.waitFor(() -> new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("/imp?id=1")));

        // A preload waits in the cache, a show takes it at once, then the cache is empty.
        assertNotNull(load(app, "inmobi,native,1", true, null).ad);
        assertTrue(AdLoader.getInstance().hasAdCache("inmobi,native,1"));
        L taken = new L();
        // No wait follows this call: taken.ad is checked as soon as loadAd returns, which only
        // passes if a cached ad is handed over synchronously on the calling thread.
        AdLoader.getInstance().loadAd(app, new AdRequest.Builder(app, "inmobi,native,1").build(), taken);
        assertNotNull(taken.ad);
        assertFalse(AdLoader.getInstance().hasAdCache("inmobi,native,1"));
        // An expired cached ad is gone (InMobi cache time from the config, in ms).
        assertTrue(AdConfigManager.getInstance(app).saveConfig((slots + "]}").replace("{\"slots\"", "{\"inmobi_cache_expire\":1,\"slots\"")));
        assertNotNull(load(app, "inmobi,native,1", true, null).ad);
        // Ten ms is well past the 1 ms lifetime, so the entry has expired by the time hasAdCache
        // is asked.
        Thread.sleep(10);
        assertFalse(AdLoader.getInstance().hasAdCache("inmobi,native,1"));

        // A vk flow marked missing (-1) falls through, an offer without impressions or creatives fills, a banner click reaches the host.
        TestEnv.write(tmp.getRoot(), "bare", "{\"status\":\"ok\",\"ads\":{\"ad\":[{\"title\":\"Bare\",\"clkurl\":\"http://x\"}]}}");
        // Replaces the whole config; from here on only the vk, bare and mb slots exist.
        assertTrue(AdConfigManager.getInstance(app).saveConfig("{\"slots\":[{\"slot_id\":\"vk\",\"flows\":[" + flow("vk,native,-1") + ","
                + flow("mobfox,native,mn") + "]},{\"slot_id\":\"bare\",\"flows\":[" + flow("avazu,native,/bare")
                + "]},{\"slot_id\":\"mb\",\"flows\":[" + flow("mobfox,banner,mb") + "]}]}"));
        // The first flow's key is -1, so the answer comes from the second flow's platform.
        assertEquals("mobfox", load(app, "vk", false, null).ad.getFlow().platform);
        // The bare offer has neither impression urls nor creatives, and it still yields an ad.
        assertNotNull(load(app, "bare", false, null).ad);
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        // An array, so the lambda can increment a captured counter.
        int[] clicks = {0};
        load(app, "mb", false, parent).ad.setOnAdClickListener(() -> clicks[0]++);
        // The banner is the parent's only child; its click must reach the listener set on the ad
        // after loading.
        parent.getChildAt(0).performClick();
        assertEquals(1, clicks[0]);
        server.stop();
    }

    /**
     * Splits on commas and puts each part into the JSON unescaped, so a part holding a comma or a
     * quote would break the config.
     */
    private static String flow(String f) {
        String[] p = f.split(",");
        return "{\"platform\":\"" + p[0] + "\",\"type\":\"" + p[1] + "\",\"key\":\"" + p[2] + "\"}";
    }

    /** Loads and waits for the answer (the networks answer later on the main thread, offers from a worker). */
    private static L load(Context app, String slot, boolean preload, FrameLayout parent) throws Exception {
        L l = new L();
        AdLoader.getInstance().loadAd(app, new AdRequest.Builder(app, slot).isPreLoad(preload).setParentViewGroup(parent).build(), l);
        // Each poll moves the main looper 100 ms forward so callbacks posted there can run. The
        // waitFor result is not checked here; callers assert on the returned fields instead.
        TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return l.ad != null || l.error != null || l.inter != null;
        });
        return l;
    }

    /**
     * Keeps the latest callback of each kind; load treats any non-null field as the answer.
     */
    private static class L implements OnAdLoadListener {
        IAd ad;
        AdError error;
        WrapInterstitialAd inter;

        public void onLoad(IAd ad) {
            this.ad = ad;
        }

        public void onLoadFailed(AdError e) {
            error = e;
        }

        public void onLoadInterstitialAd(WrapInterstitialAd ad) {
            inter = ad;
        }
    }
}
