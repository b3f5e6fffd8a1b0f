package com.google.android.gms.common.util.log;

import android.util.Log;

/**
 * A tagged logger over android.util.Log; debug lines only while debug is on, stack traces only
 * while trace is on.
 */
public class Logger {
    private static volatile boolean sDebug;
    private static volatile boolean sTrace;

    private final String mTag;

    public Logger(String tag) {
        mTag = tag;
    }

    public static void setDebugEnabled(boolean enabled) {
        sDebug = enabled;
    }

    public static void setTraceEnabled(boolean enabled) {
        sTrace = enabled;
    }

    public boolean isDebugEnabled() {
        return sDebug;
    }

    public void debug(String msg) {
        if (sDebug) Log.d(mTag, msg);
    }

    public void warn(String msg) {
        Log.w(mTag, msg);
    }

    public void warn(String msg, Throwable t) {
        Log.w(mTag, msg + ": " + t, sTrace ? t : null);
    }
}
