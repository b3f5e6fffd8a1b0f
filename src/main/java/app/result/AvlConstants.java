/*
 * Groups shared constants as static members of nested classes: intent action strings, risk level
 * names, scan levels and modes, toggle states and a config file path. It also holds the integer
 * codes AppInfoDao2 compares against the file_type and status columns.
 */
package app.result;

import java.io.File;

public class AvlConstants {

    public static final class ActionNames {
        public static String configAvlAction = "com.doctor.cleaner.antivirus.avl.ACTION_CONFIG_AVL";
        public static String configPermissionAction = "com.doctor.cleaner.antivirus.avl.ACTION_CONFIG_PERMISSION";
        public static String configWhiteBlackAction = "com.doctor.cleaner.antivirus.avl.ACTION_CONFIG_WHITE_BLACK";
        public static String avlConfigFileAction= "com.doctor.cleaner.antivirus.avl.ACTION_AVL_CONFIG_FILE";
        public static String avlConfigFileChangeAction = "com.doctor.cleaner.antivirus.avl.ACTION_AVL_CONFIG_FILE_CHANGE";
    }
    public static final class RiskLevels {
        public static String unknownLevel = "UNKNOW";
        public static String riskLevel = "RISK";
        public static String securityLevel = "SECURITY";
        public static String virusLevel= "VIRUS";
    }
    public static final class ScanLevels {
        public static int levelLow = 1;
        public static int levelMid = 2;
        public static int levelHigh = 3;
    }
    public static final class ToggleStates {
        public static int off = 0;
        public static int on = 1;
    }
    public enum ResourceType {
        AVL_CONFIG
    }
    public static class AvlConfigFiles {
        /**
         * File.separator keeps the relative path valid on the running platform; on Android it
         * yields "avl/config.json".
         */
        public static final String configFilePath = "avl" + File.separator + "config.json";
    }

    public static final class ScanModes {
        public static int scanQuick = 0;
        public static int scanFull = 1;
        public static int scanCustom = 2;
        /** The type stored for a virus; the scan code treats it as scanCustom. */
        public static int TROJAN_TYPE = 2;
    }
    /**
     * AppInfoDao2 selects installed apps by file type 0, so these codes must match what is written
     * to the file_type column.
     */
    public static final class FileTypes {
        public static int typeInstalled = 0;
        public static int typeApk = 1;
    }

    /**
     * AppInfoDao2 writes these codes into SQL text as plain numbers, so changing a value changes
     * which stored rows its queries select.
     */
    public static final class AppStatuses {
        public static int statusNew = 0;
        public static int statusIgnored = 1;
        public static int statusRemoved = 2;
    }
}
