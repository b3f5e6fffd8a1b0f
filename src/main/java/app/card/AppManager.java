/*
 * Process-wide holder for app-level helpers: init must be called once with a context before
 * getInstance returns anything but null. initManagers builds the resource manager, initialises
 * scanning and starts a background thread that caches installed package names. It also computes a
 * memory-use percentage, reusing a saved value for a while, and preloads an ad when the config
 * allows it and none is cached. The download manager and task scheduler are created lazily from
 * the stored context.
 */
package app.card;

import android.content.Context;
import android.util.Log;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;
import com.common.lib.xutils.download.DownloadManager;
import com.common.lib.xutils.download.DownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.ads.core.model.AdError;
import ads.loader.AdLoader;
import ads.request.AdRequest;

import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;

import org.dragonboy.alog.ALog;

import app.result.ScanManager;

/**
 * 该类用来管理一些任务
 */
public class AppManager {
    private String logTag = "AppManager";
    private static AppManager instance;

    private ResourceManager resourceManager = null;

    private Context context = null;

    private TaskScheduler helper = null;

    private DownloadManager downloadManager;

    /**
     * Returns null when init was given a null context; otherwise it creates the manager once and
     * reuses it.
     */
    public DownloadManager getDownloadManager() {
        if (context == null) {
            return null;
        }
        if(downloadManager == null) {
            downloadManager = DownloadService.getDownloadManager(context);
        }
        return downloadManager;
    }

    public static synchronized AppManager getInstance() {
        return instance;
    }

    /**
     * 获取资源管理类
     */
    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }


    private AppManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call takes effect; contexts passed later are ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
    }

    final String keyFirstStorage = "KEY_REQUEST_FIRST_STORAGE";

    public boolean isFirstStorage() {
        // Reads true until clearFirstStorage stores false.
        return PrefsUtil.getBoolean(this.context, keyFirstStorage, true);
    }

    /*
     * 清理通知进程百分比
     */
    final String keyProgressTime = "NT_LAST_PROGRESS_TIME";
    final String keyProgress = "NT_LAST_PROGRESS";

    public int getProgress() {
        // With no saved time, now is used, so elapsed starts at 0.
        long lastTime = PrefsUtil.getLong(MyApp.getAppContext(), keyProgressTime, System.currentTimeMillis());
        long elapsed = System.currentTimeMillis() - lastTime;

        int lastProgress = PrefsUtil.getInt(MyApp.getAppContext(), keyProgress, 0);

        int progress = 0;
        // The saved value is reused only when it is positive and was saved at most 1,500,000 ms
        // (25 minutes) ago; otherwise used memory over total is taken as a percentage, for example
        // total 4000 and available 1000 give 3000 * 100 / 4000 = 75.
        if (elapsed > 1500000L || lastProgress <= 0) {
            long total = MemoryInfo.getTotalMemory();
            long available = MemoryInfo.getAvailableMemory(MyApp.getInstance());
            progress = (int) ((total - available) * 100.0F / total);
        } else {
            progress = lastProgress;
        }

        // Reached only after a fresh computation gave 0 or less, because reused values are always
        // positive; memory is then read once more.
        if (progress <= 0) {
            long total = MemoryInfo.getTotalMemory();
            long available = MemoryInfo.getAvailableMemory(MyApp.getInstance());
            progress = (int) ((total - available) * 100.0F / total);
        }
        return progress;
    }

    public void preloadAd(String advertiseID) {
        // Only slots that AdManager allows are requested, as a preload of 320 by 300 with a
        // transparent background.
        if (AdManager.getInstance().canShowAd(advertiseID)) {
            Log.d(logTag, "ad " + advertiseID + " get loading!!");
            final AdRequest request = new AdRequest.Builder(MyApp.getAppContext(), advertiseID)
                    .setWidth(320)
                    .setHeight(300)
                    .isPreLoad(true)
                    .setCtaBackground(R.drawable.progress_btn_selector)
                    .setTransparent(true)//设置透明背景
                    .build();
            AdLoader.getInstance().loadAd(context, request, new OnAdLoadListener() {
                @Override
                public void onLoad(IAd ad) {

                    Log.d(logTag, "ad  preload get failed!!");
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    Log.d(logTag, "ad preload get failed!!");
                }

                @Override
                public void onLoadInterstitialAd(WrapInterstitialAd ad) {

                }

            });
        }
    }

    /**
     * 是否已缓存某则广告
     *
     * @param advertiseId
     */
    public boolean hasAdCache(String advertiseId) {
        return AdLoader.getInstance().hasAdCache(advertiseId);

    }

    public void preloadIfNeeded(String advertiseId) {
        ALog.d(logTag, 2, "preLoadAd");
        // Preloads only when the config's ad_preload flag is on and the loader holds no cached ad
        // for this ID.
        if (ConfigProvider.getConfig(context).ad_preload && !hasAdCache(advertiseId)) {
            ALog.d(logTag, 2, "preLoadAd for empty cache");
            preloadAd(advertiseId);
        }
    }

    public void saveProgress(int progress) {
        // Values of 0 or less are ignored, so the earlier saved value and its time stay in place.
        if (progress > 0) {
            PrefsUtil.putLong(MyApp.getAppContext(), keyProgressTime, System.currentTimeMillis());
            PrefsUtil.putInt(MyApp.getAppContext(), keyProgress, progress);
        }
    }

    public void clearFirstStorage() {
        PrefsUtil.putBoolean(this.context, keyFirstStorage, false);
    }

    public TaskScheduler getHelper() {
        if (helper == null) {
            helper = new TaskScheduler(context);
        }
        return helper;
    }

    /**
     * 缓存应用包名列表
     */
    Map<String, String> cachedPackages = null;

    private void loadPackageList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (cachedPackages == null) {
                    cachedPackages = new HashMap<String, String>();
                }
                // Loads only when the map is empty, so calls after a successful load do nothing.
                if (cachedPackages.size() == 0) {
                    //加载应用列表
                    List<String> apps = AppListLoader.getPackageNames(context);
                    if (apps != null) {
                        for (String packageName : apps) {
                            cachedPackages.put(packageName, "");
                        }
                    }
                }
            }
        }).start();
    }

    public static boolean isScoreInRange() {
        int bucketId = MyApp.getInstance().getBucketId();
        // Inclusive range, so both 80 and 99 return true.
        return bucketId >= 80 && bucketId <= 99;
    }


    /**
     * Resources are set up before scanning is initialised; the package list then loads in the
     * background without blocking this call.
     */
    public void initManagers() {
        //初始化资源管理类
        resourceManager = new ResourceManager(context);
        resourceManager.init();

        //初始化扫描管理
        ScanManager.init(context);

        //初始化包名缓存
        loadPackageList();
    }

}
