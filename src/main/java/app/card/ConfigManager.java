package app.card;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.android.mobi.inner.app.InnerSDKLog;

/**
 * The inner SDK's config: gift box, splash page and exit page. JSON with snake_case keys:
 * {"gift": {"show_gift", "gif_url1".."gif_url4"}, "loading_page": {"check_loading_ad_time",
 * "loading_page_on_open_app", "loading_page_is_have_ad_cache"}, "exit_page":
 * {"confirm_ad_on_exit_app", "exit_app_is_have_ad_cache", "exit_page_type"}}.
 */
public class ConfigManager {
    private static ConfigManager instance;
    private final Context context;
    private volatile InnerConfig config;

    static class InnerConfig {
        GiftBean gift;
        LoadingConfigBean loadingPage;
        ExitConfigBean exitPage;
    }

    /** One per application; it starts from the last config kept. */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    private ConfigManager(Context context) {
        this.context = context;
        String cached = ConfigPrefs.getString(context, "recently_config", "");
        if (!TextUtils.isEmpty(cached)) {
            parseConfig(cached);
        }
    }

    /** Applies a config; a text that is not one leaves the current config. */
    public void parseConfig(String json) {
        try {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            InnerConfig parsed = gson.fromJson(json, InnerConfig.class);
            if (parsed != null) {
                config = parsed;
            }
        } catch (RuntimeException e) {
            InnerSDKLog.d(InnerSDKLog.TAG, "bad inner config: " + e);
        }
    }

    public GiftBean getGiftBean() {
        return config != null ? config.gift : null;
    }

    public LoadingConfigBean getLoadingBean() {
        return config != null ? config.loadingPage : null;
    }

    public ExitConfigBean getExitBean() {
        return config != null ? config.exitPage : null;
    }
}
