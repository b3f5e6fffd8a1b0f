/*
 * Keeps the current Config and ConfigInfo in static fields shared by every method and the
 * receiver. startInit must run first: it merges the saved user choices into the app's config and
 * restores the last fetched ConfigInfo. It then saves and broadcasts, registers the screen-on
 * receiver, and starts a background ConfigInfo fetch. Each later update replaces the whole Config,
 * saves it as JSON and broadcasts again. The fetch thread hands its result to the main thread
 * before changing any state.
 */
package com.google.android.gms.cleaner;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cleaner.activity.CleanActivity;
import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.model.ConfigInfo;
import com.google.android.gms.cleaner.util.log.LoggerFactory;
import com.google.android.gms.common.thrift.ThriftUtil;
import com.google.android.gms.common.util.AndroidUtil;
import com.google.android.gms.common.util.bind.MemorySubject;
import com.google.android.gms.common.util.log.Logger;
import com.google.gson.Gson;

import java.net.URLEncoder;

import app.card.CloudUtils;

/**
 * The cleaner engine: keeps the config, fetches the module's ConfigInfo from the server, tells
 * CleanerSdk of both through the CONFIG_UPDATED broadcast, and opens the clean screen when the user
 * comes to a phone with more memory in use than the threshold.
 */
public class Cleaner {
    static final Logger log = LoggerFactory.getLogger("Cleaner");

    /**
     * Sent with setPackage, so only this app's components receive it.
     */
    static final String ACTION_CONFIG_UPDATED = "com.google.android.gms.cleaner.CONFIG_UPDATED";
    private static final String PREFS = "cleaner_sdk";
    private static final Gson GSON = new Gson();

    /**
     * Both start as empty objects, so the receiver and the shortcut never see null before
     * startInit.
     */
    private static Config sConfig = new Config();
    private static ConfigInfo sConfigInfo = new ConfigInfo();
    /**
     * The context the SCREEN_ON receiver was registered with; a repeat startInit with the same
     * context does not register it again.
     */
    private static Context sReceiverContext;

    public static <T> T getExtra(Intent intent, String name, Class<T> cls) {
        // Reads back an extra written by broadcast ("config" or "config_info") with ThriftUtil,
        // the counterpart of its serialize.
        return ThriftUtil.deserialize(intent.getByteArrayExtra(name), cls);
    }

    public static void startInit(Context context, Config config) {
        // Must be read before update below, which overwrites the stored "config" with the passed
        // one.
        Config saved = load(context, "config", Config.class);
        if (saved != null) {
            // The user's choices outlive a restart; the rest comes from the app's init.
            config.setAutoCleanEnabled(saved.isAutoCleanEnabled());
            config.setMemoryThreshold(saved.getMemoryThreshold());
            config.setUseRealUserPresent(saved.getUseRealUserPresent());
        }
        ConfigInfo configInfo = load(context, "config_info", ConfigInfo.class);
        if (configInfo != null) {
            sConfigInfo = configInfo;
        }
        update(context, config);
        if (sReceiverContext != context) {
            // USER_PRESENT also reaches UserPresentReceiver through the manifest; SCREEN_ON only this way.
            sReceiverContext = context;
            AndroidUtil.safeRegisterBroadcastReceiver(context, new UserPresentReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
        fetchConfigInfo(context, config);
    }

    /**
     * This and the three methods below all do the same: the whole Config replaces the old one, is
     * saved and is broadcast.
     */
    public static void startUpdateConfigUseRealUserPresent(Context context, Config config) {
        update(context, config);
    }

    public static void startUpdateConfigAutoCleanEnabled(Context context, Config config) {
        update(context, config);
    }

    public static void startUpdateConfigMemoryThreshold(Context context, Config config) {
        update(context, config);
    }

    public static void startUpdateConfigCleanerTitleResourceId(Context context, Config config) {
        update(context, config);
    }

    public static void startCleanShortcutClick(Context context) {
        // Passes true and the shortcut slot, where the auto clean passes false and the normal
        // slot.
        CleanActivity.startCleanActivity(context, true, sConfig.getCleanShortcutSlotId(), sConfig, sConfigInfo,
                background(context), null);
    }

    /**
     * Stops the background processes of every installed app but the system's and this one.
     */
    public static void stopBackgroundApps(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // Skips apps flagged as system and this app itself; killBackgroundProcesses needs the
            // KILL_BACKGROUND_PROCESSES permission.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                am.killBackgroundProcesses(app.packageName);
            }
        }
    }

