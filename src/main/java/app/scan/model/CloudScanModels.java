/*
 * Groups the JSON shapes exchanged with the cloud scan service: a generic request wrapper,
 * permission descriptions, app verdicts and resource versions. Keys follow the SerializedName
 * values, and classes without them are keyed by their field names.
 */
package app.scan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CloudScanModels {

    /**
     * Wraps any payload under "data" together with the device id; app_id and prd_id are preset and
     * sent unless a caller changes them.
     */
    public static class RequestBodyWrapper<T> {
        @SerializedName("app_id")
        public int app_id = 50;
        @SerializedName("prd_id")
        public int prd_id = 7;

        @SerializedName("data")
        public T data;

        @SerializedName("device_id")
        public String device_id;
    }

    /**
     * Has no annotations, so Gson uses the field names pkg, sign and vname as keys.
     */
    public static class BlackDbEntity {
        public String pkg;
        public String sign;
        public String vname;
    }

    public static class PermissionDesc {
        @SerializedName("lang")
        public String lang;

        @SerializedName("content")
        public String content;
    }

    public static class PermissionItem {
        @SerializedName("name")
        public String name;

        @SerializedName("title")
        public String title;

        @SerializedName("level")
        public int level = 0;

        /**
         * One description per entry, each tagged with its language in lang.
         */
        @SerializedName("desc")
        public List<PermissionDesc> mPermissionDesces;


    }

    /**
     * Declared from SAFETY to DANGER; ordinal values and compareTo follow this order.
     */
    public enum SecurityLevel {
        SAFETY, OPTIMIZABLE, RISK, DANGER
    }

    public static class RiskAppInfo {
        @SerializedName("pkg")
        public String packageName;

        @SerializedName("content")
        public String content;

    }

    public static class AppScanInfo {
        public String packageName;
        public String MD5;
        public String size;
    }

    public static class CloudAppInfo implements Serializable {

        /**
         * Boxed with a default of 0, which stays when the response omits score.
         */
        @SerializedName("score")
        public Integer score = 0;

        @SerializedName("security_level")
        public String security_level;
        @SerializedName("category")
        public String category;

        @SerializedName("apptype")
        public Integer apptype;

        @SerializedName("virus_name")
        public String virusName;

        @SerializedName("md5")
        public String md5;

        @SerializedName("app_id")
        public String appId;

        @SerializedName("paymentrisk")
        public String paymentrisk;

        @SerializedName("summary")
        public String summary;


    }

    public static class ResourceVersion {
        @SerializedName("version")
        public Integer version = 0;
    }

    /**
     * Top level of a virus scan response: a list of VirusAppInfo, the type AppInfo2 holds in
     * virusAppInfo.
     */
    public static class ScanVirusResult {
        @SerializedName("result")
        public List<VirusAppInfo> result;
    }

    public static class VirusAppInfo implements Serializable {
        /**
         * Read as text here, whereas CloudAppInfo reads the same apptype key as a number.
         */
        @SerializedName("apptype")
        public String apptype;
        @SerializedName("category")
        public String category;
        @SerializedName("md5")
        public String md5;
        @SerializedName("score")
        public Integer score;
        @SerializedName("virus_name")
        public String virusName;
    }
}
