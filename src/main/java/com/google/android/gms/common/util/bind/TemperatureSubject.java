package com.google.android.gms.common.util.bind;

/**
 * The CPU temperature the charger screen binds.
 */
public class TemperatureSubject {

    public static class TemperatureInfo {
        /** Degrees Celsius. */
        public float cpuTemp;
    }
}
