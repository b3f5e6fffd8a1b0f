/*
 * Drives a full security scan against a stub verdict server and a set of installed test apps, then
 * checks how ScanManager sorts apps into viruses and risks and how it reports progress. The scan()
 * helper starts the scan with a listener that records each progress value, the virus and risk maps
 * and the junk reports, then advances the main looper's clock until 100 arrives. These fields are
 * shared between that listener and the test, so each case reads what the latest scan produced. The
 * cases run in order in one method because each leans on state left by the earlier ones: installed
 * apps, the verdict file and the network state.
 */
package app.result;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caldador.security.Iface.IStageChange;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import app.card.Scheduler;
import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;
import sdk.security.config.WhiteBlackConfigLoader;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {

    /**
     * Package content for the app installed in the no-network case, which the offline blacklist is
     * expected to flag.
     */
    private static final byte[] EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes();

    /**
     * Every value passed to onProcessing by the latest scan, in order; scan() clears it before
     * each run.
     */
    private final List<Float> progress = new ArrayList<>();
    /**
     * Viruses reported by the single-app checks; the last case clears it before waiting on it
     * again.
     */
    private final List<AppInfo2> found = new ArrayList<>();
    /**
     * Replaced on each onFindVirus call, so they hold the last report of the latest scan.
     */
    private Map<String, AppInfo2> viruses, risks;
    /**
     * With a count of 0 the blocking jobs pass at once; the second case swaps in a latch of 1,
     * which the listener opens when progress reaches 90.
     */
    private CountDownLatch junkGate = new CountDownLatch(0);
    /**
     * Calls to onFindGarbage in the latest scan; the held-junk case expects exactly one.
     */
    private int garbageReports;

    /** The scan's jobs share one JVM's singletons, so they run here in order. */
    @Test
    public void securityScanFindsVirusesAndRisks() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File data = Files.createTempDirectory("srv").toFile();
        byte[] virus = "virus".getBytes(), risk80 = "risk80".getBytes(), risk10 = "risk10".getBytes();
        // Verdicts are keyed by the MD5 of each app's package bytes: one VIRUS, and RISK scores of
        // 80 and 10, so the expectations below can show a score of 80 counting as a virus and a
        // score of 10 overriding a risky permission.
        TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5(virus) + "\":{\"security_level\":\"VIRUS\",\"score\":99},"
                + "\"" + TestEnv.md5(risk80) + "\":{\"security_level\":\"RISK\",\"score\":80},"
                + "\"" + TestEnv.md5(risk10) + "\":{\"security_level\":\"RISK\",\"score\":10}}");
        // Version 5 lets the wait below tell the freshly downloaded config apart from any config
        // loaded before.
        TestEnv.write(data, "avl/white_black.json",
                "{\"version\":5,\"white\":[\"com.t.white\"],\"black\":[\"com.t.black\"],\"pay\":[]}");
        // The finally block stops the server, so a failing assertion does not leave it serving.
        StubServer server = TestEnv.startServer(ctx, data);
        try {
            TestEnv.installApp(ctx, "com.t.black", "black".getBytes());
            TestEnv.installApp(ctx, "com.t.virus", virus);
            TestEnv.installApp(ctx, "com.t.risk80", risk80);
            // Both com.t.risk10 and com.t.risky ask for SEND_SMS, but only the one without a low
            // server score is expected among the risks.
            TestEnv.installApp(ctx, "com.t.risk10", risk10, "android.permission.SEND_SMS");
            TestEnv.installApp(ctx, "com.t.risky", "risky".getBytes(), "android.permission.SEND_SMS");
            // The white app also asks for SEND_SMS, so its absence from both sets comes from the
            // white list rather than from having nothing to find.
            TestEnv.installApp(ctx, "com.t.white", "white".getBytes(), "android.permission.SEND_SMS");
            // CAMERA alone is expected not to make an app risky.
            TestEnv.installApp(ctx, "com.t.clean", "clean".getBytes(), "android.permission.CAMERA");
            // The download finishes asynchronously, so the test polls for version 5 before any
            // scan relies on the lists.
            WhiteBlackConfigLoader.downloadConfig(ctx);
            assertTrue(TestEnv.waitFor(() -> WhiteBlackConfigLoader.getConfig(ctx).version == 5));

            // black list, server VIRUS and a RISK score above "danger" -> viruses; a risky permission -> risk,
            // unless the server's RISK score is under "risk"; the white list is left out
            scan();
            assertEquals(set("com.t.black", "com.t.virus", "com.t.risk80"), packages(viruses.values()));
            assertEquals(set("com.t.risky"), packages(risks.values()));
            // With viruses found, the manager's level is expected to end at DANGER.
            assertEquals(CloudScanModels.SecurityLevel.DANGER, ScanManager.getInstance().getSecurityLevel());
            // every whole step 1..100 once
            for (int i = 0; i < 100; i++) {
                // A delta of 0 makes each step exactly i + 1, so a skipped, repeated or fractional
                // step fails; the whole list is printed when it does.
                assertEquals(progress.toString(), i + 1, progress.get(i), 0);
            }
            // Together with the loop, this means exactly 100 values: no second 100 and nothing
            // after it.
            assertEquals(100, progress.size());

            // the virus scan ends before the junk scan (held until 90): the last leg waits for the junk, once
            junkGate = new CountDownLatch(1);
            // Three jobs that block on the latch are queued on Scheduler before the scan starts,
            // so the junk work queued behind them waits until the listener sees 90.
            for (int i = 0; i < 3; i++) {
                Scheduler.execute(() -> { try { junkGate.await(); } catch (InterruptedException e) { } });
            }
            scan();
            // After 100 arrives, the test waits and runs the clock 2 s more, so a late extra
            // progress step or a second junk report would show in the checks below.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(progress.toString(), 100, progress.size());
            assertEquals(1, garbageReports);

            // a newly installed app checked alone
            TestEnv.installApp(ctx, "com.t.new", virus);
            // Listener for single-app checks; only onScanEnd does anything, adding the reported
            // viruses to found.
            VirusScanManager.IScanInstallApp one = new VirusScanManager.IScanInstallApp() {
                public void onScanNum(int num) { }
                public void onScanOverTime() { }
                public void onSingleScan(String pkg, String name, String path) { }
                public void onScanEnd(List<AppInfo2> v, List<AppInfo2> r) { found.addAll(v); }
            };
            VirusScanManager.getInstance().scanApp("com.t.new", one);
            // scanApp answers through the listener later, so the test polls until something
            // arrives.
            assertTrue(TestEnv.waitFor(() -> !found.isEmpty()));
            assertEquals(set("com.t.new"), packages(found));

            // verdicts the engine can't read (a score that is no number): the apps are judged locally
            TestEnv.write(data, "verdicts.json", "{\"" + TestEnv.md5("risky".getBytes()) + "\":{\"security_level\":\"RISK\",\"score\":\"high\"}}");
            scan();
            assertTrue(packages(risks.values()).contains("com.t.risky"));

            // cloud off (no network): the offline blacklist DB finds the app it lists
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            TestEnv.installApp(ctx, "com.example.eicar", EICAR);
            scan();
            assertTrue(packages(viruses.values()).contains("com.example.eicar"));

            // a check of one app waiting behind a full scan still answers when another full scan starts
            found.clear();
            // One single-app check sits between two full-scan starts; found was cleared, so only
            // this check's answer can end the wait.
            VirusScanManager.getInstance().startFastScan(false, null);
            VirusScanManager.getInstance().scanApp("com.t.new", one);
            VirusScanManager.getInstance().startFastScan(false, null);
            assertTrue(TestEnv.waitFor(() -> !found.isEmpty()));
        } finally {
            server.stop();
        }
    }

    /** Starts the scan as the home screen does and runs the clock until the progress reaches 100. */
    private void scan() throws Exception {
        // Both are reset before the start, so the checks after a scan see only that run.
        progress.clear();
        garbageReports = 0;
        ScanManager.getInstance().startScan(new IStageChange() {
            public void onProcessing(float p) {
                progress.add(p);
                // Reaching 90 opens the latch and frees the held Scheduler jobs; with the count-0
                // latch this does nothing.
                if (p >= 90) {
                    junkGate.countDown();
                }
            }
            public void onStageChange(StageType stage) { }
            public void onCheckRealTimeProtection() { }
            public void onSecurityLevelChange(CloudScanModels.SecurityLevel pre, CloudScanModels.SecurityLevel now) { }
            // The maps are kept as passed, replacing those of the previous scan.
            public void onFindVirus(Map<String, AppInfo2> v, Map<String, AppInfo2> r, long total) { viruses = v; risks = r; }
            public void onFindClipboard(String text) { }
            public void onFindGarbage(long size) { garbageReports++; }
            public void onFindPrivate(int count) { }
            public void onSingleScan(String a, String b, String c) { }
        });
        // Each poll advances the main looper by 100 ms so posted progress steps run; if 100 never
        // comes, waitFor gives up and the recorded progress is printed.
        assertTrue(progress.toString(), TestEnv.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return progress.contains(100f);
        }));
    }

    /**
     * Apps are compared as a set of package names, so order and duplicates don't matter.
     */
    private static Set<String> packages(Collection<AppInfo2> apps) {
        Set<String> s = new HashSet<>();
        for (AppInfo2 a : apps) {
            s.add(a.getPackageName());
        }
        return s;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }
}
