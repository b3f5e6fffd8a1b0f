/*
 * Loads the app's version config and prepares a share image in external storage. loadResource
 * prefers a cached config, then a file at a saved path, then the bundled asset, parses the JSON
 * with Gson and caches only the app-config type. saveResourcePath records a new file path, forces
 * a reload and refreshes the share image. The constructor sets a static app context that every
 * other method reads, so a manager must be built before any of them is used.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.doctor.entity.AppEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import lib.sdk.core.runtime.SdkInitializer;

import java.io.File;
import java.util.Locale;

import mobi.norlevio.browserlibrary.LibConstants;

import org.dragonboy.alog.ALog;

/**
 * 资源初始化管理类
 *
 */
public class ResourceManager {


    /**
     * Computed once when the class loads, from the default locale and lowercased; later locale
     * changes are not seen.
     */
    public static String countryCode = Locale.getDefault().getCountry().toLowerCase().trim();

    /**
     * 缓存配置项
     */
    AppEntity.VersionConfig cachedConfig = null;

    public ResourceManager(Context context) {
        // Stored statically, so the context of the most recently built manager is used by all of
        // them.
        SdkInitializer.appContext = context;
    }

    public void init() {

    }

    /**
     * 准备分享App图片资源
     */
    public void prepareShareImage(String fileName) {
        final String shareAppImagePath = SdkInitializer.appContext.getExternalFilesDir(null) + "/com.doctor.cleaner.antivirus/share/";
        if (!FileHashes.exists(shareAppImagePath)) {
            FileHashes.makeDirs(shareAppImagePath);
        }
        final String cloudSharePath = shareAppImagePath + File.separator + fileName;
        String path = ResourceStore.getPath(SdkInitializer.appContext, fileName);
        // Copies from the saved resource path only when one is recorded and the file is present
        // there.
        if (!TextUtils.isEmpty(path) && FileHashes.exists(path)) {
            final File file = new File(path);
            final File destFile = new File(cloudSharePath);
            FileHashes.copy(file, destFile);
        }
        if(!FileHashes.exists(cloudSharePath)){
            //资源没有拷贝成功,直接Copy一份Assets下的资源
            AppUtils.copyAsset(SdkInitializer.appContext,"app/share_app.png",cloudSharePath);
        }

    }

    /**
     * 获取分享App 图片路径
     */
    public String getShareImagePath(String fileName){
        String shareDir = SdkInitializer.appContext.getExternalFilesDir(null).getPath()+"/com.doctor.cleaner.antivirus/share/" ;
        if (!FileHashes.exists((shareDir))) {
            FileHashes.makeDirs(shareDir);
        }
        String path = shareDir + fileName;
        // The image is prepared only when missing, so an existing file is returned as it is, even
        // if its source has changed.
        if (!FileHashes.exists((path))) {
            prepareShareImage(fileName);
        }
        return path;
    }

    /**
     * 获取资源
     */
    public AppEntity.VersionConfig loadResource(LibConstants.ResourceType type, boolean forceUpdate) {
        // Without forceUpdate, a cached app config is returned at once; other types are always
        // reloaded.
        if (!forceUpdate) {
            switch (type) {
                case APP_CONF_FILE:
                    if (this.cachedConfig != null) {
                        return this.cachedConfig;
                    }
                    break;
                default:
                    break;
            }
        }
        String path = ResourceStore.getPath(SdkInitializer.appContext, type);
        String json = "";
        if (!TextUtils.isEmpty(path)) {
            switch (type) {
                case APP_CONF_FILE:
                    path = path + "/" + LibConstants.ConfigPaths.configFilePath;
                    break;
                default:
                    break;
            }
            // For the app config, the saved path is a directory, so the config file name is
            // appended first.
            json = FileHashes.readText(path);
        }

        // An empty or missing external file falls back to the bundled asset, but only for the app
        // config; other types get no fallback.
        if (TextUtils.isEmpty(json)) {
            //内置的文件
            switch (type) {
                case APP_CONF_FILE:
                    json = FileHashes.readAsset(SdkInitializer.appContext, LibConstants.ConfigPaths.configFilePath);
                    break;
                default:
                    break;
            }
        }

        AppEntity.VersionConfig config = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, AppEntity.VersionConfig.class);
            } catch (JsonSyntaxException e) {
                // malformed or truncated text: config stays null
            }
            if (config != null) {

                switch (type) {
                    case APP_CONF_FILE:
                        // Only a successfully parsed app config replaces the cache; after a failed
                        // parse the old cache stays, although null is returned.
                        this.cachedConfig = config;
                        break;
                    default:
                        break;
                }
            }
        }

        return config;
    }

    /**
     * 保存资源文件到SD时，需要把SD卡上路径保存下来, 这样方便后续重载配置
     *
     * @param filePath
     */
    public void saveResourcePath(LibConstants.ResourceType type, String filePath) {
        if (FileHashes.exists(filePath)) {
            ResourceStore.savePath(SdkInitializer.appContext, type, filePath);
            // Forces a reload so the cache reflects the new file; a missing file changes nothing
            // at all.
            loadResource(type, true);
            prepareShareImage("share_app.png");
            ALog.d("saveResourceFilePath", 2, "type:" +type.name());
        }
    }
}
