package com.ixvidex.doctor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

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
