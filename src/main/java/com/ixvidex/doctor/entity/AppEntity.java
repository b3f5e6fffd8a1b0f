/*
 * Groups the app's data holders: enums for process kinds, scan states, task kinds and settings-row
 * layout; a resettable set of scan counters; a Gson-mapped settings row with a static factory; a
 * version config; and an icon holder. Almost all of these are public-field containers whose only
 * behaviour is ScanCounters.reset() and AppSetItem's constructor and create().
 */
package com.ixvidex.doctor.entity;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

import app.card.AppInfo2;

public class AppEntity {

    /**
     * A non-static inner class, so creating one needs an enclosing AppEntity instance (outer.new
     * EmptyEntity()).
     */
    public class EmptyEntity{}

    /**
     * 展示过程中的类型
     */
    public static enum ProcessType implements Serializable{
        /**
         * Enums are serialized by constant name, so renaming or removing a constant breaks reading
         * of previously serialized values.
         */
        SECURITY_SCAN,      //安全保护
        CLEAN,              //设备清理
        BATTERY,            //电池管理
        DEEP_SCAN,          //深度扫描
        PRIVACY_CLEAN,      //隐私保护
        PHONE_BOOST,        //手机加速
        NOTIFY,

        CPU_COOLER,         //CPU降温
        NOTIFICATION_CLEANER;//通知栏清理
    }


    /**
     * Serializable base for card data. type is package-private, so only code in this package can
     * set it directly, and processData() does nothing unless a subclass overrides it.
     */
    public static class ProcessCardData implements Serializable{
        ProcessType type;
        public void processData(){

        }
    }

    public static class BatteryProcessData extends ProcessCardData {

    }


    public static enum GapType {
        NONE,
        GAPLINE,
        GPAGROUP
    }

    public static enum AppSetItemType{
        TOGGLE,
        TOGGLECHECK,
        MORE,
        MIDTEXT
    }

    public static enum PermissonActivitySourceType implements Serializable{
        ONKEYSCAN,
        NOTIFYCHECK
    }

    //扫描结果计数器
    public static class ScanCounters {
        public int scanTotal = 0;
        public int virusCount = 0;
        public int privacyCount = 0;
        public int browserCount = 0;
        public int clipboardCount = 0;
        public int sdcardCount = 0;
        public int garbageCount = 0;

        public int apkCount = 0;            // apk文件
        public int junkFileCount = 0;       // 垃圾文件
        public int cacheCount = 0;          // 缓存垃圾
        public int residualCount = 0;       // 残留文件

        public int ramCount = 0;
        public int batteryCount = 0;
        public int cpuCount = 0;

        public int phoneBoostCount = 0;

        public int notifyCount = 0;

        public int securityCount = 0;
        // apps ignored this session: viruses, and other risky apps
        public int riskCount = 0;
        public int warningCount = 0;

        public boolean scanFinished = false;
        public long startTime = 0;

        //防护检查是否通过
        public boolean protectionChecked = false;
        public int junkSize = 0;
        public boolean virusScanned = false;
        //清理标志
        public boolean junkCleaned = false;
        //清理大小
        public int cleanedSize = 0;

        public int memoryUsed = 0;      //已使用内存
        /**
         * cpuTemp is the only field reset() leaves untouched, so the last temperature survives a
         * reset while cpuDroppedTemp returns to 0.
         */
        public int cpuTemp = 0;         //CPU温度
        public int cpuDroppedTemp = 0;  //CPU降温幅度
        public int batteryLevel = 0;    //电量
        public int batteryPercent = 0;  //电池电量百分比
        public int savedSpace = 0;
        public int dataSize = 0;

        public int saveTimeMinutes = 0;
        public int saveTimeHours = 0;

        // 上次重置的时间戳，毫秒
        public long lastResetTime = Calendar.getInstance().getTimeInMillis();

        /**
         * Returns all fields except cpuTemp to their initial zero or false values and stamps
         * lastResetTime with the current time.
         */
        public void reset(){
            scanTotal = 0;
            virusCount = 0;
            privacyCount = 0;
            sdcardCount = 0;
            browserCount = 0;
            clipboardCount = 0;
            garbageCount = 0;

            apkCount = 0;
            junkFileCount = 0;
            cacheCount = 0;
            residualCount = 0;
            ramCount = 0;
            batteryCount = 0;
            cpuCount = 0;

            phoneBoostCount = 0;
            notifyCount = 0;
            securityCount = 0;
            riskCount = 0;
            warningCount = 0;

            startTime = 0;

            junkSize = 0;
            cleanedSize = 0;

            memoryUsed = 0;
            cpuDroppedTemp = 0;
            batteryLevel = 0;
            batteryPercent = 0;
            dataSize = 0;
            savedSpace = 0;
            saveTimeMinutes = 0;
            saveTimeHours = 0;
            lastResetTime = System.currentTimeMillis();

            junkCleaned = false;
            virusScanned = false;
            protectionChecked = false;
            scanFinished = false;
        }
    }

    public static class VersionConfig {
        /**
         * Gson reads this from the JSON key "version". Because the class has an implicit
         * no-argument constructor, Gson can create it with this initializer applied, so a missing
         * key leaves it at 0.
         */
        @SerializedName("version")
        public Integer version = 0;
    }

    public static enum ScanState  implements Serializable{
        START,
        PROTECTECTIONCHECK,
        SCANVIRUSEND,
        SCANJUNKEND,
        END
    }


    public static enum TaskType{
        APP_CONFIG,
        HEART_BEAT,
        NET_CONNETED,
        UPDATE_CONFIG,
        APP_CONF_FILE,
        AD_CONFIG,
        PUSH_CONFIG
    }

    /**
     * A settings row mapped to the JSON keys title, message, icon_id, enable, type and gap_type,
     * while summary keeps its own field name. The resource fields default to -1, but the only
     * constructor overwrites all seven fields.
     */
    public static class AppSetItem {
        @SerializedName("title")
        public Integer titleRes = -1;
        public String summary = "";
        @SerializedName("message")
        public Integer messageRes = -1;
        @SerializedName("icon_id")
        public Integer iconRes = -1;
        @SerializedName("enable")
        public boolean enabled = true;
        @SerializedName("type")
        public AppSetItemType type;

        @SerializedName("gap_type")
        public GapType gapType;

        public AppSetItem(int resIcon, AppSetItemType type, GapType gapType, int titleRes, int resMsg, String summary, boolean enable){
            this.iconRes = resIcon;
            this.type = type;
            this.titleRes = titleRes;
            this.gapType = gapType;
            this.enabled = enable;
            this.summary = summary;
            this.messageRes = resMsg;
        }

        /**
         * Passes its arguments unchanged to the constructor, in the order icon, type, gap, title,
         * message, summary, enable, which differs from the field order.
         */
        public static AppSetItem create(int resIcon, AppSetItemType type, GapType gapType, int titleRes, int resMsg, String summary, boolean enable){
            return new AppSetItem(resIcon, type, gapType, titleRes, resMsg, summary, enable);
        }
    }

    public static class IconItem{
        public Drawable icon;
        public AppInfo2 info;
        public boolean enabled = true;
    }
}
