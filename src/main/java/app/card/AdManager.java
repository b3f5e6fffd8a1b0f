/*
 * Decides whether native ad slots may show, and routes promotional ad clicks, using ad settings
 * from the app config. getInstance builds the singleton, then loadConfig reads the config and
 * applyConfig copies the limit, availability and first-time-show flags from it, resetting two
 * daily counters in preferences when a new day starts. canShowAd combines those flags with a wait
 * after first launch and a per-slot check against the limit. handlePromoteAd opens the store or
 * launches the promoted app depending on the installed version.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.MyApp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

/**
 * 广告管理类
 */
public class AdManager {

    private static AdManager instance;

    //上限控制
    private static int adLimit = 4;

    private boolean available = true;
    private boolean firstTimeShow = false;

    /**
     * Starts true and is recalculated in canShowAd only when firstTimeShow is false; otherwise it
     * keeps its last value.
     */
    private boolean showToday = true;

    private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    // 加载的广告配置
    private AppConfigBean.AdConfigBean config = null;

    public static AdManager getInstance() {
        if (instance == null) {
            ALog.d("AdvertisementManager", 4, "Ad_config init");
            instance = new AdManager();
            // loadConfig must run before applyConfig, because applyConfig reads the config field
            // that loadConfig sets.
            instance.loadConfig();
            instance.applyConfig();
        }
        return instance;
    }

    /**
     * 加载广告配置
     */
    public void loadConfig() {
        ALog.d("AdvertisementManager", 4, "Ad_Config load :");
        try {
            config = ConfigProvider.getConfig(MyApp.getAppContext()).adConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 对广告管理类的初始化，需要在加载完配置之后调用
     */
    public void applyConfig() {
        ALog.d("AdvertisementManager", 4, "Ad_config initAdManager");
        if (config != null) {
            adLimit = config.nativeAd.getTopLimit();
            available = config.nativeAd.isAvailable();
            firstTimeShow = config.nativeAd.isFirstTimeShow();

            if (TimeUtil.timeSince(PrefsUtil.getString(MyApp.getAppContext(), "promote_ad_time")) > 0) {
                //新的一天，记录当天日期
                PrefsUtil.putString(MyApp.getAppContext(), "promote_ad_time", dateFormat.format(new Date()));
                //重置计数
                PrefsUtil.putInt(MyApp.getAppContext(),
                        "BATTERY", 0);
                PrefsUtil.putInt(MyApp.getAppContext(),
                        "BOOST", 0);
            }

        }
    }

    /**
     * 获得请求上限
     */
    public int getAdLimit() {
        return adLimit;
    }

    /**
     * 从配置中获取扫描结果页面的原生广告ID
     */
    public String getPositionInScan() {
        return config!=null?config.nativeAd.getPositionInScan():null;
    }


    /**
     * 从配置中获取其他页面的原生广告ID
     */
    public String getPositionInElse() {
        return config!=null?config.nativeAd.getPositionInElse():null;
    }

    /**
     * 是否要显示广告
     */
    public boolean canShowAd(String adid) {
        boolean result = false;
        // With first-time showing off, ads stay hidden until timeSince of the first-launch time is
        // positive.
        if (!firstTimeShow) {
            if (TimeUtil.timeSince(PrefsUtil.getString(MyApp.getAppContext(), "first_launch_time")) > 0) {
                ALog.d("AdvertisementManager", 4, "Ad_init_judge 已经超过一天可以被显示");
                showToday = true;
            } else {
                showToday = false;
            }
        }

        // Checks run in order: the availability and day switches first, then null and the excluded
        // IDs, then the numbered slots; any other ID returns false.
        if (!available || !showToday) {
            ALog.d("AdvertisementManager", 4, "Ad_isShowNativeAd _广告是否有效：" + available + " 是否当天可以被显示 ：" + showToday);
        } else if (adid == null || adid.equals("00201")||adid.equals("00301")||adid.equals("00401")
                ||adid.equals("00402")||adid.equals("00101")||adid.equals("00102")||adid.equals("00103")
                ||adid.equals("00104")||adid.equals("00105")) {
            // 这些位置不显示
        } else if (adid.equals("25001")) {
            // Slot N shows only when the limit is at least N; for example, a limit of 2 allows
            // 25001 and 25002 but not 25003 or 25004.
            result = !(adLimit < 1);
        } else if (adid.equals("25002")) {
            result = !(adLimit < 2);
        } else if (adid.equals("25003")) {
            result = !(adLimit < 3);
        } else if (adid.equals("25004")) {
            result = !(adLimit < 4);
        }
        return result;
    }

    /**
     * 处理推广广告
     */
    public void handlePromoteAd(Context context, String adid) {
        // Expects config to be loaded and to hold an entry for this adid.
        AppConfigBean.AdConfigBean.PromoteAdItem item = config.importAd.get(adid);
        String apkPackageName = item.getPackageName();
        if (AppIconLoader.isInstalled(context, apkPackageName)) {
            int version = item.getAppVersion();
            int installedVersionCode = AppIconLoader.getVersionCode(context, apkPackageName);
            // A positive distance means the configured version is newer than the installed one;
            // for example, configured 12 and installed 10 give 2, so the store page opens, while 0
            // or less launches the installed app.
            int distance = version - installedVersionCode;
            if (distance > 0) {
                MarketLauncher.openMarket(context, apkPackageName);
            } else {
                AppIconLoader.launchApp(context, apkPackageName);
            }
        } else {
            MarketLauncher.openMarket(context, apkPackageName);
        }

    }
}
