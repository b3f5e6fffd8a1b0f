/*
 * Finds and removes four kinds of junk: running background apps, app cache folders, temp/log files
 * and APK files on external storage. scan runs on a Scheduler worker, stores each type's list in
 * the shared map through the synchronized put, and reports to the caller on the main thread.
 * getItems and getJunkSize read that map under the same lock. clean takes the enabled items out of
 * the map under the lock, then stops their apps or deletes their files on a worker thread.
 */
package app.card;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ixvidex.doctor.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.norlevio.browserlibrary.LibConstants;
import mobi.yellow.booster.junkclean.data.JunkType;

/**
 * The junk scan: background apps (memory junk), app caches, temp/log files and obsolete APKs on
 * external storage; keeps the last results per type and cleans the selected ones.
 */
public class AppConfig {

    /**
     * walk recurses only while depth is below 6 and top-level entries have depth 0, so files are
     * checked in the storage root and up to six folder levels below it.
     */
    private static final int MAX_DEPTH = 6;
    /**
     * Created on first use by the synchronized getInstance.
     */
    private static AppConfig instance;

    /**
     * Last results per type. put replaces a list whole, clean removes items from it, and every
     * access holds this object's monitor.
     */
    private final Map<JunkType, List<CleanItem>> items = new EnumMap<JunkType, List<CleanItem>>(JunkType.class);
    /**
     * Bound to the main looper, so each callback runs on the UI thread even though the scan posts
     * it from a worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker writes it and isIconMode reads it from other threads.
     */
    private volatile boolean scanning;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Scans in the background. onStart comes (on the main thread) once the memory junk is known, while
     * the files are scanned; onFinish when everything is known; onError instead if the scan fails.
     */
    public void scan(Context context, final LoadCallback callback) {
        // The worker uses only the application context, not the one the caller passed in.
        final Context app = context.getApplicationContext();
        // Set before the task is queued, so isIconMode already reports a scan before the worker
        // starts.
        scanning = true;
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The memory list is stored before onStart is posted, so getItems(MEMORYJUNK)
                    // inside onStart already returns the new results.
                    put(JunkType.MEMORYJUNK, scanMemory(app));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                    put(JunkType.CACHEJUNK, scanCaches(app));
                    List<CleanItem> temp = new ArrayList<CleanItem>();
                    List<CleanItem> apk = new ArrayList<CleanItem>();
                    // temp and apk fill up during the walk and are stored only afterwards, so
                    // until then getItems returns the previous scan's lists for those types.
                    walk(app, Environment.getExternalStorageDirectory(), 0, temp, apk);
                    put(JunkType.TEMPJUNK, temp);
                    put(JunkType.APKJUNK, apk);
                    // Cleared before onFinish is posted, so isIconMode is already false when
                    // onFinish runs.
                    scanning = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinish();
                        }
                    });
                } catch (final RuntimeException e) {
                    scanning = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null".
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** The last scan's items of this type (a copy; empty before any scan). */
    public synchronized List<CleanItem> getItems(JunkType type) {
        List<CleanItem> list = items.get(type);
        // A copy, so callers can neither change the shared list nor see it change while clean or a
        // scan runs.
        return list == null ? new ArrayList<CleanItem>() : new ArrayList<CleanItem>(list);
    }

    /**
     * Cleans the selected items of these types: they leave the results at once, their files are
     * deleted and their apps stopped in the background.
     */
    public void clean(JunkType[] types) {
        final List<CleanItem> selected = new ArrayList<CleanItem>();
        synchronized (this) {
            for (JunkType type : types) {
                List<CleanItem> list = items.get(type);
                if (list == null) {
                    continue;
                }
                // Iterates a copy because enabled items are removed from the live list inside the
                // loop.
                for (CleanItem item : new ArrayList<CleanItem>(list)) {
                    if (item.isEnabled()) {
                        selected.add(item);
                        list.remove(item);
                    }
                }
            }
        }
        // The clean time is stored unless the array is exactly one MEMORYJUNK. {MEMORYJUNK} skips
        // it, while {MEMORYJUNK, CACHEJUNK} and an empty array both store it. needsClean reads
        // this time.
        if (!Arrays.asList(types).equals(Arrays.asList(JunkType.MEMORYJUNK))) {
            PrefsUtil.putLong(MyApp.getAppContext(), "junk_clean_time", System.currentTimeMillis());
        }
        final Context context = MyApp.getAppContext();
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (CleanItem item : selected) {
                    // Memory items carry a package name and null files, while cache, temp and APK
                    // items carry files and a null package, so this branch splits by kind.
                    if (item.packageName != null) {
                        am.killBackgroundProcesses(item.packageName);
                    } else {
                        for (File file : item.files) {
                            FileHashes.deleteTree(file);
                        }
                    }
                }
            }
        });
    }

    /** Bytes of file junk (caches, temp files, APKs) found by the last scan. */
    public synchronized long getJunkSize() {
        long size = 0;
        // Memory junk is left out, so only file sizes are summed.
        for (JunkType type : new JunkType[]{JunkType.CACHEJUNK, JunkType.TEMPJUNK, JunkType.APKJUNK}) {
            List<CleanItem> list = items.get(type);
            if (list != null) {
                for (CleanItem item : list) {
                    size += item.getSize();
                }
            }
        }
        return size;
    }

    /** False within LibConstants.checkInterval after a junk clean. */
    public boolean needsClean() {
        // With no stored time, last is 0 and the difference is the whole current time.
        long last = PrefsUtil.getLong(MyApp.getAppContext(), "junk_clean_time", 0L);
        return System.currentTimeMillis() - last >= LibConstants.checkInterval;
    }

    /** True while a scan runs: the groups show their icon instead of a size. */
    public boolean isIconMode() {
        return scanning;
    }

    /**
     * The list is stored as given, not copied, so the scan must not touch it after this call.
     */
    private synchronized void put(JunkType type, List<CleanItem> list) {
        items.put(type, list);
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Running apps other than this one and system apps, one item a package, sized by their memory. */
    private List<CleanItem> scanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // LinkedHashMap keeps packages in first-seen order: running processes first, then
        // services.
        Map<String, List<Integer>> pids = new LinkedHashMap<String, List<Integer>>();
        Map<String, Boolean> idle = new LinkedHashMap<String, Boolean>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // A larger importance value means less important. Processes more important than
                // IMPORTANCE_SERVICE are skipped. One exactly at SERVICE is added as not idle, and
                // less important ones, such as cached processes, are added as idle.
                if (p.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE || p.pkgList == null) {
                    continue;
                }
                for (String pkg : p.pkgList) {
                    addProcess(context, pm, pids, idle, pkg, p.pid,
                            p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
                }
            }
        }
        // Asks for at most 200 services. Non-foreground ones are added as not idle, which can
        // clear a package's idle flag set by its processes.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(200);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                if (!s.foreground && s.service != null) {
                    addProcess(context, pm, pids, idle, s.service.getPackageName(), s.pid, false);
                }
            }
        }
        List<CleanItem> result = new ArrayList<CleanItem>();
        for (Map.Entry<String, List<Integer>> entry : pids.entrySet()) {
            List<Integer> list = entry.getValue();
            // Unboxes the package's pids for getProcessMemoryInfo, which reports one MemoryInfo
            // per pid.
            int[] array = new int[list.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = list.get(i);
            }
            long size = 0;
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(array);
            if (infos != null) {
                for (Debug.MemoryInfo info : infos) {
                    // getTotalPss is in kilobytes. Multiplying by 1024L gives bytes in long
                    // arithmetic, e.g. 2048 KB becomes 2,097,152 bytes.
                    size += info == null ? 0 : info.getTotalPss() * 1024L;
                }
            }
            String pkg = entry.getKey();
            // The last argument is the package's combined idle flag; file items pass true there.
            result.add(new CleanItem(JunkType.MEMORYJUNK, label(pm, pkg), size, AppIconLoader.loadIcon(context, pkg),
                    null, pkg, idle.get(pkg)));
        }
        return result;
    }

    private void addProcess(Context context, PackageManager pm, Map<String, List<Integer>> pids,
                            Map<String, Boolean> idle, String pkg, int pid, boolean isIdle) {
        // Skips null names, this app and system apps. isSystem also reports unknown packages as
        // system, so they are skipped too.
        if (pkg == null || pkg.equals(context.getPackageName()) || isSystem(pm, pkg)) {
            return;
        }
        List<Integer> list = pids.get(pkg);
        if (list == null) {
            list = new ArrayList<Integer>();
            pids.put(pkg, list);
            // The first sighting of a package seeds its idle flag.
            idle.put(pkg, isIdle);
        }
        if (!list.contains(pid)) {
            list.add(pid);
        }
        // A package stays idle only if every process and service seen for it was idle, e.g. a
        // cached process (true) and then a background service (false) give false.
        idle.put(pkg, idle.get(pkg) && isIdle);
    }

    /** This app's caches and every app's external cache that can be read. */
    private List<CleanItem> scanCaches(Context context) {
        PackageManager pm = context.getPackageManager();
        List<CleanItem> result = new ArrayList<CleanItem>();
        File external = Environment.getExternalStorageDirectory();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            List<File> dirs = new ArrayList<File>();
            // This app lists both of its own cache folders. Every other app gets only the external
            // path Android/data/<package>/cache.
            if (ai.packageName.equals(context.getPackageName())) {
                dirs.add(context.getCacheDir());
                dirs.add(context.getExternalCacheDir());
            } else {
                dirs.add(new File(external, "Android/data/" + ai.packageName + "/cache"));
            }
            List<File> files = new ArrayList<File>();
            long size = 0;
            for (File dir : dirs) {
                // getExternalCacheDir can return null, and listFiles returns null for a missing or
                // unlisted folder; both count as empty.
                File[] children = dir == null ? null : dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // The item holds the cache folder's direct children rather than the folder
                        // itself, so clean deletes the contents.
                        files.add(child);
                        size += sizeOf(child);
                    }
                }
            }
            // Apps whose caches total zero bytes get no item.
            if (size > 0) {
                result.add(new CleanItem(JunkType.CACHEJUNK, String.valueOf(ai.loadLabel(pm)), size, ai.loadIcon(pm),
                        files, null, true));
            }
        }
        return result;
    }

    /** Temp/log files and obsolete or broken APKs, below Android/ which the cache scan covers. */
    private void walk(Context context, File dir, int depth, List<CleanItem> temp, List<CleanItem> apk) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                // Skips only the top-level Android folder, whose cache folders scanCaches counts;
                // deeper folders named Android are walked.
                if (depth < MAX_DEPTH && !(depth == 0 && file.getName().equals("Android"))) {
                    walk(context, file, depth + 1, temp, apk);
                }
                continue;
            }
            // The extension is compared in lower case, so "LOG.TXT" is not matched but "Trace.LOG"
            // is.
            String ext = FileHashes.getExtension(file.getName()).toLowerCase();
            if (ext.equals(".tmp") || ext.equals(".temp") || ext.equals(".log")) {
                temp.add(fileItem(context, JunkType.TEMPJUNK, file.getName(), file, null));
            } else if (ext.equals(".apk")) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                // An APK the package manager cannot parse is always treated as junk.
                if (info == null) {
                    apk.add(fileItem(context, JunkType.APKJUNK, file.getName(), file, null));
                } else if (AppIconLoader.getVersionCode(context, info.packageName) >= info.versionCode) {
                    Drawable icon = null;
                    String title = file.getName();
                    if (info.applicationInfo != null) {
                        // Points the archive's application info at the file, so loadLabel and
                        // loadIcon read resources from the uninstalled APK.
                        info.applicationInfo.sourceDir = file.getPath();
                        info.applicationInfo.publicSourceDir = file.getPath();
                        title = String.valueOf(info.applicationInfo.loadLabel(pm));
                        icon = info.applicationInfo.loadIcon(pm);
                    }
                    apk.add(fileItem(context, JunkType.APKJUNK, title, file, icon));
                }
            }
        }
    }

    private CleanItem fileItem(Context context, JunkType type, String title, File file, Drawable icon) {
        if (icon == null) {
            // Items without their own icon get the platform's delete icon.
            icon = context.getResources().getDrawable(android.R.drawable.ic_menu_delete);
        }
        List<File> files = new ArrayList<File>();
        files.add(file);
        // The size is the file's length at scan time; the file is not measured again before
        // deletion.
        return new CleanItem(type, title, file.length(), icon, files, null, true);
    }

    private static long sizeOf(File file) {
        // listFiles returns null for plain files and for folders that cannot be listed. Both are
        // counted by their own length, e.g. a folder holding 100- and 200-byte files gives 300.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static boolean isSystem(PackageManager pm, String pkg) {
        try {
            return (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as system, so addProcess skips it.
            return true;
        }
    }

    private static String label(PackageManager pm, String pkg) {
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name when the label cannot be looked up.
            return pkg;
        }
    }
}
