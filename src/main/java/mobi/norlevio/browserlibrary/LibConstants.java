/*
 * Holds shared constants for the library: timing values in milliseconds, a default app label,
 * reusable match-parent layout parameters, and enum keys for analysis cards, scan items and result
 * items. It also holds a relative config file path, resource and config type tags, and server
 * endpoints. Several fields are public static and not final, so any code in the process can
 * reassign them.
 */
package mobi.norlevio.browserlibrary;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;

public class LibConstants {
    /**
     * Three days in milliseconds. The product 3 × 24 × 3600 = 259,200 stays within int range, and
     * multiplying by 1000L widens the result to long, giving 259,200,000.
     */
    public static long expireDuration = 3 * 24 * 3600 * 1000L;
    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300,000.
     */
    public static long checkInterval = 5 * 60 * 1000l;
    public static String appName = "Antivirus Doctor";
    /**
     * A single instance that fills the parent in both directions and is handed to every user of
     * this field.
     */
    public static final ViewGroup.LayoutParams matchParentLayoutParams = new ViewGroup.LayoutParams(ViewGroup
            .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
            .MATCH_PARENT);

    public static final FrameLayout.LayoutParams matchParentFrameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public enum AnalyseMainCardEnum {
        BATTERY,
        NOTIFICATION_CLEANER,
        DEEP_SCAN,
        SHARE,
        SCORE,
        FUNCTION,
        NONE
    }

    public enum AnalyseScanResultEnum {
        REAL_TIME_PROTECTION,
        TORJAN,
        PERMISSION,
        BROWSING,
        SEARCH,
        CLIP,
        JUNK,
        USAGE,
        APP_LOCK_GUIDE,
        APP_LOCK_USAGE,
        VULNERABILITY,
        NONE
    }

    public enum AnalyseDealResultEnum {
        INGORE,
        PHONE_STATUE,
        SUMMARISE,
        SCORE,
        SHARE,
        NOTIFY_CLEAN,
        BATTERY_INNER,
        CLEAN_INNER,
        BOOST_INNER,
        FILE_SCAN,
        FACEBOOK,
        SHARE_GURAD,
        SUPO_BATTERY,
        SUPO_CLEAN,
        FUNCTION_CARD,
        BATTERY_INFO,
        FAST_CHARGE,
        COVER,
        CPU_NORMAL,
        CPU_HIGH,
        APPLOCK_GUIDE,
        APPLOCK_MORE_APPS,
        NOTIFICATION_CLEANER,
        NONE
    }

    /**
     * config file path里面中的文件路径
     */
    public static class ConfigPaths {
        /**
         * Joined with File.separator, which is "/" on Android, giving "app/config.json".
         */
        public static final String configFilePath = "app" + File.separator + "config.json";
    }

    public static enum ResourceType {
        APP_CONF_FILE,
    }

    public static enum ConfigType {
        APP, NAV, UPGRADE,ADDHOME
    }
    public static final class ServerUrls {
        public static String configUrl = "http://im.service.example/v3/config";
        public static String statsUrl = "http://stt.service.example";
    }


}
