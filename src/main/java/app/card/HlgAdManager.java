/*
 * Gates and loads a full-screen ad by counting appearances: it shows on every Nth appearance,
 * where N is the configured show interval. getInstance builds the singleton and reads the interval
 * and availability from the app config, and shouldShowAd reloads that config on every check before
 * testing the stored count for the given type. resetDailyCounter clears the counts when a new day
 * starts. loadAd inflates a container, requests the ad and shows it when an interstitial arrives.
 */
package app.card;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.ads.core.model.AdError;
import ads.loader.AdLoader;
import ads.request.AdRequest;

import mobi.melvono.adlibrary.internal.ad.IAd;
import mobi.melvono.adlibrary.internal.ad.OnAdLoadListener;
import mobi.melvono.adlibrary.internal.ad.WrapInterstitialAd;
import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

/**
 * HLG广告管理类
 */
public class HlgAdManager {

    /**
     * Static, so it holds the interval from the last applyConfig; it stays 0 until the config
     * supplies one.
     */
    private static int showInterval = 0; //HLG广告的展示间隔
    private static HlgAdManager instance = null;
    private boolean available = true;
    /**
     * Date-only pattern, so the stored value changes at most once per calendar day.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // 加载的广告配置
    private AppConfigBean.AdConfigBean config = null;

    public static HlgAdManager getInstance() {
        if (instance == null) {
            ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_config init");
            instance = new HlgAdManager();
            instance.loadConfig();
            instance.applyConfig();
        }
        return instance;
    }

    /**
     * 加载广告配置
     */
    public void loadConfig() {
        ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_Config load :");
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
        ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_config initAdManager");
        if (config != null) {
            showInterval = config.getHlgAdConfig().getShowInterval();
            available = config.getHlgAdConfig().isAvailable();
            Log.d("HLG", "init showInterval :" + showInterval + " isAvialible" + available);
        }
    }

    /**
     * 新的一天时重置HLG的展示次数为0次，并记录当天日期
     */
    public void resetDailyCounter() {
        // Today's date is stored either way; the counters reset only when timeSince of the
        // previously stored date is positive.
        if (TimeUtil.timeSince(SettingsStore2.getInstance().getHlgDate()) > 0) {
            Log.d("HLG", "New Day, reset all kinds of appear times,all times return to 0");
            SettingsStore2.getInstance().setHlgDate(
                    dateFormat.format(new Date()));
            SettingsStore2.getInstance().resetHlgCounters();
        }else {
            SettingsStore2.getInstance().setHlgDate(
                    dateFormat.format(new Date()));
        }
    }

    /**
     * 是否要显示HLG广告
     * @param countType
     */
    private boolean shouldShowAd(String countType,String adID) {
        boolean result = false;

        // Re-reads config on every check, so interval and availability follow the latest config.
        instance.loadConfig();
        instance.applyConfig();

        if (!available) {
            ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_isShowNativeAd _广告是否有效：" + available);
        } else {
            int currentAppearTimes = SettingsStore2.getInstance().getHlgCount(countType);
            Log.d("HLG", "type: " + countType + " appear times : " + currentAppearTimes);

            // A null ad ID never shows.
            if (adID != null){
                if (adID.equals("62012")){
                }
                // Shows on every showInterval-th appearance. For example, with interval 3, counts
                // 3, 6 and 9 show; a count of 0, or an interval of 0 (none loaded), never does.
                if (currentAppearTimes > 0 && showInterval > 0 && (currentAppearTimes % showInterval == 0)) {
                    Log.d("HLG", "满足条件");
                    result = true;
                }else {
                    Log.d("HLG", "不满足条件，不是 " + showInterval + " 的倍数！");
                }
            }
        }
        return result;
    }

    public void loadAd(final Context context, final String countType, final String adID){
        Log.d("HLG" , "REQUEST HLG_AD");

        if (shouldShowAd(countType,adID)){
            Log.d("HLG", "Load HLG_AD");

            // 使用布局文件，只需传入一个容器ViewGroup
            adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_setting_full_ad_keyboard, null);
            // Children from the layout are removed before the container is handed to the request
            // as its parent.
            adContainer.removeAllViews();

            // 构建配置信息
            AdRequest request = new AdRequest.Builder(context, adID)
                    .setParentViewGroup(adContainer)
                    .setWidth(720)
                    .setHeight(400)
                    .build();

            // 启动广告请求
            AdLoader.getInstance().loadAd(context, request, new OnAdLoadListener() {
                @Override
                public void onLoad(IAd ad) {
                    if (ad != null) {
                        // Native results are only stored in loadedAd; interstitial results are the
                        // ones shown, in onLoadInterstitialAd.
                        loadedAd = ad;
                    }
                }

                @Override
                public void onLoadInterstitialAd(WrapInterstitialAd ad) {
                    Log.d("HLG" , "Show HLG_AD");
                    ad.show();
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    // Clears any content from the container when loading fails.
                    if (adContainer != null){
                        adContainer.removeAllViews();
                    }
                    Log.d("HLG" , "HLG_AD FAIL");
                }
            });
        }else {
            Log.d("HLG" , "HLG_AD 条件不符，不予加载！！");
        }
    }

    /**
     * Written by loadAd and its callbacks; each new loadAd call replaces both.
     */
    private ViewGroup adContainer = null;
    private IAd loadedAd = null;
}
