package tools.config.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

import app.card.FileHashes;
import lib.ads.core.model.AdNode;
import mobi.melvono.adlibrary.internal.utils.MyLog;

/**
 * The ad config: the slots with their flows and the networks' cache expiry times. The newest
 * config from the server is kept in prefs; until there is one, the shipped asset is used.
 */
public class AdConfigManager {
    private static final String ASSET = "ad/ad_config.json";
    private static final String PREFS = "ad_config";
    private static final String KEY_CONFIG = "config";

    private static AdConfigManager instance;
    private final Context context;
    private AdConfig config;

    /** The config's JSON form. */
    static class AdConfig {
        long inmobi_cache_expire;
        long vk_cache_expire;
        List<AdNode> slots;
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdConfigManager(Context context) {
        this.context = context;
        config = parse(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null));
        if (config == null) {
            config = parse(FileHashes.readAsset(context, ASSET));
        }
    }

    /** Takes a newer config; a text that is not a config is ignored. */
    public synchronized boolean saveConfig(String json) {
        AdConfig parsed = parse(json);
        if (parsed == null) {
            return false;
        }
        config = parsed;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_CONFIG, json).apply();
        return true;
    }

    /** The slot's node, or null when the config does not know it. */
    public synchronized AdNode getAdNode(String slotId) {
        if (config != null && config.slots != null && slotId != null) {
            for (AdNode node : config.slots) {
                if (slotId.equals(node.slot_id)) {
                    return node;
                }
            }
        }
        return null;
    }

    /** 0 means not configured. */
    public long getInmobiCacheExpireTimeFromConfig() {
        return config != null ? config.inmobi_cache_expire : 0;
    }

    /** 0 means not configured. */
    public long getVkCacheExpireTimeFromConfig() {
        return config != null ? config.vk_cache_expire : 0;
    }

    private static AdConfig parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            AdConfig parsed = new Gson().fromJson(json, AdConfig.class);
            return parsed != null && parsed.slots != null ? parsed : null;
        } catch (RuntimeException e) {
            MyLog.w(MyLog.TAG, "bad ad config: " + e);
            return null;
        }
    }
}
