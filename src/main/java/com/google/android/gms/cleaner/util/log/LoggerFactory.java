package com.google.android.gms.cleaner.util.log;

import com.google.android.gms.common.util.log.Logger;

/**
 * Hands out the cleaner module's loggers and switches their debug and trace output.
 */
public class LoggerFactory {

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static void setTraceEnabled(boolean enabled) {
        Logger.setTraceEnabled(enabled);
    }

    public static void setDebugEnabled(boolean enabled) {
        Logger.setDebugEnabled(enabled);
    }
}
