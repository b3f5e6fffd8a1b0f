/*
 * Keeps app settings in the private SharedPreferences file "settings", opened from the app context
 * by one lazily created instance. Each setting pairs a private key constant with a getter and a
 * setter, and each getter returns its own default until something is written. Writes go through
 * apply, so a value is visible to getters at once while the disk write happens in the background.
 * setRealTimeProtection also passes a ToggleState value to ProtectionController.
 */
package app.card;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvidex.doctor.MyApp;

public class SettingsStore2 {

    private static SettingsStore2 instance;
    private static SharedPreferences prefs;
    /**
     * Creates the instance, and with it the prefs handle, on the first call. The static prefs
     * field is set only by the constructor, so every method relies on getInstance having run.
     */
    public static SettingsStore2 getInstance() {
        if (instance == null) {
            instance = new SettingsStore2();
        }
        return instance;
    }

    private SettingsStore2() {
        // Requires MyApp's app context to be ready when getInstance is first called.
        prefs = MyApp.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values right away and saves asynchronously. A later get in the
     * same process sees the value even before it reaches disk.
     */
    public  void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return (prefs.getBoolean(key, defaultValue));
    }

    public  void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public  void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public  void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The boxed default is unboxed for prefs.getLong, so a null default throws
     * NullPointerException.
     */
    public Long getLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    private static final String SETTING_CAMERA_PERMISSION = "CAMERRA_PERMISSION";

    public void setCameraPermission(boolean isPermission) {
        putBoolean(SETTING_CAMERA_PERMISSION, isPermission);
    }

    /**
     * Returns true until false has been stored.
     */
    public boolean isCameraPermission() {
        return prefs.getBoolean(SETTING_CAMERA_PERMISSION, true);
    }

    private static final String SETTING_REAL_TIME_PROTECTION= "REAL_TIME_PROTECTION";
    public void setRealTimeProtection(boolean isRealTimeProtection) {
        // Sends the native state before saving.
        ProtectionController.setProtectionState(isRealTimeProtection ? ToggleState.STATE_ON : ToggleState.STATE_OFF);
        // Because saving comes after the call, the stored flag changes only if setProtectionState
        // returns normally.
        putBoolean(SETTING_REAL_TIME_PROTECTION, isRealTimeProtection);
    }
    public boolean isRealTimeProtection() {
        // Defaults to off, unlike most boolean settings here, which default to true.
        return prefs.getBoolean(SETTING_REAL_TIME_PROTECTION, false);
    }
    private static final String SETTING_IS_FIRST_SCAN = "IS_FIRST_SCAN";

    public boolean isFirstScan() {
        return prefs.getBoolean(SETTING_IS_FIRST_SCAN, true);
    }

    public void setFirstScan(boolean isFirst) {
        // Writes directly instead of through putBoolean, with the same apply behaviour.
        prefs.edit().putBoolean(SETTING_IS_FIRST_SCAN, isFirst).apply();
    }

    private static final String SETTING_APP_OPEN_HOME = "APP_OPEN_HOME";
    public long getAppOpenHomeTime() {
        // Defaults to the current time, so before recordAppOpenHome runs, the time elapsed since
        // opening is about zero rather than the whole epoch.
        return getLong(SETTING_APP_OPEN_HOME, System.currentTimeMillis());
    }

    public void recordAppOpenHome() {
        putLong(SETTING_APP_OPEN_HOME, System.currentTimeMillis());
    }

    private static final String SETTING_APP_ICON_HIDE_OR_SHOW_TIME = "APP_ICON_HIDE_OR_SHOW_TIME";

    public long getAppIconHideOrShowTime() {
        // Defaults to 0 when never recorded, so now minus this value is the full epoch time.
        return getLong(SETTING_APP_ICON_HIDE_OR_SHOW_TIME, 0L);
    }

    public void recordAppIconHideOrShowTime() {
        putLong(SETTING_APP_ICON_HIDE_OR_SHOW_TIME, System.currentTimeMillis());
    }

    private static final String SETTING_APP_ICON_NEW_HIDE = "APP_ICON_NEW_HIDE";
    public boolean isAppIconNewHidden() {
        return prefs.getBoolean(SETTING_APP_ICON_NEW_HIDE, false);
    }

    public void setAppIconNewHidden(boolean isHide) {
        putBoolean(SETTING_APP_ICON_NEW_HIDE, isHide);
    }

    private static final String SETTING_BROWSING_NEED_SCAN = "BROWSING_NEED_SCAN";

    public void setBrowsingNeedScan(boolean isNeedScan) {
        putBoolean(SETTING_BROWSING_NEED_SCAN, isNeedScan);
    }

    public boolean isBrowsingNeedScan() {
        // Browsing, search and clipboard scanning all default to on until switched off.
        return prefs.getBoolean(SETTING_BROWSING_NEED_SCAN, true);
    }

    private static final String SETTING_SEARCH_NEED_SCAN = "SEARCH_NEED_SCAN";

