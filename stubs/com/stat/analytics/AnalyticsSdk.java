// Stand-in for the analytics SDK: logs every event, property and active report with android.util.Log.
package com.stat.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsSdk {

    private static final String TAG = "AnalyticsSdk";
    private static AnalyticsSdk instance;

    public static synchronized AnalyticsSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsSdk();
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }

    public void sendRealActive() {
        Log.i(TAG, "active");
    }

    public void setProperty(String key, String value) {
        Log.i(TAG, "property " + key + " = " + value);
    }
}
