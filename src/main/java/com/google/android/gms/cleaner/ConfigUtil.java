package com.google.android.gms.cleaner;

import com.google.android.gms.cleaner.model.Config;
import com.google.android.gms.cleaner.model.ConfigInfo;

/**
 * Reads the effective settings out of the user's Config and the server's ConfigInfo.
 */
public class ConfigUtil {
    static final int DEFAULT_MEMORY_THRESHOLD = 80;
    static final int MIN_MEMORY_THRESHOLD = 50;
    static final int MAX_MEMORY_THRESHOLD = 95;

    public static boolean isFunctionOpen(ConfigInfo configInfo) {
        return configInfo.getFunctionOpen() != 0;
    }

    public static boolean isAutoCleanEnabled(Config config) {
        return config.isAutoCleanEnabled();
    }

    /**
     * The user's threshold, else the server's, else the default; always within the limits.
     */
    public static int getMemoryThreshold(Config config, ConfigInfo configInfo) {
        int threshold = config.getMemoryThreshold();
        if (threshold <= 0) {
            threshold = configInfo.getMemoryThreshold();
        }
        return limitMemoryThreshold(threshold > 0 ? threshold : DEFAULT_MEMORY_THRESHOLD);
    }

    public static int limitMemoryThreshold(int memoryThreshold) {
        return Math.max(MIN_MEMORY_THRESHOLD, Math.min(MAX_MEMORY_THRESHOLD, memoryThreshold));
    }
}
