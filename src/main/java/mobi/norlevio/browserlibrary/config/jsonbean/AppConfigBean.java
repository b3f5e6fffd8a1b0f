/*
 * Maps the app config JSON onto typed fields through Gson's SerializedName keys, grouping scan,
 * usage, rating, ad, guide and push settings into nested beans. Gson fills the fields by
 * reflection. A key missing from the JSON leaves a primitive at 0 or false and an object at null,
 * so callers of the object getters must check for null. The push config also has a setter, so it
 * can be replaced after parsing.
 */
package mobi.norlevio.browserlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The app config: scan and usage settings, rating, ads, guides and the push config.
 */
public class AppConfigBean {

    /**
     * A missing key reads as 0.
     */
    @SerializedName("version")
    private long version;

    /** Seconds a junk scan result is reused. */
    @SerializedName("junk_scan_interval")
    private long junkScanInterval;

    /**
     * isUsageOpen returns false when the key is absent.
     */
    @SerializedName("usage_open")
    private boolean usageOpen;

    @SerializedName("consts")
    private Consts consts;

    /**
     * Null when the danger_card object is missing from the JSON.
     */
    @SerializedName("danger_card")
    private DangerCard dangerCard;

    /**
     * The Java field name differs from the JSON key "score"; SerializedName links the two, so the
     * field can be renamed without changing the JSON.
     */
    @SerializedName("score")
    private ScoreConfigBean scoreConfigBean;

    /**
     * Public as well as annotated, so it can be read or replaced without a getter, unlike the
     * private settings above.
     */
    @SerializedName("ad")
    public AdConfigBean adConfigBean;

    /**
     * These public fields keep the JSON key spelling as their Java names, and SerializedName pins
     * the key should a field be renamed.
     */
    @SerializedName("ad_preload")
    public boolean ad_preload;

    @SerializedName("fastcharge_guid_open")
    public boolean fastcharge_guid_open;

    /** Package the cleaner guide card sends to the market. */
    @SerializedName("guid_clean")
    public String guidClean;

    @SerializedName("guid_facebook")
    private String guidFacebook;

    @SerializedName("push")
    private PushConfigBean pushConfigBean;

    public long getVersion() {
        return version;
    }

    public long getJunkScanInterval() {
        return junkScanInterval;
    }

    public boolean isUsageOpen() {
        return usageOpen;
    }

    public Consts getConsts() {
        return consts;
    }

    public DangerCard getDangerCard() {
        return dangerCard;
    }

    public ScoreConfigBean getScoreConfigBean() {
        return scoreConfigBean;
    }

    public String getGuidFacebook() {
        return guidFacebook;
    }

    public PushConfigBean getPushConfigBean() {
        return pushConfigBean;
    }

    public void setPushConfigBean(PushConfigBean pushConfigBean) {
        this.pushConfigBean = pushConfigBean;
    }

    /**
     * Wraps the usage-access warning interval in its own "consts" object.
     */
    public static class Consts {
        /** Milliseconds before an ignored usage-access warning shows again. */
        @SerializedName("usage_interval")
        private Long usageInterval;

        /**
         * Returns a boxed Long, so a missing key gives null rather than 0, and unboxing it without
         * a check throws.
         */
        public Long getUsageInterval() {
            return usageInterval;
        }
    }

    public static class DangerCard {
        /**
         * false when the key is absent, so the card stays hidden unless the JSON sets it.
         */
        @SerializedName("need_show")
        private boolean needShow;

        public boolean isNeedShow() {
            return needShow;
        }
    }

    /**
     * Rating prompt rules: an availability switch, a first-day switch, the interval between
     * prompts, a count limit and five per-feature limits, all read through getters.
     */
    public static class ScoreConfigBean {
        @SerializedName("available")
        private boolean available;
        @SerializedName("first_day_show")
        private boolean firstDayShow;
        /** Milliseconds between two rating prompts. */
        @SerializedName("time_interval")
        private long timeInterval;
        /**
         * An int, while the per-feature limits below are longs.
         */
        @SerializedName("valid_times_limit")
        private int validTimesLimit;
        @SerializedName("boost_limit")
        private long boostLimit;
        @SerializedName("clean_scan_limit")
        private long cleanScanLimit;
        @SerializedName("safe_scan_limit")
        private long safeScanLimit;
        @SerializedName("battery_scan_limit")
        private long batteryScanLimit;
        @SerializedName("cpu_cool_limit")
        private long cpuCoolLimit;

        public boolean isAvailable() {
            return available;
        }

        public boolean isFirstDayShow() {
            return firstDayShow;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public int getValidTimesLimit() {
            return validTimesLimit;
        }

        public long getBoostLimit() {
            return boostLimit;
        }

        public long getCleanScanLimit() {
            return cleanScanLimit;
        }

        public long getSafeScanLimit() {
            return safeScanLimit;
        }

        public long getBatteryScanLimit() {
            return batteryScanLimit;
        }

        public long getCpuCoolLimit() {
            return cpuCoolLimit;
        }
    }

    /**
     * Ad settings: native ad placement, promoted apps keyed by feature, and the hlg interstitial
     * switch and interval.
     */
    public static class AdConfigBean {
        /**
         * The JSON key "native" is a Java keyword, so the field carries a different name and
         * SerializedName maps it.
         */
        @SerializedName("native")
        public NativeAdBean nativeAd;

        /** Promoted apps by feature key ("BATTERY", "BOOST"). */
        @SerializedName("import")
        public Map<String, PromoteAdItem> importAd;

        /**
         * Private with a getter, unlike the two public maps of this bean.
         */
        @SerializedName("hlg")
        private HlgAdBean hlgAdConfig;

        public HlgAdBean getHlgAdConfig() {
            return hlgAdConfig;
        }

        /**
         * Native ad limits and positions; the position values stay raw strings and are not parsed
         * here.
         */
        public static class NativeAdBean {
            @SerializedName("top_limit")
            private int topLimit;
            @SerializedName("available")
            private boolean available;
            @SerializedName("first_time_show")
            private boolean firstTimeShow;
            /**
             * Positions are stored exactly as the JSON gives them; null when the key is absent.
             */
            @SerializedName("position_in_scan")
            private String positionInScan;
            @SerializedName("position_in_else")
            private String positionInElse;

            public int getTopLimit() {
                return topLimit;
            }

            public boolean isAvailable() {
                return available;
            }

            public boolean isFirstTimeShow() {
                return firstTimeShow;
            }

            public String getPositionInScan() {
                return positionInScan;
            }

            public String getPositionInElse() {
                return positionInElse;
            }
        }

        /**
         * One promoted app: the package to look for and an int version, which is 0 when the key is
         * missing.
         */
        public static class PromoteAdItem {
            @SerializedName("package_name")
            private String packageName;
            @SerializedName("app_version")
            private int appVersion;

            public String getPackageName() {
                return packageName;
            }

            public int getAppVersion() {
                return appVersion;
            }
        }

        /**
         * Switch and frequency for the hlg interstitial.
         */
        public static class HlgAdBean {
            /** An interstitial on every n-th result page. */
            @SerializedName("show_interval")
            private int showInterval;
            @SerializedName("available")
            private boolean available;

            /**
             * A missing show_interval key yields 0 here.
             */
            public int getShowInterval() {
                return showInterval;
            }

            public boolean isAvailable() {
                return available;
            }
        }
    }
}
