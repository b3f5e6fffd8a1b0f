package com.android.mobi.inner.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.mobi.inner.InnerSdk;

/**
 * Checks that a splash ad (slot 00501) waits in the cache and preloads one if not.
 */
public class CheckLoadingAdIntentService extends IntentService {

    public CheckLoadingAdIntentService() {
        super("CheckLoadingAdIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InnerSdk.getInstance().preLoadAD(getApplicationContext(), "00501", 2);
            }
        });
    }
}
