package app.card;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import app.scan.model.CloudScanModels;
import sdk.security.config.AvlConfig;
import sdk.security.config.AvlConfigLoader;

/**
 * The cloud verdict lookup: POSTs the apps (package, MD5, size) to the avl.json url
 * "virus_check" and returns the reply envelope as text. Blocking; call it off the main thread.
 */
public class CloudScanClient {

    public static Gson gson = new Gson();

    /** The reply body, or null when there is no url or the request fails. */
    public static String buildCloudRequest(Context context, List<CloudScanModels.AppScanInfo> apps) {
        AvlConfig config = AvlConfigLoader.getConfig(context);
        String url = config.getAvlUrl() == null ? null : config.getAvlUrl().getVirusCheck();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CloudScanModels.RequestBodyWrapper<List<CloudScanModels.AppScanInfo>> body =
                new CloudScanModels.RequestBodyWrapper<List<CloudScanModels.AppScanInfo>>();
        body.data = apps;
        body.device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return CloudUtils.post(context, url, gson.toJson(body));
    }
}
