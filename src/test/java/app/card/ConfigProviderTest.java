/*
 * Checks config versioning against a stub server that serves files from a temp directory. Each
 * update call fetches the file written there, and a config is adopted only when its version beats
 * the one held. The app config embeds a push section whose version is judged on its own, apart
 * from the app version. The steps build on the provider state left by earlier ones. Two public
 * helpers start from the shipped asset so other tests can feed edited app configs.
 */
package app.card;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import mobi.norlevio.browserlibrary.LibConstants;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {

    /**
     * A newer app or push config from the server is taken, an older one kept out; a newer shipped push part stays; a
     * truncated resource file keeps the earlier one.
     */
    @Test
    public void newerConfigsAreTakenOlderKeptOut() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("srv").toFile();
        StubServer server = TestEnv.startServer(ctx, data);
        try {
            ConfigProvider provider = ConfigProvider.getInstance(ctx);
            // The shipped push version is the baseline; the configs below carry push parts older
            // or newer than it.
            long shippedPush = provider.getPushConfigBean().getVersion();

            // Version 5 with push version 0: the app part is taken, as the interval of 999 shows,
            // but the older push part inside it leaves the push version unchanged.
            TestEnv.write(data, "config/app_config.json", appConfig(5, 999, 0));
            assertTrue(provider.updateAppConfig());
            assertEquals(999, ConfigProvider.getConfig(ctx).getJunkScanInterval());
            assertEquals(shippedPush, provider.getPushConfigBean().getVersion());

            // Version 4 is below the 5 just taken, so the whole file is refused, even its newer
            // push part; the call still returns true, so true does not mean the config was
            // adopted.
            TestEnv.write(data, "config/app_config.json", appConfig(4, 5, shippedPush + 5));
            assertTrue(provider.updateAppConfig());
            assertEquals(999, ConfigProvider.getConfig(ctx).getJunkScanInterval());

            // Push version 0 is older than the shipped one and is ignored; shippedPush + 2 is
            // newer and replaces it.
            TestEnv.write(data, "config/push_config.json", push(0).toString());
            assertTrue(provider.updatePushConfig());
            assertEquals(shippedPush, provider.getPushConfigBean().getVersion());
            TestEnv.write(data, "config/push_config.json", push(shippedPush + 2).toString());
            assertTrue(provider.updatePushConfig());
            assertEquals(shippedPush + 2, provider.getPushConfigBean().getVersion());

            // a truncated resource file from the server keeps the one loaded before it
            TestEnv.write(data, "config/app/config.json", "{\"version\": 2}");
            // Version 2 is loaded first, so an earlier resource exists to keep.
            assertTrue(new AppConfFileTask(ctx).execute(ctx));
            // The JSON is cut off mid-object; the task still returns true, and the version read
            // back stays 2.
            TestEnv.write(data, "config/app/config.json", "{\"version\": ");
            assertTrue(new AppConfFileTask(ctx).execute(ctx));
            assertEquals(2, (int) AppManager.getInstance().getResourceManager()
                    .loadResource(LibConstants.ResourceType.APP_CONF_FILE, false).version);
        } finally {
            server.stop();
        }
    }

    /** Has the app take the given app config from the server stand-in as a newer one. */
    public static void takeAppConfig(Context ctx, JsonObject app) throws Exception {
        File data = Files.createTempDirectory("srv").toFile();
        StubServer server = TestEnv.startServer(ctx, data);
        // Forcing version 9 only counts as newer while the held version is below 9; the object
        // passed in is changed in place.
        app.addProperty("version", 9);
        TestEnv.write(data, "config/app_config.json", app.toString());
        assertTrue(ConfigProvider.getInstance(ctx).updateAppConfig());
        server.stop();
    }

    public static JsonObject shipped() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root; each call parses afresh, so callers can edit the result.
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("src/main/assets/app/app_config.json")), "UTF-8"))
                .getAsJsonObject();
    }

    private static JsonObject push(long version) throws Exception {
        // Takes the push section of a fresh shipped copy and changes only its version.
        JsonObject push = shipped().getAsJsonObject("push");
        push.addProperty("version", version);
        return push;
    }

    /**
     * A full shipped app config with its version, junk scan interval and embedded push version
     * overridden.
     */
    private static String appConfig(long version, long junkInterval, long pushVersion) throws Exception {
        JsonObject app = shipped();
        app.addProperty("version", version);
        app.addProperty("junk_scan_interval", junkInterval);
        app.add("push", push(pushVersion));
        return app.toString();
    }
}
