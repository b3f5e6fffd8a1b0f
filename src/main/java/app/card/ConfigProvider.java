package app.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;
import mobi.norlevio.browserlibrary.config.jsonbean.PushConfigBean;
import mobi.norlevio.browserlibrary.push.receiver.PushReceiver;

/**
 * The app config: the shipped defaults (asset app/app_config.json), replaced by a newer config from the
 * server (config/app_config.json, and config/push_config.json for the push part), kept in the files dir.
 * While the door is open the server's config is taken whatever its version.
 */
public class ConfigProvider {

    private static final String ASSET = "app/app_config.json";
    private static final String APP_URL = "config/app_config.json";
    private static final String PUSH_URL = "config/push_config.json";
    private static final String DOOR_KEY = "app_config_door";

    private static ConfigProvider instance;

    private final Context context;
    private final Gson gson = new Gson();
    private volatile AppConfigBean config;

    private ConfigProvider(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context);
        }
        return instance;
    }

    public static AppConfigBean getConfig(Context context) {
        return getInstance(context).config;
    }

    public PushConfigBean getPushConfigBean() {
        return config.getPushConfigBean();
    }

    /** Fetches a newer push config in the background. */
    public static void refreshPushConfig(final Context context) {
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                getInstance(context).updatePushConfig();
            }
        });
    }

    /** Fetches a newer app config in the background. */
    public static void refreshAppConfig(final Context context) {
        Scheduler.execute(new Runnable() {
            @Override
            public void run() {
                getInstance(context).updateAppConfig();
            }
        });
    }

    /** Opens the door: the server's configs are taken as they are, fetched now. */
    public static void openAppConfig(Context context) {
        PrefsUtil.putBoolean(context, DOOR_KEY, true);
        refreshAppConfig(context);
        refreshPushConfig(context);
    }

    /** Closes the door: the fetched configs are dropped and the shipped defaults apply until a newer one comes. */
    public static void closeAppConfig(Context context) {
        PrefsUtil.putBoolean(context, DOOR_KEY, false);
        ConfigProvider provider = getInstance(context);
        provider.file(APP_URL).delete();
        provider.file(PUSH_URL).delete();
        provider.load();
    }

    /**
     * Takes the server's app config when it is newer (or the door is open). False when it could not be had.
     */
    public synchronized boolean updateAppConfig() {
        String json = CloudUtils.get(context, APP_URL);
        AppConfigBean fetched = parse(json, AppConfigBean.class);
        if (fetched == null || fetched.getPushConfigBean() == null) {
            return false;
        }
        if (isDoorOpen() || fetched.getVersion() > config.getVersion()) {
            save(APP_URL, json);
            // a push config fetched on its own stays when it is newer than the one inside
            PushConfigBean push = config.getPushConfigBean();
            if (push.getVersion() > fetched.getPushConfigBean().getVersion() && !isDoorOpen()) {
                fetched.setPushConfigBean(push);
            }
            config = fetched;
            notifyChanged();
        }
        return true;
    }

    /**
     * Takes the server's push config when it is newer (or the door is open). False when it could not be had.
     */
    public synchronized boolean updatePushConfig() {
        String json = CloudUtils.get(context, PUSH_URL);
        PushConfigBean fetched = parse(json, PushConfigBean.class);
        if (fetched == null) {
            return false;
        }
        if (isDoorOpen() || fetched.getVersion() > getPushConfigBean().getVersion()) {
            save(PUSH_URL, json);
            config.setPushConfigBean(fetched);
            notifyChanged();
        }
        return true;
    }

    /** Shipped defaults, then a kept app config that is not older, then a kept newer push config. */
    private synchronized void load() {
        AppConfigBean loaded = parse(FileHashes.readAsset(context, ASSET), AppConfigBean.class);
        AppConfigBean kept = parse(FileHashes.readText(file(APP_URL).getPath()), AppConfigBean.class);
        if (kept != null && kept.getPushConfigBean() != null
                && (isDoorOpen() || kept.getVersion() >= loaded.getVersion())) {
            loaded = kept;
        }
        PushConfigBean push = parse(FileHashes.readText(file(PUSH_URL).getPath()), PushConfigBean.class);
        if (push != null && (isDoorOpen() || push.getVersion() > loaded.getPushConfigBean().getVersion())) {
            loaded.setPushConfigBean(push);
        }
        config = loaded;
    }

    /** Tells the push receiver, which restarts the pushes when the push config's version rose. */
    private void notifyChanged() {
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setAction("com.doctor.cleaner.antivirus.APP_CONFIG_CHANGE");
        context.sendBroadcast(intent);
    }

    private boolean isDoorOpen() {
        return PrefsUtil.getBoolean(context, DOOR_KEY, false);
    }

    private File file(String url) {
        return new File(context.getFilesDir(), url);
    }

    private void save(String url, String json) {
        File file = file(url);
        file.getParentFile().mkdirs();
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            out.write(json);
        } catch (IOException e) {
            file.delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