    public void setSearchNeedScan(boolean isNeedScan) {
        putBoolean(SETTING_SEARCH_NEED_SCAN, isNeedScan);
    }

    public boolean isSearchNeedScan() {
        return prefs.getBoolean(SETTING_SEARCH_NEED_SCAN, true);
    }

    private static final String SETTING_CLIPBOARD_NEED_SCAN = "CLIPBOARD_NEED_SCAN";

    public void setClipboardNeedScan(boolean isNeedScan) {
        putBoolean(SETTING_CLIPBOARD_NEED_SCAN, isNeedScan);
    }

    public boolean isClipboardNeedScan() {
        return prefs.getBoolean(SETTING_CLIPBOARD_NEED_SCAN, true);
    }

    private static final String SETTING_APP_LANGUAGE = "app_language";
    public String getAppLanguage(Context context) {
        // Returns "AUTO" until a language is stored.
        return getString(SETTING_APP_LANGUAGE, "AUTO");
    }

    public void setAppLanguage(Context context, String language) {
        putString(SETTING_APP_LANGUAGE, language);
    }

    private static final String SETTING_PROBLEM_NUMS = "PROBLEM_NUMS";

    public int getProblemNums() {
        // Defaults to 0 when no problem count has been stored.
        return getInt(SETTING_PROBLEM_NUMS, 0);
    }

    public void setProblemNums(int problemNums) {
        putInt(SETTING_PROBLEM_NUMS, problemNums);
    }

    private static final String SETTING_NOTIFICATION_SUSPICIOUS = "NOTIFICATION_SUSPICIOUS";
    public void setNotificationSuspicious(boolean enabled) {
        putBoolean(SETTING_NOTIFICATION_SUSPICIOUS,enabled);
    }

    public boolean isNotificationSuspicious() {
        // The notification toggles in this class default to on.
        return prefs.getBoolean(SETTING_NOTIFICATION_SUSPICIOUS, true);
    }

    private static final String SETTING_NOTIFICATION_RECORDS= "NOTIFICATION_RECORDS";
    public void setNotificationRecords(boolean enabled) {
        putBoolean(SETTING_NOTIFICATION_RECORDS,enabled);
    }

    public boolean isNotificationRecords() {
        return prefs.getBoolean(SETTING_NOTIFICATION_RECORDS, true);
    }

    private static final String SETTING_NOTIFICATION_CLEAN= "NOTIFICATION_CLEAN";
    public void setNotificationClean(boolean enabled) {
        putBoolean(SETTING_NOTIFICATION_CLEAN,enabled);
    }

    private static final String SETTING_APP_DANGER_CARD= "APP_DANGER_CARD";
    public boolean isAppDangerCard() {
        // Defaults to false until setAppDangerCard stores a value.
        return prefs.getBoolean(SETTING_APP_DANGER_CARD, false);
    }

    public void setAppDangerCard(boolean seen) {
        putBoolean(SETTING_APP_DANGER_CARD, seen);
    }

    private static final String SETTING_APP_LOCK_CLICK_STATE= "APP_LOCK_CLICK_STATE";
    public void setAppLockClickState(boolean clicked) {
        putBoolean(SETTING_APP_LOCK_CLICK_STATE, clicked);
    }

    public boolean isNotificationClean() {
        return prefs.getBoolean(SETTING_NOTIFICATION_CLEAN, true);
    }
    private static final String SETTING_NOTIFICATION_MEMORY= "NOTIFICATION_MEMORY";
    public void setNotificationMemory(boolean enabled) {
        putBoolean(SETTING_NOTIFICATION_MEMORY, enabled);
    }

    public boolean isNotificationMemory() {
        return prefs.getBoolean(SETTING_NOTIFICATION_MEMORY, true);
    }

    private static final String SETTING_NOTIFICATION_BATTERY= "NOTIFICATION_BATTERY";
    public void setNotificationBattery(boolean enabled) {
        putBoolean(SETTING_NOTIFICATION_BATTERY, enabled);
    }

    public boolean isNotificationBattery() {
        return prefs.getBoolean(SETTING_NOTIFICATION_BATTERY, true);
    }

    private static final String SETTING_FAST_CHARGER_CARD_SHOW_COUNT= "FAST_CHARGER_CARD_SHOW_COUNT";
    public int getFastChargerCardShowCount() {
        return getInt(SETTING_FAST_CHARGER_CARD_SHOW_COUNT, 0);
    }

    public void setFastChargerCardShowCount(int count) {
        putInt(SETTING_FAST_CHARGER_CARD_SHOW_COUNT, count);
    }

    private static final String SETTING_FAST_CHARGER_CARD_SHOW_TIME= "FAST_CHARGER_CARD_SHOW_TIME";
    /**
     * Defaults to 0 when nothing has been saved, so now minus the stored value is then the whole
     * epoch time.
     */
    public long getFastChargerCardShowTime() {
        return prefs.getLong(SETTING_FAST_CHARGER_CARD_SHOW_TIME, 0);
    }

