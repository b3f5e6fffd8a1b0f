/*
 * Public entry point of the cleaner feature. init keeps the application context, hands the
 * analytics provider to Analytics, and registers a receiver for CONFIG_UPDATED broadcasts. It then
 * builds a Config from its arguments and the BuildConfig ids and passes it to Cleaner.startInit.
 * The static sConfig and sConfigInfo hold the latest settings and are replaced when that broadcast
 * arrives. The getters read these cached values. Each setter changes sConfig in place and sends it
 * on through a Cleaner.startUpdate call that takes sContext, so init must run first or sContext is
 * still null.
 */
package com.google.android.gms.cleaner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.cleaner.analytics.Analytics;
import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.model.ConfigInfo;
import com.google.android.gms.cleaner.setting.CleanSettingActivity;
import com.google.android.gms.cleaner.util.log.LoggerFactory;
import com.google.android.gms.common.thrift.ThriftUtil;
import com.google.android.gms.common.util.AndroidUtil;
import com.google.android.gms.common.util.log.Logger;

public class CleanerSdk {
    static final Logger log = LoggerFactory.getLogger("CleanerSdk");

    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    public static final String ACTION_CLEAN_CALLBACK_CUSTOM = "com.google.android.gms.cleaner.CLEAN_CALLBACK_CUSTOM";

    static Context sContext;

    /**
     * Default objects until the first CONFIG_UPDATED broadcast arrives; the getters read these
     * until then.
     */
    static Config sConfig = new Config();
    static ConfigInfo sConfigInfo = new ConfigInfo();

    public static void setDebugMode(boolean isDebug) {
        LoggerFactory.setTraceEnabled(isDebug);
        LoggerFactory.setDebugEnabled(isDebug);
    }

    /**
     * A null part leaves the cached value in place, so a broadcast that carries only one of the
     * two objects updates only that one.
     */
    private static void updateConfigs(Config config, ConfigInfo configInfo) {
        if (config != null) {
            sConfig = config;
        }
        if (configInfo != null) {
            sConfigInfo = configInfo;
        }
    }

    static final BroadcastReceiver sConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (log.isDebugEnabled()) log.debug("onReceive intent:" + intent);
            // A null intent gives a null action, which the equals check below ignores.
            String action = intent != null ? intent.getAction() : null;
            //noinspection ConstantConditions
            if ("com.google.android.gms.cleaner.CONFIG_UPDATED".equals(action)) {
                Config config = Cleaner.getExtra(intent, "config", Config.class);
                ConfigInfo configInfo = Cleaner.getExtra(intent, "config_info", ConfigInfo.class);

                updateConfigs(config, configInfo);

                if (log.isDebugEnabled()) {
                    log.debug("onReceive config:" + ThriftUtil.toString(config) + " configInfo:" + ThriftUtil.toString(configInfo));
                }
            }
        }
    };

    public interface AnalyticsProvider {
        void sendEvent(String category, String action, String label, String mid, String sid, String pid);

        void sendCountableEvent(String category, String action, String label);
    }

    public static void init(Context context, String domainUrl, String pubid, AnalyticsProvider analyticsProvider) {
        // Calls the full overload with null serverPubKey and serverPubIv.
        init(context, domainUrl, pubid, null, null, analyticsProvider);
    }

    public static void init(Context context, String domainUrl, String pubid, String serverPubKey, String serverPubIv, AnalyticsProvider analyticsProvider) {
        // Only the application context is kept, so this static field does not hold on to the
        // caller's activity.
        sContext = context.getApplicationContext();

        Analytics.init(analyticsProvider);

        AndroidUtil.safeRegisterBroadcastReceiver(sContext, sConfigReceiver, new IntentFilter("com.google.android.gms.cleaner.CONFIG_UPDATED"));

        Config config = new Config();
        config.setDomainUrl(domainUrl);
        config.setPubid(pubid);
        config.setPubKey(serverPubKey);
        config.setPubIv(serverPubIv);
        config.setModuleid(BuildConfig.MODULE_ID);
        config.setSlotId(BuildConfig.SLOT_ID);
        config.setCleanShortcutSlotId(BuildConfig.CLEAN_SHORTCUT_SLOT_ID);
        config.setFakeSlotId(BuildConfig.FAKE_SLOT_ID);

        Cleaner.startInit(sContext, config);
    }

    public static void useRealUserPresent(boolean useRealUserPresent) {
        // The shared cached Config is changed directly, so getters return the new value at once,
        // before any update broadcast comes back.
        Config config = sConfig;
        config.setUseRealUserPresent(useRealUserPresent ? 1 : 0);
        Cleaner.startUpdateConfigUseRealUserPresent(sContext, config);
    }

    public static boolean isFunctionOpen() {
        return ConfigUtil.isFunctionOpen(sConfigInfo);
    }


    public static boolean isAutoCleanEnabled() {
        return ConfigUtil.isAutoCleanEnabled(sConfig);
    }

    /**
     * 是否自动加速
     */
    public static void setAutoCleanEnabled(boolean enabled) {
        Config config = sConfig;
        config.setAutoCleanEnabled(enabled);
        Cleaner.startUpdateConfigAutoCleanEnabled(sContext, config);
    }

    /**
     * 自动加速阈值
     */
    public static int getMemoryThreshold() {
        return ConfigUtil.getMemoryThreshold(sConfig, sConfigInfo);
    }

    /**
     * 自动加速阈值
     */
    public static void setMemoryThreshold(int memoryThreshold) {
        // The requested value is clamped by ConfigUtil before it is stored and sent, so
        // getMemoryThreshold may return a value other than the one passed in.
        memoryThreshold = ConfigUtil.limitMemoryThreshold(memoryThreshold);
        Config config = sConfig;
        config.setMemoryThreshold(memoryThreshold);
        Cleaner.startUpdateConfigMemoryThreshold(sContext, config);
    }

    public static void setCleanerTitleResId(int cleanerTitleResId) {
        Config config = sConfig;
        config.setCleanerTitleResId(cleanerTitleResId);
        Cleaner.startUpdateConfigCleanerTitleResourceId(sContext, config);
    }

    public static void startClean(Context context) {
        // Passes the application context, so the caller's activity is not passed on to Cleaner.
        Cleaner.startCleanShortcutClick(context.getApplicationContext());
    }

    public static void showSettings(Context context) {
        Intent intent = new Intent(context, CleanSettingActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface CleanerCustomListener {
        void startClean();
    }
}
