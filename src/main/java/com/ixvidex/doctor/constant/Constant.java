/*
 * App-wide constants: the platform SDK level, the intent extra key for a type, enums for scan item
 * kinds and finish states, and preference key strings and activity request codes grouped by
 * feature.
 */
package com.ixvidex.doctor.constant;

public final class Constant {

    /**
     * Read once, when Constant is first loaded, from Build.VERSION.SDK_INT, so it stays fixed
     * while the process runs.
     */
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    public static class IntentKeys{
        /**
         * Senders and readers of the intent extra must use this same key, or the type value will
         * not be found.
         */
        public static String intentTypeKey = "INTNT_TYPE";
    }

    /**
     * 扫描的条目类型
     */
    public enum ScanType {
        VIRUS,
        PRIVATE,
        BROWSER,
        CLIPBOARD,
        SDCARD,
        GARBAGE
    }

    public enum DoneWithType{
        EMPTY,
        SCANED
    }
    
    public static class PrefKeys{
        // CpuKeys
        public static class CpuKeys{
            public static String keyCpuTemp = "CPUTempRature";
            /**
             * The key text is spelled differently from the Java name, so callers should use the
             * constant rather than retype the string.
             */
            public static String keyCpuDroppedTemp = "CPUDropedTempRature";
        }

        // 垃圾清理次数
        public static class CleanCountKeys{
            public static String keyCleanCount = "CleanCount";
        }

        // 使用内存和可用空间
        public static class SpaceMemoryKeys{
            public static String keyCleanSpace= "CleanSpace";
            public static String keyUseMemory = "UseMemory";
        }

        // 强力加速清理
        public static class BoostKeys{
            public static String keyBoostCleanSpace= "BoostCleanSpace";
        }

        public static class BatteryKeys{
            public static String keyBatteryScanType = "BatteryScanType";
            public static String keySaveTimeHour = "SaveTimeHour";
            public static String keySaveTimeMinute = "SaveTimeMinute";
            public static String keyPhoneTimeOn = "PhoneTimeOn";
            /**
             * The string reads VidioTimeOn while the field is keyVideoTimeOn; keep the string as
             * it is so lookups through this constant keep matching.
             */
            public static String keyVideoTimeOn = "VidioTimeOn";
            public static String keyWifiTimeOn = "WifiTimeOn";
        }

        /**
         * Codes run 100 to 117; each must stay distinct so activity results can be told apart.
         */
        public static class RequestCodes{
            /**
             * These are plain static ints, not final and not compile-time constants, so they
             * cannot be used as switch case labels.
             */
            public static int requestCode1 = 100;
            public static int requestCode2 = 101;
            public static int requestCode3 = 102;
            public static int requestCode4 = 103;
            public static int requestCode5 = 104;
            public static int requestCode6 = 105;
            public static int requestCode7 = 106;
            public static int requestCode8 = 107;
            public static int requestCode9 = 108;
            public static int requestCode10 = 109;
            public static int requestCode11 = 110;
            public static int requestCode12 = 111;
            public static int requestCode13 = 112;
            public static int requestCode14 = 113;
            public static int requestCode15 = 114;
            public static int requestCode16 = 115;
            /**
             * 116 sits between requestCode16 (115) and requestCode17 (117), so a new code must
             * start at 118 to keep every value distinct.
             */
            public static int fromScanResult = 116;
            public static int requestCode17 = 117;
        }

        /**
         * 记录finsh状态扫描流程
         */
        public static String keyProcessType = "ProcessType";
        public static String keyDoneWithType = "DoneWithType";
        public static String keySource = "ProcessTypeSource";
    }
}