    /**
     * Auto clean: on unlock (or screen on, if real user present is off), when the function is open,
     * auto clean is on and more memory is in use than the threshold.
     */
    public static class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Picks the one trigger to act on. E.g. with useRealUserPresent 0, only SCREEN_ON
            // passes and the USER_PRESENT from the manifest is ignored; when it is non-zero, the
            // reverse holds.
            String wanted = sConfig.getUseRealUserPresent() != 0 ? Intent.ACTION_USER_PRESENT : Intent.ACTION_SCREEN_ON;
            if (!wanted.equals(intent.getAction()) || !ConfigUtil.isFunctionOpen(sConfigInfo)
                    || !ConfigUtil.isAutoCleanEnabled(sConfig)) {
                return;
            }
            int used = MemorySubject.read(context).usedPercentage();
            int threshold = ConfigUtil.getMemoryThreshold(sConfig, sConfigInfo);
            if (log.isDebugEnabled()) log.debug("memory in use " + used + "% threshold " + threshold + "%");
            // Strictly greater: e.g. 80% in use with an 80% threshold starts no clean, but 81%
            // does.
            if (used > threshold) {
                CleanActivity.startCleanActivity(context.getApplicationContext(), false, sConfig.getSlotId(), sConfig,
                        sConfigInfo, background(context), null);
            }
        }
    }

    private static void update(Context context, Config config) {
        // Set first because broadcast serializes the static field, not the argument.
        sConfig = config;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("config", GSON.toJson(config)).apply();
        broadcast(context);
    }

    private static void broadcast(Context context) {
        Intent intent = new Intent(ACTION_CONFIG_UPDATED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("config", ThriftUtil.serialize(sConfig));
        intent.putExtra("config_info", ThriftUtil.serialize(sConfigInfo));
        context.sendBroadcast(intent);
    }

    private static <T> T load(Context context, String key, Class<T> cls) {
        // Returns null when the key is missing or the JSON fails to parse, so callers keep their
        // defaults.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        try {
            return json == null ? null : GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * GET <domain>/cleaner/config.json?moduleid=..&pubid=.. in the background; a JSON ConfigInfo is kept
     * and broadcast on the main thread. Failures only log.
     */
    private static void fetchConfigInfo(final Context context, final Config config) {
        // No domain means no fetch, and the stored ConfigInfo stays in use.
        if (config.getDomainUrl() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // pubid is URL-encoded, while moduleid is appended as is. The config is the
                    // one passed to startInit; later updates do not change this request.
                    final String json = CloudUtils.get(context, config.getDomainUrl() + "/cleaner/config.json?moduleid="
                            + config.getModuleid() + "&pubid=" + URLEncoder.encode(String.valueOf(config.getPubid()), "UTF-8"));
                    if (json == null) {
                        log.warn("config fetch failed");
                        return;
                    }
                    final ConfigInfo configInfo = GSON.fromJson(json, ConfigInfo.class);
                    if (configInfo == null) {
                        return;
                    }
                    // State changes and the broadcast run on the main thread, where the receiver
                    // also reads sConfigInfo.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sConfigInfo = configInfo;
                            // The raw server JSON is stored, so the next startInit restores
                            // exactly what was fetched.
                            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("config_info", json).apply();
                            broadcast(context);
                        }
                    });
                } catch (Exception e) {
                    // Request and parse exceptions end here, leaving sConfigInfo as it was.
                    log.warn("config fetch failed", e);
                }
            }
        }, "cleaner-config").start();
    }

    /**
     * A small copy of the wallpaper for the clean screen's background, or null.
     */
    private static Bitmap background(Context context) {
        try {
            Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
            if (wallpaper == null) {
                return null;
            }
            // A fixed 90 by 160 RGB_565 bitmap at two bytes a pixel (90 x 160 x 2 = 28,800 bytes);
            // the wallpaper is scaled into it through its bounds.
            Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.RGB_565);
            wallpaper.setBounds(0, 0, 90, 160);
            wallpaper.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            // Any failure, in reading or in drawing, gives null.
            return null;
        }
    }
}
