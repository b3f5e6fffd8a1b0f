package com.google.android.gms.common.util;

/**
 * Base of the modules' UI helpers (the charger's UIUtil adds its view binders).
 */
public class UIUtil {
}
