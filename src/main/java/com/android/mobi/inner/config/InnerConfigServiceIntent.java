package com.android.mobi.inner.config;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.android.mobi.inner.app.InnerSDKLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.card.CloudUtils;
import app.card.ConfigManager;
import app.card.ConfigPrefs;

/**
 * Fetches the inner SDK's config from the saved url: the server sends it AES/CBC encrypted
 * (Base64) with the app's key and iv. The clear text is kept as "recently_config" and applied.
 */
public class InnerConfigServiceIntent extends IntentService {

    public InnerConfigServiceIntent() {
        super("InnerConfigServiceIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        fetchConfig(this, ConfigPrefs.getString(this, "configUrl", ""));
    }

    /** Fetches, decrypts, keeps and applies the config; false on any failure. */
    public static boolean fetchConfig(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String body = CloudUtils.get(context, url);
        if (TextUtils.isEmpty(body)) {
            InnerSDKLog.d(InnerSDKLog.TAG, "no inner config from " + url);
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(ConfigPrefs.getString(context, "configKey", "").getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(ConfigPrefs.getString(context, "ivValue", "").getBytes("UTF-8")));
            String config = new String(cipher.doFinal(Base64.decode(body.trim(), Base64.DEFAULT)), "UTF-8");
            ConfigPrefs.putString(context, "recently_config", config);
            ConfigManager.getInstance(context).parseConfig(config);
            InnerSDKLog.d(InnerSDKLog.TAG, "inner config updated");
            return true;
        } catch (Exception e) {
            InnerSDKLog.d(InnerSDKLog.TAG, "cannot read inner config: " + e);
            return false;
        }
    }
}
