package com.google.android.gms.common.util.bind;

/**
 * The battery state the charger screen binds.
 */
public class BatterySubject {

    public static class BatteryInfo {
        /** Degrees Celsius. */
        public float temperature;
    }
}
