package app.card;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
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
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(CloudUtils.resolveUrl(context, url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(gson.toJson(body).getBytes(Charset.forName("UTF-8")));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileHashes.readStream(conn.getInputStream());
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
