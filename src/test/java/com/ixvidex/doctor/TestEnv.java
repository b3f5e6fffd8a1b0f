package com.ixvidex.doctor;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import app.card.PrefsUtil;
import mobi.norlevio.browserlibrary.push.service.PushService;
import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the server stand-in, installed apps, and waiting for background work. */
public final class TestEnv {

    private TestEnv() {
    }

    /** Starts the server stand-in on a free port over dataDir and points the app's server setting at it. */
    public static StubServer startServer(Context ctx, File dataDir) throws Exception {
        StubServer server = StubServer.start(0, dataDir);
        PrefsUtil.putString(ctx, "server_url", "http://localhost:" + server.getPort());
        return server;
    }

    /** Writes dataDir/path with the given text, making its folders. */
    public static File write(File dataDir, String path, String text) throws Exception {
        File f = new File(dataDir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /** Installs a user app whose APK file holds the given bytes and which asks for the given permissions. */
    public static File installApp(Context ctx, String pkg, byte[] apk, String... permissions) throws Exception {
        File f = new File(ctx.getCacheDir(), pkg + ".apk");
        Files.write(f.toPath(), apk);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 1;
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = f.getPath();
        pi.applicationInfo.publicSourceDir = f.getPath();
        pi.applicationInfo.name = pkg;
        pi.requestedPermissions = permissions;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(f.getPath(), pi);
        return f;
    }

    /** The upper-case hex MD5 of the bytes, as the engine keys apps. */
    public static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /** Runs the main looper and lets worker threads go on until the condition holds (at most ~60 s). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Fires the app's alarm for "com.doctor.cleaner.antivirus." + action, then runs the PushService starts. */
    public static void fireAlarm(Application app, String action) throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && ("com.doctor.cleaner.antivirus." + action).equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                a.operation.send();
                runPushServices(app);
                return;
            }
        }
        throw new AssertionError("no alarm " + action);
    }

    /** Runs the PushService starts, as the system would. */
    public static void runPushServices(Application app) throws Exception {
        waitFor(() -> true);
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (PushService.class.getName().equals(s.getComponent().getClassName())) {
                PushService service = Robolectric.buildService(PushService.class, s).create().startCommand(0, 1).get();
                if (!waitFor(() -> shadowOf(service).isStoppedBySelf())) {
                    throw new AssertionError("PushService did not stop");
                }
            }
        }
    }
}
