package com.ixvidex.doctor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.mobi.inner.InnerSdk;
import com.google.android.gms.cleaner.CleanerSdk;
import com.stat.analytics.AnalyticsSdk;

import java.util.Random;

import app.card.AppManager;
import app.card.AppUtils;
import app.card.CloudUtils;
import app.card.PersistNotification;
import app.card.SettingsStore2;
import lib.sdk.core.runtime.SdkInitializer;
import sdk.security.config.AvlConfigLoader;
import sdk.security.config.WhiteBlackConfigLoader;

public class MyApp extends Application {

    private static MyApp instance;

    public static Context getAppContext() {
        return instance;
    }

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the settings store and the managers read the context when they are built.
        instance = this;
        SdkInitializer.appContext = this;
        AppUtils.applyLanguage(this);
        // The scan engine's configs (downloaded copy, else shipped asset), then the managers (ResourceManager,
        // ScanManager and the virus-scan engine below it: config alarms, blacklist DB extraction).
        AvlConfigLoader.init(this);
        WhiteBlackConfigLoader.init(this);
        AppManager.init(this);
        AppManager.getInstance().initManagers();
        // The cleaner module: its config from the server, auto clean on unlock; events to the analytics SDK.
        CleanerSdk.init(this, CloudUtils.getServerUrl(this), getString(R.string.cleaner_pub_id), new CleanerSdk.AnalyticsProvider() {
            @Override
            public void sendEvent(String category, String action, String label, String mid, String sid, String pid) {
                AnalyticsSdk.getInstance(MyApp.this).sendEvent(category, action, label);
            }

            @Override
            public void sendCountableEvent(String category, String action, String label) {
                AnalyticsSdk.getInstance(MyApp.this).sendEvent(category, action, label);
            }
        });
        // The inner SDK: its config from <server>/m/config (AES with key and iv), splash/exit ads, gift box, app wall.
        InnerSdk.getInstance().init(this, CloudUtils.getServerUrl(this), getString(R.string.inner_app_id),
                getString(R.string.inner_market_id), getString(R.string.inner_config_key),
                getString(R.string.inner_config_iv), getString(R.string.mv_app_key), getString(R.string.mv_app_secret),
                getString(R.string.mv_wall_unit_id), getString(R.string.mv_application_id), null);
        // The ongoing notification bar; showing it arms the push check alarms (AlarmScheduler.schedule).
        new PersistNotification(SettingsStore2.getInstance().getProblemNums() > 0).show(this);
    }

    /**
     * The A/B bucket of this install, 0..99: chosen at random once and kept.
     */
    public int getBucketId() {
        SharedPreferences prefs = getSharedPreferences("app", Context.MODE_PRIVATE);
        int bucket = prefs.getInt("bucket_id", -1);
        if (bucket < 0) {
            bucket = new Random().nextInt(100);
            prefs.edit().putInt("bucket_id", bucket).apply();
        }
        return bucket;
    }
}
