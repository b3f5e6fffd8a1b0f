package mobi.norlevio.browserlibrary.config.jsonbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The push config: thresholds shared by the checkers, one rule per push tag, app-lock push intervals.
 */
public class PushConfigBean {

    @SerializedName("version")
    private long version;

    @SerializedName("glob_rule")
    public GlobRule globRule;

    @SerializedName("rules")
    private List<PushRuleItem> rules;

    /** Seconds after the last push before the first app-lock push. */
    @SerializedName("first_applock_interval")
    private long firstApplockInterval;

    /** Seconds between app-lock snooper pushes. */
    @SerializedName("snooper_applock_interval")
    private long snooperApplockInterval;

    public long getVersion() {
        return version;
    }

    /** The rule for a push tag, or null when there is none. */
    public PushRuleItem getRuleItemByName(String name) {
        if (rules != null && name != null) {
            for (PushRuleItem item : rules) {
                if (name.equals(item.name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public long getFirstApplockInterval() {
        return firstApplockInterval;
    }

    public long getSnooperApplockInterval() {
        return snooperApplockInterval;
    }

    public static class GlobRule {
        /** Junk push threshold in MB. */
        @SerializedName("junk_size")
        public int junkSize;
        /** Low-power push below this battery percentage. */
        @SerializedName("battery")
        public int battery;
        /** Memory push from this used-memory percentage. */
        @SerializedName("max_memory")
        public int maxMemory;
        @SerializedName("risk_show_dialog")
        public boolean riskShowDialog;
        @SerializedName("virus_show_dialog")
        public boolean virusShowDialog;
    }

    public static class PushRuleItem {
        @SerializedName("name")
        private String name;
        @SerializedName("open")
        private boolean open;
        @SerializedName("daily_times")
        private int dailyTimes;
        /** Seconds between two checks. */
        @SerializedName("check_interval")
        private long checkInterval;

        public String getName() {
            return name;
        }

        public boolean isOpen() {
            return open;
        }

        public int getDailyTimes() {
            return dailyTimes;
        }

        public long getCheckInterval() {
            return checkInterval;
        }
    }
}
