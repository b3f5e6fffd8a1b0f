/*
 * Process-wide entry point for app virus scans. init builds one instance holding an AppScanEngine,
 * a ScanHelper and a main-thread Handler, loads permission levels, schedules the periodic alarms
 * and prepares the download database on the "zip" executor. A scan runs on the "doscan" executor,
 * and every engine event is forwarded to registered IVirusScanCallBack objects on the main thread.
 * Callers must call init before getInstance, which otherwise throws. After a scan finishes,
 * stopScan removes the callback, so each startFastScan call must pass its callback again.
 */
package app.result;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.caldador.security.Iface.IAvlCallBack;
import com.caldador.security.Iface.IVirusScanCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.card.TaskExecutor;

import app.download.DownloadHelper;

import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;

/**
 * 获取病毒扫描接口实例
 */
public class VirusScanManager {

    private static VirusScanManager instance;

    AppScanEngine engine;
    /**
     * startFastScan always uses the key "fastScan", so a newer call replaces the older callback
     * rather than adding one.
     */
    private Map<String, IVirusScanCallBack> callbacks = new HashMap<String, IVirusScanCallBack>(); //扫描回调

    private Context context;
    /**
     * Number of apps reported by onScanNum for the current scan. It is reset to 0 at each start
     * and passed to onScanStart and onScanFinished.
     */
    private int scanCount = 0;

    private Handler handler = null;
    private ScanHelper helper;
    private Runnable scanTask;

    AtomicReference<Boolean> scanRunning = new AtomicReference<Boolean>(false);
    /**
     * Set by onScanOverTime and passed to onScanFinished; reset at each start.
     */
    private boolean scanOverTime = false;

    private VirusScanManager(Context context) {
        this.context = context;
        engine = new AppScanEngine(this.context);
        // Bound to the main looper, so every callback below runs on the UI thread whatever thread
        // the engine reports from.
        handler = new Handler(Looper.getMainLooper());

        helper = new ScanHelper(this.context, engine);

        PermissionLevels.init(this.context);

        // 定时闹钟
        PushAlarmScheduler.scheduleAlarms(this.context, false);

        // Database preparation runs on the "zip" executor, so the constructor can return before it
        // completes.
        TaskExecutor.get("zip").post(new Runnable() {

            @Override
            public void run() {
                DownloadHelper.prepareDatabase(context);
            }
        });
    }

    /**
     * 初始化
     *
     * @param appContext 应用上下文
     * @param callBack 回调
     */
    public static void init(Context appContext, IAvlCallBack callBack) {
        // Later calls return at once and keep the first context.
        if (instance != null) {
            return;
        }
        instance = new VirusScanManager(appContext);
    }

    public static VirusScanManager getInstance() {
        if (instance == null) {
            // Thrown when init has not run yet.
            throw new NullPointerException();
        }
        return instance;
    }


    private void addCallback(String key, IVirusScanCallBack scanCallBack) {
        if (scanCallBack != null) {
            callbacks.put(key, scanCallBack);
        }
    }

    private void removeCallback(String key) {
        callbacks.remove(key);
    }

    private void notifyScanSingle(final String packageName, final String appName, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The map is read when the posted task runs on the main thread, so it reflects the
                // callbacks present then, not when the event was raised.
                for (IVirusScanCallBack cb : callbacks.values()) {
                    if (cb != null) {
                        cb.onSingleScan(packageName, appName, path);
                    }
                }
            }
        });
    }


    //开始扫描
    private void startScan() {
        scanCount = 0;
        scanOverTime = false;

        // A scan still queued from an earlier start is removed before the new one is posted.
        TaskExecutor.get("doscan").remove(scanTask);
        TaskExecutor.get("doscan").post(scanTask = new Runnable() {
            @Override
            public void run() {
                //扫描接口
                IScanInstallApp scan = new IScanInstallApp() {
                    @Override
                    public void onScanNum(int num) {
                        scanCount = num;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (IVirusScanCallBack cb : callbacks.values()) {
                                    if (cb != null) {
                                        cb.onScanStart(scanCount);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onScanOverTime() {
                        scanOverTime = true;
                    }

                    @Override
                    public void onSingleScan(String packageName, String appName, String path) {
                        notifyScanSingle(packageName, appName, path);
                    }

                    @Override
                    public void onScanEnd(List<AppInfo2> virusList, List<AppInfo2> riskList) {
                        notifyScanFinished(virusList, riskList);
                    }

                };

                // The engine first collects the installed apps, then scans that map, reporting
                // through the same listener both times.
                Map<String, AppInfo2> appsInfo = engine.scanInstalledApps(scan);
                engine.startScan(appsInfo, scan);
            }
        });
    }

    //开始病毒扫描
    public void startFastScan(boolean fastScan, IVirusScanCallBack virusScanCallBack) {
        addCallback("fastScan", virusScanCallBack);
        startScan();
    }

    //停止病毒扫描
    public void stopScan() {
        // Drops a queued scan task and the fastScan callback; events arriving afterwards find no
        // callback under that key.
        TaskExecutor.get("doscan").remove(scanTask);
        removeCallback("fastScan");
    }


    void notifyScanFinished(final List<AppInfo2> virusList, final List<AppInfo2> riskList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IVirusScanCallBack cb : callbacks.values()) {
                    if (cb != null) {
                        cb.onScanFinished(virusList, riskList, scanCount, scanOverTime);
                    }
                }
                // Runs after every callback has been called, so onScanFinished is delivered before
                // the callback is removed.
                stopScan();
            }
        });
    }



    /**
     * 获取辅助类对外接口
     */
    public ScanHelper getHelper() {
        return helper;
    }


    /**
     * @name 单个扫描回调
     */
    public interface IScanInstallApp {

        /**
         * @param num 扫描数量
         * @name 扫描多少个app
         */
        void onScanNum(int num);

        /**
         * @name 扫描超时
         */
        void onScanOverTime();

        /**
         * @param packageName 包名
         * @param appName    应用名称
         * @param path       应用路径
         * @name 单个app扫描后的包名、应用名、路径
         */
        void onSingleScan(String packageName, String appName, String path);

        /**
         * @param virusList 病毒应用列表
         * @param riskList  非病毒应用列表
         * @name 扫描结束时调用
         */
        void onScanEnd(List<AppInfo2> virusList, List<AppInfo2> riskList);
    }

    //扫描指定包名应用
    public void scanApp(final String packageName, final IScanInstallApp listener) {
        // Uses the same "doscan" executor as full scans. The listener goes straight to the engine,
        // without the main-thread handler.
        TaskExecutor.get("doscan").post(new Runnable() {
            @Override
            public void run() {
                engine.scanSingleApp(packageName, listener);
            }
        });
    }


    /**
     * The apps stored as ignored, keyed by package, version code and file type.
     *
     * @return Map<String,AppInfo2> 程序信息
     */
    public Map<String, AppInfo2> getIgnoredApps() {
        return engine.queryIgnoredApps();
    }

    public int deleteApps(List<AppInfo2> values) {
        // A null or empty list returns 0 without reaching the engine; otherwise the engine's
        // result is returned.
        return ((values != null) && (values.size() > 0)) ? engine.updateAppStates(values) : 0;
    }

    public boolean deleteApp(AppInfo2 value) {
        // A null value returns false without reaching the engine.
        return value != null ? engine.updateAppStatus(value) : false;
    }

    public CloudScanModels.PermissionItem getPermissionItem(String packageName) {
        // A null or empty package name returns null without a lookup.
        return TextUtils.isEmpty(packageName) ? null : PermissionLevels.getInstance().getPermissionItem(packageName);
    }
}
