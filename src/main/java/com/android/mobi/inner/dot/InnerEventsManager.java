/*
 * One process-wide instance routes each event. A listener set through setInnerEventsListener takes
 * it; otherwise it goes to AnalyticsSdk under the category "inner". With neither present, the
 * event is only logged.
 */
package com.android.mobi.inner.dot;

import android.content.Context;

import com.android.mobi.inner.app.InnerSDKLog;
import com.stat.analytics.AnalyticsSdk;

import java.util.Map;

/**
 * Sends the inner SDK's events to the app's listener, or else to the analytics SDK.
 */
public class InnerEventsManager {
    private static InnerEventsManager instance;
    private Context context;
    private InnerEventsListenner listener;

    public static synchronized InnerEventsManager getInstance(Context context) {
        if (instance == null) {
            instance = new InnerEventsManager();
        }
        if (context != null) {
            // Each call with a context replaces the stored one with its application context, so no
            // Activity is held.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setInnerEventsListener(InnerEventsListenner listener) {
        this.listener = listener;
    }

    public void sendEvent(String key, Map<String, String> params, long time) {
        InnerSDKLog.d(InnerSDKLog.TAG, "event " + key + (params != null ? " " + params : ""));
        if (listener != null) {
            listener.onEvent(key, params, time);
        } else if (context != null) {
            // Params are flattened with Map.toString; null params send an empty string.
            AnalyticsSdk.getInstance(context).sendEvent("inner", key, params != null ? params.toString() : "");
        }
    }
}
