package com.google.android.gms.cleaner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.google.android.gms.cleaner";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "1.2.24.0706";
    public static final String MODULE_ID = "3100";
    public static final String SLOT_ID = "00201";
    public static final String CLEAN_SHORTCUT_SLOT_ID = "00202";
    public static final String FAKE_SLOT_ID = "00203";
}
