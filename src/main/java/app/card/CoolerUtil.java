/*
 * Gives a CPU temperature, first from the thermal zones under /sys/class/thermal, then from the
 * sticky battery broadcast, then a fixed 35. getCpuTemp scans the zones and reads each file's
 * first line with readLine; toCelsius scales raw values to degrees.
 */
package app.card;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ixvidex.doctor.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU temperature in whole degrees Celsius.
 */
public class CoolerUtil {

    /** Fallback when neither a thermal zone nor the battery gives a reading. */
    private static final int DEFAULT_TEMP = 35;

    /**
     * The CPU thermal zone's temperature (a zone whose type names the CPU, else the hottest plausible
     * zone), else the battery temperature, else 35.
     */
    public static int getCpuTemp() {
        // MIN_VALUE marks that no matching or plausible zone has been seen yet.
        int cpu = Integer.MIN_VALUE;
        int hottest = Integer.MIN_VALUE;
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                int t = toCelsius(readLine(new File(zone, "temp")));
                // Readings outside 1 to 119 degrees are skipped, including the -1 that toCelsius
                // returns for a missing or unparsable file.
                if (t <= 0 || t >= 120) {
                    continue;
                }
                String type = readLine(new File(zone, "type"));
                // Only the first zone whose type contains cpu, tsens or x86_pkg sets cpu; every
                // plausible zone, matching or not, still counts toward hottest.
                if (type != null && cpu == Integer.MIN_VALUE
                        && (type.toLowerCase().contains("cpu") || type.toLowerCase().contains("tsens")
                        || type.toLowerCase().contains("x86_pkg"))) {
                    cpu = t;
                }
                hottest = Math.max(hottest, t);
            }
        }
        if (cpu != Integer.MIN_VALUE) {
            return cpu;
        }
        if (hottest != Integer.MIN_VALUE) {
            return hottest;
        }
        int battery = getBatteryTemp();
        return battery > 0 ? battery : DEFAULT_TEMP;
    }

    /** Millidegrees and tenths are scaled down to degrees. */
    private static int toCelsius(String value) {
        if (value == null) {
            return -1;
        }
        try {
            long raw = Long.parseLong(value.trim());
            // Divides by ten until the value is below 200. For example, 45000 millidegrees goes to
            // 4500, then 450, then 45, and a reading of 452 in tenths goes to 45.
            while (raw >= 200) {
                raw /= 10;
            }
            return (int) raw;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int getBatteryTemp() {
        Context context = MyApp.getAppContext();
        if (context == null) {
            return -1;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 gives 31. The default -10 gives -1,
        // which getCpuTemp treats as no reading.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -10) / 10;
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException ignored) {
            }
        }
    }
}
