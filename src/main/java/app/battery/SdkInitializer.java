package app.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ixvidex.doctor.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.card.BatteryInfo;

/**
 * Battery-saver engine: finds the user apps running in the background, stops them, and estimates
 * the battery time that gives back from the battery level and the number of apps.
 */
public class SdkInitializer {

    /** Receives the apps found by {@link #scanApps}, on the main thread. */
    public interface ScanCallback {
        void onScanned(List<PackageEntry> entries);
    }

    /** Minutes of use one background app takes from a full charge. */
    private static final int MINUTES_PER_APP = 8;
    /** Time on a full charge, in minutes: calls, wifi browsing, video. */
    private static final int PHONE_FULL = 20 * 60;
    private static final int WIFI_FULL = 10 * 60;
    private static final int VIDEO_FULL = 8 * 60;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The apps of the last scan; clean stops these. */
    private static List<PackageEntry> found = new ArrayList<>();

    /**
     * Looks for the background apps on a worker thread; the callback comes later on the main
     * thread.
     */
    public static void scanApps(final ScanCallback callback) {
        final Context context = MyApp.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PackageEntry> entries = findBackgroundApps(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        found = entries;
                        callback.onScanned(entries);
                    }
                });
            }
        }).start();
    }

    /**
     * User apps (not system apps, not this app) with a background process or a running service,
     * each with the memory its processes hold.
     */
    public static List<PackageEntry> findBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, PackageEntry> apps = new LinkedHashMap<>();
        Map<Integer, PackageEntry> byPid = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE || p.pkgList == null) {
                    continue;
                }
                for (String pkg : p.pkgList) {
                    PackageEntry entry = addApp(context, apps, pkg);
                    if (entry != null && !byPid.containsKey(p.pid)) {
                        byPid.put(p.pid, entry);
                    }
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                PackageEntry entry = addApp(context, apps, s.service.getPackageName());
                if (entry != null && !byPid.containsKey(s.pid)) {
                    byPid.put(s.pid, entry);
                }
            }
        }
        int[] pids = new int[byPid.size()];
        int i = 0;
        for (Integer pid : byPid.keySet()) {
            pids[i++] = pid;
        }
        Debug.MemoryInfo[] memory = pids.length == 0 ? null : am.getProcessMemoryInfo(pids);
        if (memory != null) {
            i = 0;
            for (PackageEntry entry : byPid.values()) {
                if (i < memory.length && memory[i] != null) {
                    entry.memory += memory[i].getTotalPss() * 1024L;
                }
                i++;
            }
        }
        return new ArrayList<>(apps.values());
    }

    private static PackageEntry addApp(Context context, Map<String, PackageEntry> apps, String pkg) {
        if (pkg == null || pkg.equals(context.getPackageName())) {
            return null;
        }
        if (!apps.containsKey(pkg)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            apps.put(pkg, new PackageEntry(pkg));
        }
        return apps.get(pkg);
    }

    /** Stops the background processes of the given packages. */
    public static void stopApps(Context context, List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
    }

    /** Stops the apps of the last scan; the listener is told later on the main thread. */
    public static void clean(final CleanCallback.Listener listener) {
        List<String> packages = new ArrayList<>();
        for (PackageEntry entry : found) {
            packages.add(entry.getPackageName());
        }
        stopApps(MyApp.getAppContext(), packages);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCleaned();
            }
        });
    }

    /** Forgets the apps of the last scan once a clean has stopped them. */
    public static void forgetApps() {
        found = new ArrayList<>();
    }

    /** Minutes of use the apps of the last scan take from the charge left. */
    private static int savedMinutes() {
        return Math.round(level() * found.size() * MINUTES_PER_APP);
    }

    private static float level() {
        return BatteryInfo.getInstance(MyApp.getAppContext()).getLevel();
    }

    /** The time stopping the found apps saves: [hours, minutes]. */
    public static List<Integer> getSaveTime() {
        int minutes = savedMinutes();
        return Arrays.asList(minutes / 60, minutes % 60);
    }

    /** Minutes of calls left on the charge, with the saved time. */
    public static int getPhoneTimeOn() {
        return Math.round(level() * PHONE_FULL) + savedMinutes();
    }

    /** Minutes of wifi browsing left on the charge, with the saved time. */
    public static int getWifiTimeOn() {
        return Math.round(level() * WIFI_FULL) + savedMinutes();
    }

    /** Minutes of video left on the charge, with the saved time. */
    public static int getVideoTimeOn() {
        return Math.round(level() * VIDEO_FULL) + savedMinutes();
    }
}
