package com.google.android.gms.common.util;

/**
 * Turns temperatures in degrees Celsius into a 0..100 gauge value.
 */
public class TemperatureUtil {

    /** Battery: 20 °C reads 0, 50 °C reads 100. */
    public static int calcBatteryPercentage(int temperature) {
        return percentage(temperature, 20, 50);
    }

    /** CPU: 20 °C reads 0, 80 °C reads 100. */
    public static int calcCpuPercentage(float cpuTemp) {
        return percentage(cpuTemp, 20, 80);
    }

    private static int percentage(float value, int low, int high) {
        int percentage = Math.round((value - low) * 100f / (high - low));
        return Math.max(0, Math.min(100, percentage));
    }
}