    public void setFastChargerCardShowTime(long time) {
        putLong(SETTING_FAST_CHARGER_CARD_SHOW_TIME, time);
    }

    private static final String FAST_CHARGER_DIALOG_LAST_SHOW_TIME= "FAST_CHARGER_DIALOG_LAST_SHOW_TIME";
    public long getFastChargerDialogLastShowTime() {
        return prefs.getLong(FAST_CHARGER_DIALOG_LAST_SHOW_TIME, 0);
    }

    public void setFastChargerDialogLastShowTime(long time) {
        putLong(FAST_CHARGER_DIALOG_LAST_SHOW_TIME, time);
    }

    private static final String FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME= "FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME";
    public long getFastChargerDialogShowIntervalTime() {
        // Defaults to 0 when no interval has been stored.
        return prefs.getLong(FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME, 0);
    }

    public void setFastChargerDialogShowIntervalTime(long interval) {
        putLong(FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME, interval);
    }

    private static final  String STORAGE_PERMISSION_NEED_REMIND = "STRORAGE_PERMISSION_NEED_REMIND";
    public boolean isStoragePermissionNeedRemind() {
        // Defaults to reminding until false is stored.
        return prefs.getBoolean(STORAGE_PERMISSION_NEED_REMIND,  true);
    }

    public void setStoragePermissionNeedRemind(boolean needRemind) {
        putBoolean(STORAGE_PERMISSION_NEED_REMIND, needRemind);
    }

    private static final  String APPLOCK_CARD_UNCLICK_COUNT = "APPLOCK_CARD_UNCLICK_COUNT";

    public  int getApplockCardUnclickCount(){
          // Both app-lock card values default to 0 when nothing has been stored under their keys.
          return  prefs.getInt(APPLOCK_CARD_UNCLICK_COUNT,0);
    }

    private static final  String APPLOCK_CARD_LAST_TIME = "APPLOCK_CARD_LAST_TIME";

    public  long getApplockCardLastTime(){
        return prefs.getLong(APPLOCK_CARD_LAST_TIME,0);
    }
    private static final String IS_FIRST_OPEN ="IS_FIRST_OPEN";
    public boolean isFirstOpen(){
        // Starts true and stays true until setFirstOpen(false) is called.
        return prefs.getBoolean(IS_FIRST_OPEN,true);
    }

    public void setFirstOpen(boolean isFirst){
        putBoolean(IS_FIRST_OPEN,isFirst);
    }

    private static final String APP_NEED_UPDATE_VERSION ="APP_NEED_UPDATE_VERSION";
    public long getAppNeedUpdateVersion(){
        // Defaults to 0 when no version has been stored.
        return prefs.getLong(APP_NEED_UPDATE_VERSION,0);
    }

    public void setAppNeedUpdateVersion(long version){
        putLong(APP_NEED_UPDATE_VERSION,version);
    }

    private static final String HLG_DATE ="HLG_DATE";

    public String getHlgDate(){
        // Returns null, not an empty string, when no date was stored, so callers must check for
        // null.
        return prefs.getString(HLG_DATE,null);
    }


    /**
     * Integer states that setRealTimeProtection passes to ProtectionController: 1 for on, 0 for
     * off.
     */
    public static class ToggleState {
                  public static int STATE_OFF = 0;
                  public static int STATE_ON = 1;
      }

    public void setHlgDate(String date){
        putString(HLG_DATE,date);
    }

    private static final String HLG_SCAN_TIMES ="HLG_SCAN_TIMES";

    private static final String HLG_CPU_TIMES ="HLG_CPU_TIMES";

    private static final String HLG_CLEAN_TIMES ="HLG_CLEAN_TIMES";

    private static final String HLG_BATTERY_TIMES ="HLG_BATTERY_TIMES";

    private static final String HLG_BOOST_TIMES ="HLG_BOOST_TIMES";
    private static final String HLG_SECURITY_TIMES ="HLG_SECURITY_TIMES";

    /**
     * Reads any key as a counter, defaulting to 0. The HLG key constants are private, so callers
     * outside this class pass the key strings themselves.
     */
    public int getHlgCount(String key){
        return prefs.getInt(key,0);
    }

    /**
     * Stores count + 1, so a stored 3 becomes 4, and a missing key starts from 0 and becomes 1.
     */
    public void incrementHlgCount(String key){
        int count = getHlgCount(key);
        putInt(key,count +1);
    }

    /**
     * Zeroes only these six HLG counters. Any other key passed to incrementHlgCount keeps its
     * count, and HLG_DATE is left as is.
     */
    public void resetHlgCounters(){
        putInt(HLG_BATTERY_TIMES,0);
        putInt(HLG_BOOST_TIMES,0);
        putInt(HLG_CLEAN_TIMES,0);
        putInt(HLG_CPU_TIMES,0);
        putInt(HLG_SCAN_TIMES,0);
        putInt(HLG_SECURITY_TIMES,0);
    }
}
