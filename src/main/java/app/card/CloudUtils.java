package app.card;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.scan.model.ApiResponse;

/**
 * The one way to the server: its address, the network state, plain GETs and the reply envelope.
 */
public class CloudUtils {

    /** The pref "server_url" when set, else the string resource server_url. */
    public static String getServerUrl(Context context) {
        String url = PrefsUtil.getString(context, "server_url", "");
        if (TextUtils.isEmpty(url)) {
            url = context.getString(com.ixvidex.doctor.R.string.server_url);
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** An absolute URL as it is; a relative one resolved against the server address. */
    public static String resolveUrl(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getServerUrl(context) + (url.startsWith("/") ? url : "/" + url);
    }

    /** Cloud look-ups are on unless the pref "cloud_enabled" is false, and need a network. */
    public static boolean isCloudEnabled(Context context) {
        return PrefsUtil.getBoolean(context, "cloud_enabled", true) && isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The reply envelope {code, msg, data}; data may come as a JSON string or as inline JSON (an array
     * or object), and is kept as text either way. Null when the text is not an envelope.
     */
    public static ApiResponse parseResponse(String json) {
        try {
            JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
            ApiResponse response = new ApiResponse();
            response.code = obj.has("code") ? obj.get("code").getAsInt() : -1;
            response.msg = obj.has("msg") && !obj.get("msg").isJsonNull() ? obj.get("msg").getAsString() : "";
            JsonElement data = obj.get("data");
            if (data != null && !data.isJsonNull()) {
                response.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return response;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The body of a GET (relative URLs go to the server), or null on any failure. Not on the main thread. */
    public static String get(Context context, String url) {
        return request(context, url, null, 15000);
    }

    /** The body of a JSON POST (relative URLs go to the server), or null on any failure. Not on the main thread. */
    public static String post(Context context, String url, String json) {
        return request(context, url, json, 20000);
    }

    /** A GET, or a JSON POST when json is given; the body, or null on any failure. */
    private static String request(Context context, String url, String json, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(resolveUrl(context, url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(readTimeout);
            if (json != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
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
