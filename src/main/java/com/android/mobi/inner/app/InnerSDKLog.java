/*
 * Passes messages to Log.d under the tag the caller gives.
 */
package com.android.mobi.inner.app;

import android.util.Log;

/**
 * The inner SDK's log.
 */
public class InnerSDKLog {
    public static final String TAG = "InnerSdk";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
