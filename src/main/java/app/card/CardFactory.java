/*
 * Builds the data objects that back each card, through static methods that keep no state. The scan
 * cards take their numbers from an AppEntity.ScanCounters snapshot, adding some counters together.
 * The general and home cards read their title, description and button text from string resources
 * through the given Context and pair them with a drawable and a card type. GeneralCardData also
 * gets a color and a number. The remaining methods only wrap the arguments they are given.
 */
package app.card;

import android.content.Context;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.entity.AppEntity;
import com.ixvidex.doctor.view.card.model.BaseCardData;
import com.ixvidex.doctor.view.card.model.GeneralCardData;
import com.ixvidex.doctor.view.card.model.HomeGeneralCardData;
import com.supo.applock.entity.AppInfo;

import java.util.List;

import mobi.melvono.adlibrary.internal.ad.IAd;

import app.result.ScanManager;

public class CardFactory {

  /**
   * Wraps the process type unchanged; processHomeCard does the same for the home variant.
   */
  public static FunctionCardData processCard(AppEntity.ProcessType processType) {
    return new FunctionCardData(processType);
  }

  public static FastChargerCardData emptyCard() {
    return new FastChargerCardData();
  }

  /**
   * Only the list reaches AppLockCardData, and callers see the result as a plain BaseCardData.
   */
  public static BaseCardData appListCard(Context context, List<AppInfo> list) {
    return new AppLockCardData(list);
  }

  /**
   * Worked example: privacyCount 2 and virusCount 3 give virusCount 5. sdcardCount 1,
   * junkFileCount 2, junkSize 100 and cleanedSize 50 give junkSize 153. The sums are ints and mix
   * counts with sizes as they stand.
   */
  public static ShareCardData scanSummaryCard(AppEntity.ScanCounters scanCounters) {
    int virusCount = scanCounters.privacyCount + scanCounters.virusCount;
    int junkSize = scanCounters.sdcardCount + scanCounters.junkFileCount + scanCounters.junkSize
        + scanCounters.cleanedSize;
    int safeItems = scanCounters.scanTotal;
    long startTime = scanCounters.startTime;
    return new ShareCardData(virusCount, junkSize, startTime, safeItems);
  }

  /**
   * The private count adds at most one for junk files and cleaned size together. With sdcardCount
   * 2, junkSize 3, junkFileCount 0 and cleanedSize 5 it is 2 + 3 + 1 = 6.
   */
  public static ScanSummaryCardData scanDetailCard(AppEntity.ScanCounters scanCounters) {
    int totalCount = scanCounters.scanTotal;
    int privateCount = scanCounters.sdcardCount + scanCounters.junkSize;
    if (scanCounters.junkFileCount + scanCounters.cleanedSize > 0) {
      ++privateCount;
    }
    // The start time is passed on only while the scan is unfinished; a finished scan passes 0.
    long timeInterval = 0;
    if (!scanCounters.scanFinished) {
      timeInterval = scanCounters.startTime;
    }
    // scanTotal 10 is passed on as a total of 8.
    return new ScanSummaryCardData(totalCount - 2, privateCount, timeInterval);
  }

  public static ScanWeekCardData weekScanCard(AppEntity.ScanCounters scanCounters) {
    // The time comes from the ScanManager singleton, not from the counters, so it reflects
    // whatever that manager holds when this is called.
    long timeInterval = ScanManager.getInstance().getVirusScanTime();
    int totalCount = scanCounters.scanTotal;
    int lastCpuTemp = scanCounters.cpuTemp;
    return new ScanWeekCardData(lastCpuTemp, timeInterval, totalCount);
  }

  public static IgnoreCardData ignoreCard(Context context, AppEntity.ScanCounters scanCounters) {
    // The count shown on the ignore card is browserCount plus virusCount, e.g. 4 + 1 = 5.
    int count = scanCounters.browserCount + scanCounters.virusCount;
    String title = context.getResources().getString(R.string.card_igonre);
    String message = context.getResources().getString(R.string.card_igonre_desc);
    return new IgnoreCardData(count, title, message, R.drawable.card_ignore_icon);
  }

  public static GeneralCardData batteryCard(Context context) {
    String title = context.getResources().getString(R.string.card_power_title);
    String message = context.getResources().getString(R.string.card_power_desc);
    String actionText = context.getResources().getString(R.string.card_power_open);
    // The last argument is -1L for cards with no number to carry. junkCard passes cacheSize in that
    // place and cpuOverCard passes cpuTemp.
    return new GeneralCardData(title, message, actionText, R.drawable.card_power_icon,
        R.color.safety_power_saving, GeneralCardData.GeneralCardType.BATTERY, -1L);
  }

  public static GeneralCardData junkCard(Context context, long cacheSize) {
    String title = context.getResources().getString(R.string.card_junk_title);
    String message = context.getResources().getString(R.string.card_junk_desc);
    String actionText = context.getResources().getString(R.string.card_junk_open);
    return new GeneralCardData(title, message, actionText, R.drawable.card_junk_icon,
        R.color.safety_clean_junk, GeneralCardData.GeneralCardType.CLEAN, cacheSize);
  }

