/*
 * Decides whether the rating dialog may be shown and counts qualifying user actions toward it. All
 * progress is kept in preferences through PrefsUtil and the app context. canShowRating checks the
 * config switch, the already-rated flag, a time window based on FIRST_SCAN_TIME and score_time,
 * and the action count. When the window is open, it also turns on the IS_VALID_TO_COUNT switch
 * that recordValidAction needs before it will count anything. resetValidCounts clears the per-type
 * flags, the count and that switch.
 */
package app.card;

import android.content.Context;
import android.text.TextUtils;

import com.ixvidex.doctor.MyApp;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

/**
 * <p>评分弹框的弹出判断以及有效动作计数</p>
 */

public class RatingManager {
    private final String tag = "ScoreManager";
    private static RatingManager instance = null;
    private static int instanceCount = 0;
    private AppConfigBean.ScoreConfigBean scoreConfig;

    public RatingManager(Context context) {
    }

    /**
     * Creates the shared instance and loads its config on the first call only. Later calls ignore
     * the context, so a changed config is picked up only through loadConfig.
     */
    public static RatingManager getInstance(Context context) {
        if (instance == null) {
            instance = new RatingManager(context);
            instance.loadConfig(context);
        }
        return instance;
    }

    /**
     * Replaces the cached config only. Counts and flags stored in preferences are not touched.
     */
    public void loadConfig(Context context) {
        scoreConfig = ConfigProvider.getConfig(context).getScoreConfigBean();
    }

    /**
     * 是否弹出评分
     */
    public boolean canShowRating() {
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        boolean firstDaysScanShow = false;
        firstDaysScanShow = scoreConfig != null?scoreConfig.isFirstDayShow():false;

        // A null config counts as the switch being on, not off, with every limit and interval 0.
        if(scoreConfig != null?!scoreConfig.isAvailable():false){
            ALog.d(tag, 4, "评分弹框开关已关！");
        } else if(PrefsUtil.getBoolean(MyApp.getAppContext(), "IS_ALREADY_SCORE", false)) {
            ALog.d(tag,4,"评分弹框已弹过，不再弹出！");
        } else {
            boolean validTimeResult = false;
            // Without first-day display, the time checks run only once more than 24 hours
            // (86400000 ms) have passed since FIRST_SCAN_TIME. Otherwise validTimeResult stays
            // false.
            if(firstDaysScanShow) {
                // A score_time of 0 means none was stored, which opens the window at once.
                // Otherwise the gap to now must exceed the interval. For example, with an interval
                // of 259200000 and score_time two days ago, the gap is 172800000, which is not
                // greater, so the window stays shut.
                if(PrefsUtil.getLong(MyApp.getAppContext(),"score_time",0L) == 0) {
                    // Opening the window also turns on action counting. recordValidAction
                    // therefore counts only after this method has found the window open, and
                    // nothing here turns the switch off again.
                    PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                    validTimeResult = true;
                } else if(currentTime - PrefsUtil.getLong(MyApp.getAppContext(),"score_time",0L) > (scoreConfig != null?scoreConfig.getTimeInterval():0L)){
                    PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                    validTimeResult = true;
                }
            } else if(TimeUtil.elapsedSince(PrefsUtil.getSavedTime(MyApp.getAppContext(), "FIRST_SCAN_TIME")) > 86400000L) {
                ALog.d(tag, 4, "距离首次扫描时间点已经超过24h");
                if(PrefsUtil.getLong(MyApp.getAppContext(),"score_time",0L) == 0) {
                    PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                    validTimeResult = true;
                } else if(currentTime - PrefsUtil.getLong(MyApp.getAppContext(),"score_time",0L) > (scoreConfig != null?scoreConfig.getTimeInterval():0L)){
                    PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                    validTimeResult = true;
                }
            }

            int validCount = PrefsUtil.getInt(MyApp.getAppContext(), "SCORE_VALID_TIMES", 0);
            // The action count gates the result on its own. With a limit of 3 and a count of 2,
            // the answer is false even when the time window is open.
            if(validCount < (scoreConfig != null?scoreConfig.getValidTimesLimit():0)) {
                ALog.d(tag, 4, "有效动作次数未达标！");
            } else {
                result = validTimeResult;
            }
        }
        return result;
    }

    /**
     * Counts each action type at most once until resetValidCounts. It needs the counting switch on
     * and value >= that type's limit (0 without a score config). An empty or unknown type never
     * counts.
     */
    public void recordValidAction(String actionType, long value) {
        if(!TextUtils.isEmpty(actionType)) {
            // The action type string doubles as the preference key for its recorded flag;
            // resetValidCounts clears that flag for the five known types.
            boolean isRecorded = PrefsUtil.getBoolean(MyApp.getAppContext(), actionType, false);
            boolean isCounting = PrefsUtil.getBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", false);

            if(!isCounting) {
                ALog.d(tag, 4, "有效动作计数开关没有打开！");
            } else if(isRecorded) {
                ALog.d(tag, 4, "有效动作类别 ：" + actionType + " 已经被记录！");
            } else {
                boolean isValidAction = false;
                if(actionType.equals("IS_BOOST_SCORE")) {
                    isValidAction = value >= (scoreConfig != null?scoreConfig.getBoostLimit():0L);
                } else if(actionType.equals("IS_CLEAN_SCORE")) {
                    isValidAction = value >= (scoreConfig != null?scoreConfig.getCleanScanLimit():0L);
                } else if(actionType.equals("IS_SECURITY_SCORE")) {
                    isValidAction = value >= (scoreConfig != null?scoreConfig.getSafeScanLimit():0L);
                } else if(actionType.equals("IS_BATTERY_SCORE")) {
                    isValidAction = value >= (scoreConfig != null?scoreConfig.getBatteryScanLimit():0L);
                } else if(actionType.equals("IS_CPU_SCORE")) {
                    isValidAction = value >= (scoreConfig != null?scoreConfig.getCpuCoolLimit():0L);
                } else {
                    isValidAction = false;
                }

                if(isValidAction) {
                    PrefsUtil.putBoolean(MyApp.getAppContext(), actionType, true);
                    ALog.d(tag, 4, "有效次数 Type :" + actionType + " add ");
                    int validTimes = PrefsUtil.getInt(MyApp.getAppContext(), "SCORE_VALID_TIMES", 0);
                    // Pre-increment stores the new total, so a count of 1 is saved as 2;
                    // canShowRating compares this total against the valid-times limit.
                    PrefsUtil.putInt(MyApp.getAppContext(), "SCORE_VALID_TIMES", ++validTimes);
                    ALog.d(tag, 4, "有效次数: " + validTimes);
                } else {
                    ALog.d(tag, 4, "处理参数为达标，不予记录！");
                }
            }
        }
    }

    /**
     * Leaves IS_ALREADY_SCORE and score_time as they are. Counting stays off until canShowRating
     * opens the window again.
     */
    public void resetValidCounts() {
        ALog.d(tag, 4, "有效次数配置清零 ！");
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_SECURITY_SCORE", false);
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_CLEAN_SCORE", false);
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_BATTERY_SCORE", false);
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_BOOST_SCORE", false);
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_CPU_SCORE", false);
        PrefsUtil.putInt(MyApp.getAppContext(), "SCORE_VALID_TIMES", 0);
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_VALID_TO_COUNT", false);
    }
}
