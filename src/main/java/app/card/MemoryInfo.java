/*
 * Reports total and available RAM in bytes from the activity manager. For total RAM it falls back
 * to reading /proc/meminfo when the manager gives no positive figure.
 */
package app.card;

import android.app.ActivityManager;
import android.content.Context;

import com.ixvidex.doctor.MyApp;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Total and available RAM in bytes.
 */
public class MemoryInfo {

    /** Total RAM from the activity manager, else from /proc/meminfo. */
    public static long getTotalMemory() {
        long total = MyApp.getAppContext() != null ? read(MyApp.getAppContext()).totalMem : 0L;
        if (total > 0) {
            return total;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // The MemTotal line is in kB: only its digits are kept and then multiplied by
                    // 1024, so "MemTotal: 2048 kB" gives 2,097,152 bytes.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
        // 0 means neither source gave a value.
        return 0L;
    }

    public static long getAvailableMemory(Context context) {
        return read(context).availMem;
    }

    /**
     * When the activity manager is missing, the untouched MemoryInfo is returned and its fields
     * read 0.
     */
    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }
}
