/*
 * Lists every file under external storage on a background thread, then counts through that list,
 * keeping the APK paths with their list index and posting progress and the current path to the
 * main thread. After that it hands the APK map to the engine and posts the engine's virus and risk
 * lists with the final result. The volatile generation counter is shared by the worker thread and
 * the main thread: each loop checks it and each posted callback re-checks it, so a newer scan or a
 * cancel silences an older run.
 */
package app.result;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.caldador.security.Iface.IVirusScanCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scan.model.AppInfo2;
import sdk.security.config.AvlConfigLoader;

/**
 * The SD-card scan: walks external storage on its own thread, reports the progress (0-90 while
 * walking, 100 when the found APK files are checked by the engine) and the current path on the
 * main thread, and stops walking when the avl.json "sd_scan" seconds are over. A cancelled scan
 * reports nothing more.
 */
public class ScanHelper {

    private final Context context;
    private final AppScanEngine engine;
    /**
     * Bound to the main looper, so every IVirusScanCallBack call made through post runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Raised by each scan and each cancel; a scan whose number is no longer current stops. */
    private volatile int generation;

    public ScanHelper(Context context, AppScanEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public void scan(final IVirusScanCallBack callback) {
        final int scanId = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runScan(callback, scanId);
            }
        }, "sdscan").start();
    }

    public void cancel() {
        // No thread is interrupted: the running walk and loop exit at their next generation check,
        // and callbacks already queued are dropped when they run.
        generation++;
    }

    private void runScan(final IVirusScanCallBack callback, final int scanId) {
        // The configured interval is in seconds, so with 30 the deadline is now + 30000 ms.
        long endTime = System.currentTimeMillis()
                + AvlConfigLoader.getConfig(context).getSdScanInterval() * 1000L;
        final List<File> files = new ArrayList<File>();
        // The whole walk finishes before any callback is posted; overTime is true only if the
        // deadline stopped it.
        boolean overTime = collect(Environment.getExternalStorageDirectory(), files, endTime, scanId);
        final int total = files.size();
        post(scanId, new Runnable() {
            @Override
            public void run() {
                callback.onScanStart(total);
            }
        });
        Map<String, Integer> apks = new HashMap<String, Integer>();
        int lastPercent = 0;
        // The generation check also ends the loop early once the scan is cancelled or replaced.
        for (int i = 0; i < total && scanId == generation; i++) {
            final String path = files.get(i).getPath();
            if (path.toLowerCase().endsWith(".apk")) {
                apks.put(path, i);
            }
            // This scales the index to 1..90, and only changes are posted: with total 200, i = 0
            // gives 0 (no post), i = 2 gives 1, and i = 199 gives 90. An empty list skips the
            // loop, so there is no division by zero.
            final int percent = (i + 1) * 90 / total;
            if (percent != lastPercent) {
                lastPercent = percent;
                post(scanId, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSingleScan("", "", path);
                        callback.onProgressChange(percent, total);
                    }
                });
            }
        }
        // A cancelled run never reaches the engine, so onScanFinished is not sent for it.
        if (scanId != generation) {
            return;
        }
        final boolean cutShort = overTime;
        // Only onScanEnd is acted on; the other engine callbacks are left empty.
        engine.scanApkFiles(apks, new VirusScanManager.IScanInstallApp() {
            @Override
            public void onScanNum(int num) {
            }

            @Override
            public void onScanOverTime() {
            }

            @Override
            public void onSingleScan(String packageName, String appName, String path) {
            }

            @Override
            public void onScanEnd(final List<AppInfo2> virusList, final List<AppInfo2> riskList) {
                post(scanId, new Runnable() {
                    @Override
                    public void run() {
                        // Each virus is reported singly, then progress is forced to 100 and the
                        // full lists follow.
                        for (AppInfo2 virus : virusList) {
                            callback.onVirusAdd(virus);
                        }
                        callback.onProgressChange(100, total);
                        callback.onScanFinished(virusList, riskList, total, cutShort);
                    }
                });
            }
        });
    }

    /** Adds the files under dir; true when the time ran out first. */
    private boolean collect(File dir, List<File> files, long endTime, int scanId) {
        // listFiles returns null for an unreadable path or a non-directory, and such a path adds
        // nothing.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            // A cancel returns false, not true, so runScan sees no timeout and relies on its own
            // generation checks.
            if (scanId != generation) {
                return false;
            }
            // The deadline is checked before each entry, so a directory can be left half listed;
            // the true result unwinds every level of the recursion.
            if (System.currentTimeMillis() > endTime) {
                return true;
            }
            if (child.isDirectory()) {
                if (collect(child, files, endTime, scanId)) {
                    return true;
                }
            } else {
                files.add(child);
            }
        }
        return false;
    }

    /** Runs on the main thread unless the scan was cancelled meanwhile. */
    private void post(final int scanId, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so work queued before a
                // cancel is skipped.
                if (scanId == generation) {
                    r.run();
                }
            }
        });
    }
}