  public static GeneralCardData boosterCard(Context context) {
    String title = context.getResources().getString(R.string.card_booster_title);
    String message = context.getResources().getString(R.string.card_booster_desc);
    String actionText = context.getResources().getString(R.string.card_booster_open);
    return new GeneralCardData(title, message, actionText, R.drawable.card_booster_icon,
        R.color.safety_phone_booster, GeneralCardData.GeneralCardType.PHONEBOOSTER, -1L);
  }

  public static GeneralCardData scanCard(Context context) {
    String title = context.getResources().getString(R.string.card_scan_title);
    String message = context.getResources().getString(R.string.card_scan_desc);
    String actionText = context.getResources().getString(R.string.card_scan_open);
    return new GeneralCardData(title, message, actionText, R.drawable.card_scan_icon,
        R.color.safety_scan_files, GeneralCardData.GeneralCardType.SDSCAN, -1L);
  }

  /**
   * cpuCoolingCard and cpuOverCard share the CPUCOOLING type and color but differ in strings and
   * icon. Only cpuOverCard carries a number.
   */
  public static GeneralCardData cpuCoolingCard(Context context) {
    String title = context.getResources().getString(R.string.menu_text_cpu);
    String message = context.getResources().getString(R.string.card_cpu_cooling_desc);
    String actionText = context.getResources().getString(R.string.card_cpu_cooling_check);
    return new GeneralCardData(title, message, actionText, R.drawable.card_cpu_cooling,
        R.color.safety_cpu_cooling, GeneralCardData.GeneralCardType.CPUCOOLING, -1L);
  }

  /**
   * cpuTemp is an int and is widened to long in the last GeneralCardData argument.
   */
  public static GeneralCardData cpuOverCard(Context context, int cpuTemp) {
    String title = context.getResources().getString(R.string.card_cpu_title);
    String message = context.getResources().getString(R.string.card_cpu_desc);
    String actionText = context.getResources().getString(R.string.card_cpu_open);
    return new GeneralCardData(title, message, actionText, R.drawable.card_cpu_over,
        R.color.safety_cpu_cooling, GeneralCardData.GeneralCardType.CPUCOOLING, cpuTemp);
  }

  public static GeneralCardData notificationCard(Context context) {
    // Reuses the guide screen's strings and the clean button label instead of card-specific
    // strings.
    String title = context.getResources().getString(R.string.guide_activity_top_bar_text);
    String message = context.getResources().getString(R.string.guide_activity_animation_tips);
    String actionText = context.getResources().getString(R.string.clean_button_clean);
    return new GeneralCardData(title, message, actionText, R.drawable.card_notification_cleaner,
        R.color.safety_notification_cleaner, GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER,
        -1L);
  }

  /**
   * Unlike the other text cards, it takes ready-made strings, so no resource lookup happens here.
   */
  public static BatteryCardData textCard(String title, String message, String action) {
    return new BatteryCardData(title, message, action);
  }

  public static AdCardData adCard(IAd ad, String id, BaseCardData.CardViewType cardViewType) {
    return new AdCardData(ad, id, cardViewType);
  }

  /**
   * Uses the same strings as batteryCard but builds a HomeGeneralCardData with the main-screen
   * icon, with no color and no number.
   */
  public static HomeGeneralCardData homePowerCard(Context context) {
    String title = context.getResources().getString(R.string.card_power_title);
    String message = context.getResources().getString(R.string.card_power_desc);
    String actionText = context.getResources().getString(R.string.card_power_open);
    return new HomeGeneralCardData(title, message, actionText, R.drawable.main_card_smart_power,
        HomeGeneralCardData.GeneralCardType.BATTERY);
  }

  public static HomeGeneralCardData homeScanCard(Context context) {
    String title = context.getResources().getString(R.string.card_scan_title);
    String message = context.getResources().getString(R.string.card_scan_desc);
    String actionText = context.getResources().getString(R.string.card_scan_open);
    return new HomeGeneralCardData(title, message, actionText, R.drawable.main_card_scan_file,
        HomeGeneralCardData.GeneralCardType.SDSCAN);
  }

  /**
   * Same arithmetic as scanSummaryCard. Only the returned type differs, and ShareCardHolder binds
   * this one.
   */
  public static ScanResultCardData scanResultCard(AppEntity.ScanCounters scanCounters) {
    int virusCount = scanCounters.privacyCount + scanCounters.virusCount;
    int junkSize = scanCounters.sdcardCount + scanCounters.junkFileCount + scanCounters.junkSize
        + scanCounters.cleanedSize;
    int safeItems = scanCounters.scanTotal;
    long startTime = scanCounters.startTime;
    return new ScanResultCardData(virusCount, junkSize, startTime, safeItems);
  }

  public static FunctionHomeCardData processHomeCard(AppEntity.ProcessType processType) {
    return new FunctionHomeCardData(processType);
  }
}
