/*
 * Forwards ad events to the analytics SDK under category "ad", with the event key as action and
 * one composed label. A single lazily created instance holds the application context, which
 * getInstance replaces whenever it is given a non-null context. Until a context is set, events are
 * only logged, not sent.
 */
package mobi.melvono.adlibrary.internal.dot;

import android.content.Context;

import com.stat.analytics.AnalyticsSdk;

import java.util.Map;

import mobi.melvono.adlibrary.internal.utils.MyLog;

/**
 * Sends the ad library's events (requests, fills, failures, shows, clicks) to the analytics SDK.
 */
public class DotAdEventsManager {
    private static DotAdEventsManager instance;
    private Context context;

    /** A null context keeps the one given before. */
    public static synchronized DotAdEventsManager getInstance(Context context) {
        if (instance == null) {
            instance = new DotAdEventsManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void sendEvent(String key, String value) {
        sendEvent(key, value, null, null, null);
    }

    public void sendEvent(String key, String value, String extra, Long count, Map<String, String> params) {
        // No separator goes between value and extra: value "fill", extra "_vk", count 3 and no
        // params give "fill_vk count:3".
        String label = value + (extra != null ? extra : "") + (count != null ? " count:" + count : "")
                + (params != null ? " " + params : "");
        MyLog.d(MyLog.TAG, "event " + key + label);
        if (context != null) {
            AnalyticsSdk.getInstance(context).sendEvent("ad", key, label);
        }
    }
}
