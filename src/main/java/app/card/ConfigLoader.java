package app.card;

import android.content.Context;
import android.text.TextUtils;

import com.caldador.security.entity.info.BaseConfigBean;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import sdk.security.config.AvlConfig;
import sdk.security.config.AvlConfigLoader;

/**
 * One JSON config file: the downloaded copy (files/config/<name>) if there is one, else the asset
 * of that name, else the built-in default. downloadConfig fetches the file from the avl.json url
 * for its name and takes it only when its version is newer, unless the door is open (then any
 * valid version is taken).
 */
public abstract class ConfigLoader<T extends BaseConfigBean> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Gson gson = new Gson();

    private final Context context;
    private final String fileName;
    private final Class<T> type;
    private final File cacheFile;
    private volatile T config;
    private volatile boolean doorOpen = false;

    @SuppressWarnings("unchecked")
    public ConfigLoader(Context context, T defaultConfig, String fileName) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.type = (Class<T>) defaultConfig.getClass();
        this.cacheFile = new File(new File(this.context.getFilesDir(), "config"), fileName);
        T loaded = parse(cacheFile.exists() ? FileHashes.readText(cacheFile.getPath()) : "");
        if (loaded == null) {
            loaded = parse(FileHashes.readAsset(this.context, fileName));
        }
        config = loaded != null ? loaded : defaultConfig;
    }

    public abstract void onConfigChanged(T newConfig, boolean isByPush);

    public T getConfig() {
        return config;
    }

    /** Fetches the server's copy in the background; a failure leaves the config as it is. */
    public void downloadConfig() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = getDownloadUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String json = CloudUtils.get(context, url);
                T newConfig = parse(json);
                if (newConfig == null || !newConfig.isValid()
                        || (!doorOpen && newConfig.getVersion() <= config.getVersion())) {
                    return;
                }
                FileHashes.copy(new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8"))), cacheFile);
                config = newConfig;
                onConfigChanged(newConfig, false);
            }
        });
    }

    public void openDoor() {
        doorOpen = true;
    }

    public void closeDoor() {
        doorOpen = false;
    }

    private String getDownloadUrl() {
        AvlConfig avlConfig = AvlConfigLoader.getConfig(context);
        return avlConfig.getAvlUrl() == null ? null : avlConfig.getAvlUrl().getUrl(fileName);
    }

    private T parse(String json) {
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
