/*
 * Reads the system's available and total memory from ActivityManager into a MemoryInfo, whose
 * usedPercentage derives the share in use.
 */
package com.google.android.gms.common.util.bind;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The memory state the charger and cleaner screens show.
 */
public class MemorySubject {

    public static class MemoryInfo {
        /** Bytes. */
        public long avail;
        public long total;

        public int usedPercentage() {
            // Integer maths truncates the free share before subtracting, e.g. 1.5 GB free of 4 GB
            // gives 100 - 37 = 63. A zero total gives 0 instead of dividing by zero.
            return total > 0 ? (int) (100 - avail * 100L / total) : 0;
        }
    }

    public static MemoryInfo read(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        MemoryInfo info = new MemoryInfo();
        info.avail = mi.availMem;
        info.total = mi.totalMem;
        return info;
    }
}
