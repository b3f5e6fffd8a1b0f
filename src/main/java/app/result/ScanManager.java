/*
 * Keeps one process-wide scan session that runs a virus scan, a memory-junk scan and checks of
 * stored cards, search items, clipboard text, usage access and a danger card, then rates the
 * device as DANGER, RISK, OPTIMIZABLE or SAFETY. startScan resets the shared maps, lists and
 * scanState. The virus and junk callbacks, together with the ProgressController listener, move
 * progress through fixed milestones and report each stage to the IStageChange listener. Fix and
 * ignore methods drop found items, set marker fields in currentResult and recompute the level.
 * saveScanResult and commitResult then fold currentResult into weekly and all-time counters that
 * are kept as JSON in preferences. init must run before getInstance returns anything other than
 * null.
 */
package app.result;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.entity.AppEntity;
import com.google.gson.Gson;
import com.caldador.security.Iface.IAvlCallBack;
import com.caldador.security.Iface.IProcessChange;
import com.caldador.security.Iface.IStageChange;
import com.caldador.security.Iface.IVirusScanCallBack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.norlevio.browserlibrary.config.jsonbean.AppConfigBean;
import mobi.yellow.booster.junkclean.data.JunkType;

import app.card.PushManager;
import app.card.ReportHelper;
import app.card.ConfigProvider;
import app.card.AlarmScheduler;
import app.card.CoolerUtil;
import app.card.CleanItem;
import app.card.LoadCallback;
import app.card.TimeCallback;
import app.card.ResourceManager;
import app.card.AppConfig;
import app.card.SettingsStore2;
import app.card.ScanStore;
import app.card.AppUtils;
import app.card.EventReporter;
import app.card.TempConverter;
import app.card.FileHashes;
import app.card.PrefsUtil;
import app.card.ValueFormatter;

import org.dragonboy.alog.ALog;

import app.scan.model.AppInfo2;
import app.scan.model.CardItem;
import app.scan.model.SiItem;
import app.scan.model.CloudScanModels;
import app.result.view.PopupView;
import app.security.util.TimeUtils;

public class ScanManager {
    /**
     * Set only by init. getInstance returns null until init has run once. There is no locking
     * around either method.
     */
    private static ScanManager instance;
    public static ScanManager getInstance() {
        return instance;
    }
    public int getRawTemperature() {
        return CoolerUtil.getCpuTemp();
    }
    /**
     * A region of "US" or "USA", in any letter case, gets the value from
     * TempConverter.toFahrenheit. The int cast drops any fraction of that result. Every other
     * region, including a null countryCode, gets Celsius unchanged.
     */
    public int getDisplayTemperature() {
        int rawCelsius = CoolerUtil.getCpuTemp();
        String region = ResourceManager.countryCode;
        boolean isUS = "US".equalsIgnoreCase(region) || "USA".equalsIgnoreCase(region);
        if (isUS) return (int) TempConverter.toFahrenheit(rawCelsius);
        return rawCelsius;
    }
    /**
     * Buckets a Celsius reading. Below 35 gives 3, 35 to 44 gives 4, and 45 or more gives 5. For
     * example, 40 gives 4.
     */
    public int getTempLevel(int celsius) {
        if (celsius < 35) return 3;
        if (celsius < 45) return 4;
        return 5;
    }
    /**
     * Same cut points as getTempLevel, but the buckets are 7, 8 and 9. getLocalTempLevel uses this
     * set for US regions.
     */
    public int getTempThreshold(int celsius) {
        if (celsius < 35) return 7;
        if (celsius < 45) return 8;
        return 9;
    }

    /**
     * Turns PushManager off only if it is currently enabled. Calling it again when already off
     * does nothing.
     */
    public void resetBoostState() {
        if (PushManager.getInstance().isEnabled()) {
            PushManager.getInstance().setEnabled(false);
        }
    }

    public void onIdle() {
    }
    /**
     * Still takes Celsius. The region only picks the bucket set. For example, 40°C gives 8 for
     * "US" and 4 elsewhere.
     */
    public int getLocalTempLevel(int celsius) {
        String region = ResourceManager.countryCode;
        boolean isUS = "US".equalsIgnoreCase(region) || "USA".equalsIgnoreCase(region);
        if (isUS) return getTempThreshold(celsius);
        return getTempLevel(celsius);
    }
    /**
     * Uses the same US/USA test as getDisplayTemperature, so the unit always matches the number
     * shown.
     */
    public String getTemperatureUnit() {
        String region = ResourceManager.countryCode;
        boolean isUS = "US".equalsIgnoreCase(region) || "USA".equalsIgnoreCase(region);
        return isUS ? "°F" : "°C";
    }

    /**
     * Converts a given Celsius value, where getDisplayTemperature reads the CPU itself. The same
     * int truncation applies.
     */
    public int convertToLocalTemp(int celsius) {
        String region = ResourceManager.countryCode;
        boolean isUS = "US".equalsIgnoreCase(region) || "USA".equalsIgnoreCase(region);
        return isUS ? (int) TempConverter.toFahrenheit(celsius) : celsius;
    }

    /**
     * Later calls keep the first instance and ignore their own context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
    }

    /**
     * Preference keys under which the all-time and weekly ScanCounters are stored as JSON.
     */
    final String globalResultKey = "GLOBR_RESULT_KEY";
    final String weekResultKey = "WEEK_RESULT_KEY";

    /**
     * Only the application context is kept, so the singleton holds no Activity. Java runs field
     * initializers such as gson and progressController before this body, so initResultCache can
     * already use them.
     */
    private ScanManager(Context context) {
        this.context = context.getApplicationContext();
        initResultCache();
    }

    private void initResultCache() {
        // The callback hands VirusScanManager the bucket id from MyApp whenever it asks for it,
        // not a value copied at this point.
        VirusScanManager.init(this.context, new IAvlCallBack() {
            @Override
            public int getBid() {
                return MyApp.getInstance().getBucketId();
            }
        });

        String globalResultStr = PrefsUtil.getString(this.context, globalResultKey);
        // currentResult always starts empty on creation and is never loaded from storage. Only the
        // weekly and all-time counters persist.
        currentResult = new AppEntity.ScanCounters();
        if (!TextUtils.isEmpty(globalResultStr)) {
            // Gson returns null for a JSON null literal, so the fallback below keeps globalResult
            // non-null for the increments later.
            globalResult = gson.fromJson(globalResultStr, AppEntity.ScanCounters.class);
            if(globalResult == null)
                globalResult = new AppEntity.ScanCounters();
        } else {
            globalResult = new AppEntity.ScanCounters();
        }

        // Same loading pattern as the all-time counters, plus the week check below.
        String weekResultStr = PrefsUtil.getString(this.context, weekResultKey);
        if (!TextUtils.isEmpty(weekResultStr)) {
            weekResult = gson.fromJson(weekResultStr, AppEntity.ScanCounters.class);
            if(weekResult == null)
                weekResult = new AppEntity.ScanCounters();
            else {
                long weekStart = TimeUtils.getWeekStart();
                ALog.d("timestape:", 2,weekResult.lastResetTime + "  " + weekStart);
                // A stored week is discarded whenever its stamp lies before the start of this week.
                if (weekResult.lastResetTime < weekStart)
                    weekResult = new AppEntity.ScanCounters();
            }
        } else {
            weekResult = new AppEntity.ScanCounters();
        }

    }

    /**
     * All-time counters. Nothing resets them. They only grow in commitResult and saveScanResult
     * and are written back each time.
     */
    private AppEntity.ScanCounters globalResult;

    /**
     * Counters for the current week. saveScanResult resets them when lastResetTime falls before
     * TimeUtils.getWeekStart.
     */
    private AppEntity.ScanCounters weekResult;

    /**
     * Per-session marker counters. Most fields are set to 1 as "this step happened" flags by the
     * action methods, and clearCurrentResult wipes them.
     */
    private AppEntity.ScanCounters currentResult;

    public AppEntity.ScanCounters getGlobalResult() {
        return globalResult;
    }

    public AppEntity.ScanCounters getWeekResult() {
        return weekResult;
    }

    public AppEntity.ScanCounters getCurrentResult() {
        return currentResult;
    }

    /**
     * Zeros the four process fields and then sets exactly one to 1. CLEAN maps to batteryPercent,
     * BATTERY to dataSize, PHONE_BOOST to savedSpace and CPU_COOLER to saveTimeMinutes.
     * commitResult reads back the same field.
     */
    public void markProcessType(AppEntity.ProcessType pt) {
        currentResult.batteryPercent = 0;
        currentResult.dataSize = 0;
        currentResult.savedSpace = 0;
        currentResult.saveTimeMinutes = 0;

        switch (pt) {
            case CLEAN:
                currentResult.batteryPercent = 1;
                break;
            case BATTERY:
                currentResult.dataSize = 1;
                break;
            case PHONE_BOOST:
                currentResult.savedSpace = 1;
                break;
            case CPU_COOLER:
                currentResult.saveTimeMinutes = 1;
                break;
        }
    }

    /**
     * Adds only the field that markProcessType set for the same type, so the two calls must use
     * matching types. No week rollover is applied here; the week start is only logged.
     */
    public void commitResult(AppEntity.ProcessType pt) {
        long weekStart = TimeUtils.getWeekStart();
        if (weekResult == null)
            weekResult = new AppEntity.ScanCounters();
        ALog.d("timestape:", 2,weekResult.lastResetTime + "  " + weekStart);
        switch (pt) {
            case CLEAN:
                weekResult.batteryPercent += currentResult.batteryPercent;
                globalResult.batteryPercent += currentResult.batteryPercent;
                break;
            case BATTERY:
                weekResult.dataSize += currentResult.dataSize;
                globalResult.dataSize += currentResult.dataSize;
                break;
            case PHONE_BOOST:
                weekResult.savedSpace += currentResult.savedSpace;
                globalResult.savedSpace += currentResult.savedSpace;
                break;
            case CPU_COOLER:
                weekResult.saveTimeMinutes += currentResult.saveTimeMinutes;
                globalResult.saveTimeMinutes += currentResult.saveTimeMinutes;
                break;
        }

        // Both stamps are set to now before saving, which the week test in initResultCache and
        // saveScanResult later compares against.
        weekResult.lastResetTime = Calendar.getInstance().getTimeInMillis();
        String weekResultStr = gson.toJson(weekResult, AppEntity.ScanCounters.class);
        PrefsUtil.putString(this.context, weekResultKey, weekResultStr);

        globalResult.lastResetTime = Calendar.getInstance().getTimeInMillis();
        String globalResultStr = gson.toJson(globalResult, AppEntity.ScanCounters.class);
        PrefsUtil.putString(this.context, globalResultKey, globalResultStr);
    }

    /**
     * Folds one scan session into the weekly and all-time counters and persists both. Call it
     * after the action methods have set their markers in currentResult. The week is reset in place
     * when its stamp predates this week.
     */
    public void saveScanResult() {
        long weekStart = TimeUtils.getWeekStart();
        if (weekResult == null)
            weekResult = new AppEntity.ScanCounters();
        ALog.d("timestape:", 2,weekResult.lastResetTime + "  " + weekStart);
        // the stored week is over: start counting afresh
        if (weekResult.lastResetTime < weekStart)
            weekResult.reset();

        // Example: privacy 2, virus 1, garbage 1 and apk 1 give 5. Cache 1 adds 1 and a non-zero
        // junkSize adds 1, so scanTotal becomes 7. The first four are summed raw; the later pairs
        // and fields add at most 1 each.
        int scanFixes = currentResult.privacyCount + currentResult.virusCount +
                currentResult.garbageCount;
        scanFixes += currentResult.apkCount;
        // Java binds + tighter than > and > tighter than ?:, so each of these lines adds 1 when
        // the pair's sum is positive, and 0 otherwise.
        scanFixes += currentResult.cacheCount + currentResult.residualCount > 0 ? 1 : 0;
        scanFixes += currentResult.ramCount + currentResult.batteryCount > 0 ? 1 : 0;
        scanFixes += currentResult.cpuCount + currentResult.phoneBoostCount > 0 ? 1 : 0;
        scanFixes += currentResult.notifyCount + currentResult.securityCount > 0 ? 1 : 0;

        scanFixes += currentResult.sdcardCount > 0 ? 1 : 0;
        scanFixes += currentResult.junkFileCount > 0 ? 1 : 0;

        scanFixes += currentResult.junkSize > 0 ? 1 : 0;
        scanFixes += currentResult.cleanedSize > 0 ? 1 : 0;

        scanFixes += currentResult.startTime > 0 ? 1 : 0;

        currentResult.scanTotal = scanFixes;

        // scanTotal, virusCount, privacyCount and sdcardCount are added in full. Most other fields
        // add 1 per session in which they were non-zero.
        weekResult.scanTotal += currentResult.scanTotal;
        weekResult.virusCount += currentResult.virusCount;
        weekResult.privacyCount += currentResult.privacyCount;
        weekResult.sdcardCount += currentResult.sdcardCount;
        // The weekly and all-time counters take apkCount as a 0/1 flag here, while scanTotal above
        // added its raw value.
        weekResult.apkCount += (currentResult.apkCount > 0 ? 1 : 0);

        weekResult.garbageCount += (currentResult.garbageCount > 0 ? 1 : 0);
        weekResult.cacheCount += (currentResult.cacheCount > 0 ? 1 : 0);
        weekResult.ramCount += (currentResult.ramCount > 0 ? 1 : 0);
        weekResult.batteryCount += (currentResult.batteryCount > 0 ? 1 : 0);
        weekResult.residualCount += (currentResult.residualCount > 0 ? 1 : 0);
        weekResult.notifyCount += (currentResult.notifyCount > 0 ? 1 : 0);
        weekResult.securityCount += (currentResult.securityCount > 0 ? 1 : 0);
        weekResult.cpuCount += (currentResult.cpuCount > 0 ? 1 : 0);
        weekResult.phoneBoostCount += (currentResult.phoneBoostCount > 0 ? 1 : 0);

        // startTime holds the junk amount from cleanMemoryJunk or ignoreMemoryJunk. It is only
        // added when scanFinished is false, which cleanMemoryJunk sets. So ignored junk adds
        // nothing, even though it still counted toward scanTotal.
        weekResult.startTime += currentResult.scanFinished ? 0 : currentResult.startTime;
        weekResult.junkFileCount += currentResult.junkFileCount;
        weekResult.junkSize += currentResult.junkSize;
        weekResult.cleanedSize += (currentResult.cleanedSize > 0 ? 1 : 0);
        weekResult.cpuTemp += (currentResult.cpuTemp > 0 ? 1 : 0);
        weekResult.cpuDroppedTemp += (currentResult.cpuDroppedTemp > 0 ? 1 : 0);
        weekResult.batteryLevel += (currentResult.batteryLevel > 0 ? 1 : 0);
        weekResult.savedSpace += (currentResult.savedSpace > 0 ? 1 : 0);

        weekResult.batteryPercent += (currentResult.batteryPercent > 0 ? 1 : 0);
        weekResult.saveTimeMinutes += (currentResult.saveTimeMinutes > 0 ? 1 : 0);
        weekResult.dataSize += (currentResult.dataSize > 0 ? 1 : 0);
        weekResult.lastResetTime = Calendar.getInstance().getTimeInMillis();
        String weekResultStr = gson.toJson(weekResult, AppEntity.ScanCounters.class);
        PrefsUtil.putString(this.context, weekResultKey, weekResultStr);

        // Mirrors the weekly fold step for step, but without any rollover.
        globalResult.scanTotal += currentResult.scanTotal;
        globalResult.virusCount += currentResult.virusCount;
        globalResult.privacyCount += currentResult.privacyCount;
        globalResult.sdcardCount += currentResult.sdcardCount;

        globalResult.garbageCount += (currentResult.garbageCount > 0 ? 1 : 0);
        globalResult.apkCount += (currentResult.apkCount > 0 ? 1 : 0);
        globalResult.cacheCount += (currentResult.cacheCount > 0 ? 1 : 0);
        globalResult.ramCount += (currentResult.ramCount > 0 ? 1 : 0);
        globalResult.batteryCount += (currentResult.batteryCount > 0 ? 1 : 0);
        globalResult.residualCount += (currentResult.residualCount > 0 ? 1 : 0);
        globalResult.notifyCount += (currentResult.notifyCount > 0 ? 1 : 0);
        globalResult.securityCount += (currentResult.securityCount > 0 ? 1 : 0);
        globalResult.cpuCount += (currentResult.cpuCount > 0 ? 1 : 0);
        globalResult.phoneBoostCount += (currentResult.phoneBoostCount > 0 ? 1 : 0);

        globalResult.startTime += currentResult.scanFinished ? 0 : currentResult.startTime;
        globalResult.junkFileCount += currentResult.junkFileCount;
        globalResult.junkSize += currentResult.junkSize;
        globalResult.cleanedSize += (currentResult.cleanedSize > 0 ? 1 : 0);
        globalResult.cpuTemp += (currentResult.cpuTemp > 0 ? 1 : 0);
        globalResult.cpuDroppedTemp += (currentResult.cpuDroppedTemp > 0 ? 1 : 0);
        globalResult.batteryLevel += (currentResult.batteryLevel > 0 ? 1 : 0);
        globalResult.savedSpace += (currentResult.savedSpace > 0 ? 1 : 0);

        globalResult.batteryPercent += (currentResult.batteryPercent > 0 ? 1 : 0);
        globalResult.saveTimeMinutes += (currentResult.saveTimeMinutes > 0 ? 1 : 0);
        globalResult.dataSize += (currentResult.dataSize > 0 ? 1 : 0);
        globalResult.lastResetTime = Calendar.getInstance().getTimeInMillis();

        String globalResultStr = gson.toJson(globalResult, AppEntity.ScanCounters.class);
        PrefsUtil.putString(this.context, globalResultKey, globalResultStr);
    }


    /**
     * Resets the object in place rather than replacing it, so references obtained from
     * getCurrentResult stay valid.
     */
    public void clearCurrentResult() {
        if (currentResult != null) {
            currentResult.reset();
        }
    }

    Context context;

    /**
     * Runs the full quick scan. The virus scan and the junk scan are both started here, and
     * whichever finishes second triggers the last progress leg through scanState. Section flags in
     * SettingsStore2 decide whether cards, search items and clipboard are checked at all.
     */
    public void startScan(final IStageChange stageListener) {

        resetScanState();
        // Must be set before the first startProgress, because the milestone branches in
        // progressController call stageListener without a null check.
        this.stageListener = stageListener;

        progressController.startProgress(0, 500, 5);
        this.stageListener.onStageChange(IStageChange.StageType.STAET);

        EventReporter.getInstance().report("app_scan_action", "app_scan_security");

        saveScanTime();

        clearCurrentResult();

        // Marker that this session ran a full scan. The sdcard scan uses cpuDroppedTemp instead.
        currentResult.cpuTemp = 1;

        checkDangerCard();

        checkUsageState(this.context);

        if (SettingsStore2.getInstance().isBrowsingNeedScan()) {
            refreshCardItems();
        }

        if (SettingsStore2.getInstance().isSearchNeedScan()) {
            refreshSiItems();
        }

        // The listener is always told about the clipboard. When clipboard scanning is off it
        // receives an empty string, and clipboardText stays as resetScanState left it.
        String clipText = "";
        if (SettingsStore2.getInstance().isClipboardNeedScan()) {
            clipText = readClipboard();
        }
        this.stageListener.onFindClipboard(clipText);

        // Uses the parameter rather than the field, although both hold the same listener at this
        // point.
        scanVirus(stageListener);

        scanJunk(new TimeCallback() {

            @Override
            public void onTick(long junk) {
                junkSize = junk;
                if (scanState == AppEntity.ScanState.START) {
                    scanState = AppEntity.ScanState.SCANJUNKEND;
                } else if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    progressController.startProgress(90, 1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
            }
        });
    }

    /**
     * Runs a separate full scan through the helper and forwards every event to the caller's
     * callback. It sets no stage listener and starts no progress legs.
     */
    public void scanSdcard(final IVirusScanCallBack callback) throws IOException, InterruptedException {

        EventReporter.getInstance().report("app_scan_action", "app_scan_sdcard");

        resetScanState();

        clearCurrentResult();

        // Marker that this session was an sdcard scan, where startScan sets cpuTemp.
        currentResult.cpuDroppedTemp = 1;
        VirusScanManager.getInstance().getHelper().scan(new IVirusScanCallBack() {

            @Override
            public void onScanStart(long totalNum) {
                callback.onScanStart(totalNum);
            }

            @Override
            public void onProgressChange(float progress, long pos) {
                callback.onProgressChange(progress, pos);
            }

            @Override
            public void onSingleScan(String packageName, String appName, String path) {
                callback.onSingleScan(packageName, appName, path);
            }

            @Override
            public void onVirusAdd(AppInfo2 v) {
                callback.onVirusAdd(v);
            }

            @Override
            public void onScanFinished(List<AppInfo2> viruses,
                                       List<AppInfo2> risks, long totalNum, boolean overTime) {
                // Clears everything again on completion, including junkSize, cards, search items,
                // clipboard text and scanState. Only the results of this scan remain afterward.
                resetScanState();

                for (AppInfo2 v : viruses) {
                    // Keyed by MD5, so two results with the same hash collapse to the last one.
                    virusMap.put(v.getAppMd5(), v);
                }
                for (AppInfo2 r : risks) {
                    riskMap.put(r.getAppMd5(), r);
                }

                virusScanOverTime = overTime;

                updateSecurityLevel();

                callback.onScanFinished(viruses, risks, totalNum, virusScanOverTime);

                // Stored after the callback returns, so during onScanFinished getVirusScanTime
                // still gives the previous value.
                virusScanTime = totalNum;
            }
        });
    }

    /**
     * The final startProgress(0, 200, 0) call runs whether or not the controller was cancelled
     * first.
     */
    public void stopScan(boolean isStopProgressController) {

        VirusScanManager.getInstance().stopScan();

        if (isStopProgressController)
            progressController.cancel();

        progressController.startProgress(0, 200, 0);
    }

    /**
     * Viruses are not counted here; updateSecurityLevel checks them on their own. Example: 2
     * risks, 1 card, 0 search items and a non-empty clipboard give 4.
     */
    public int getFindingCount() {
        return riskMap.size() + cardItems.size() + siItems.size() + (TextUtils.isEmpty(clipboardText) ? 0 : 1);
    }

    /**
     * Empties the collections in place, so maps handed out earlier by getVirusMap or getRiskMap
     * are emptied too.
     */
    public void resetScanState() {
        virusMap.clear();
        riskMap.clear();
        cardItems.clear();
        siItems.clear();

        virusScanOverTime = false;
        virusScanTime = 0;
        junkSize = 0;
        clipboardText = "";
        // START is the state that both the virus finish and the junk tick test first. Without this
        // reset, a second scan could skip its final progress leg.
        scanState = AppEntity.ScanState.START;
    }


    /**
     * Stored through string concatenation, so the enum's toString text is what ends up in
     * settings.
     */
    public void saveSecurityLevel(CloudScanModels.SecurityLevel level) {
        SettingsStore2.getInstance().putString("LAST_LEVEL", level + "");
    }

    /**
     * Returns RISK as text when nothing has been saved yet.
     */
    public String loadSecurityLevel() {
        return SettingsStore2.getInstance().getString("LAST_LEVEL", CloudScanModels.SecurityLevel.RISK + "");
    }

    /**
     * A null load keeps the previous list. Otherwise the field takes the loaded list itself.
     */
    public int refreshCardItems() {
        List<CardItem> list = ScanStore.loadCards(context);
        if (list != null)
            cardItems = list;

        return cardItems.size();
    }

    private WindowManager windowManager;
    /**
     * Shows a full-screen, centered, translucent overlay for one detected app. It then reports the
     * formatted virus id together with the package name.
     */
    public void showPopupView(final AppInfo2 appinfo, final int virusId) {
        // The Handler runs the view work on the main thread, whatever thread called this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // TYPE_TOAST is used from KitKat on; older releases get TYPE_SYSTEM_ALERT.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                params.format = PixelFormat.TRANSLUCENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                PopupView popupView = new PopupView(context, appinfo, virusId);
                // Dismissal removes the view through the windowManager field. A later call to this
                // method assigns that field again.
                popupView.setOnPopViewDismissListener(new PopupView.DismissListener() {
                    @Override
                    public void onDismiss() {
                        windowManager.removeView(popupView);
                    }
                });
                windowManager.addView(popupView, params);
                ReportHelper.report(ValueFormatter.format(virusId), appinfo.getPackageName());
            }
        });

    }

    /**
     * Same null-keeps-old rule as refreshCardItems.
     */
    public int refreshSiItems() {
        List<SiItem> list = ScanStore.loadSiItems(context);
        if (list != null)
            siItems = list;

        return siItems.size();
    }

    public boolean isScanOverTime() {
        return virusScanOverTime;
    }

    public Map<String, AppInfo2> getIgnoredApps() {
        // These are the apps stored as ignored, not the virusMap filled by scans.
        return VirusScanManager.getInstance().getIgnoredApps();
    }

    /**
     * Fast virus stage of startScan. onVirusAdd fills virusMap as results arrive. onScanFinished
     * then rebuilds both maps from the final lists and moves the progress to the 75 to 90 leg.
     */
    protected void scanVirus(final IStageChange listener) {
        // Stops any scan that is still running before a new fast scan starts.
        VirusScanManager.getInstance().stopScan();
        VirusScanManager.getInstance().startFastScan(false, new IVirusScanCallBack() {

            @Override
            public void onScanStart(long totalNum) {
                // Starts the 5 to 75 leg, during which the listener's 15 milestone fires.
                progressController.startProgress(5, 6000, 75);
                listener.onStageChange(IStageChange.StageType.START_VIRUSES);
                virusMap.clear();
            }

            @Override
            public void onProgressChange(float progress, long pos) {
            }

            @Override
            public void onVirusAdd(AppInfo2 v) {
                // Incremental results so virusMap is filled during the scan. The finish handler
                // rebuilds it anyway.
                virusMap.put(v.getAppMd5(), v);
            }

            @Override
            public void onScanFinished(List<AppInfo2> viruses,
                                       List<AppInfo2> risks, long totalNum, boolean overTime) {
                // Both maps are rebuilt from the final lists, which replaces the incremental
                // entries.
                riskMap.clear();
                virusMap.clear();
                virusScanTime = totalNum;

                for (AppInfo2 v : viruses) {
                    virusMap.put(v.getAppMd5(), v);
                }
                for (AppInfo2 r : risks) {
                    riskMap.put(r.getAppMd5(), r);
                }

                updateSecurityLevel();

                virusScanOverTime = overTime;

                // The listener receives the live maps, so later fixes and ignores change what it
                // holds.
                listener.onFindVirus(virusMap, riskMap, totalNum);

                progressController.startProgress(75, 1000, 90);
                // A junk scan that ended first keeps SCANJUNKEND, and the progress listener starts
                // the final leg at 90. Otherwise the junk tick starts it.
                if (scanState == AppEntity.ScanState.START)
                    scanState = AppEntity.ScanState.SCANVIRUSEND;
            }

            @Override
            public void onSingleScan(String packageName, String appName, String path) {
            }
        });
    }

    /**
     * Milestone dispatcher for startScan. At 15 it asks for the real-time protection check, and at
     * 85 it reports the finding count. At 90 it may start the last leg, and at 100 or more it
     * reports the junk size. Every tick is also forwarded through onProcessing when a listener is
     * set.
     */
    ProgressController progressController =
            new ProgressController(new IProcessChange() {

                @Override
                public void onProcessChange(float progress) {

                    // The 15 and 85 checks compare the float exactly, while 90 truncates to int
                    // first and 100 uses >=.
                    if (progress == 15) {

                        updateSecurityLevel();

                        stageListener.onCheckRealTimeProtection();
                    } else if (progress == 85) {
                        stageListener.onFindPrivate(getFindingCount());

                        updateSecurityLevel();
                    } else if ((int)progress == 90 ) {
                        // This covers a junk tick that came first: the virus end leaves the state
                        // at SCANJUNKEND, and the final leg starts here.
                        if (scanState == AppEntity.ScanState.SCANJUNKEND) {
                           progressController.startProgress(90, 1000, 100);
                           scanState = AppEntity.ScanState.END;
                        }

                        updateSecurityLevel();
                    } else if (progress >= 100f) {

                        // Reached on the last leg, so junkSize by then holds the value from the
                        // junk tick.
                        updateSecurityLevel();

                        stageListener.onFindGarbage(junkSize);
                    }

                    // Runs after any milestone branch, so the listener sees the level change
                    // before the processing tick.
                    if (stageListener != null)
                        stageListener.onProcessing(progress);
                }

            });

    Gson gson = new Gson();

    IStageChange stageListener;

    /**
     * Detected viruses keyed by getAppMd5. A non-empty map alone makes the level DANGER.
     */
    private Map<String, AppInfo2> virusMap = new HashMap<>();

    /**
     * Risk results keyed by getAppMd5. They count toward getFindingCount and so give RISK.
     */
    private Map<String, AppInfo2> riskMap = new HashMap<>();

    private List<CardItem> cardItems = new ArrayList<>();

    private List<SiItem> siItems = new ArrayList<>();

    /**
     * Sum of getSize over the memory-junk items from the last junk scan. cleanMemoryJunk and
     * ignoreMemoryJunk set it back to 0.
     */
    private long junkSize = 0;

    private long virusScanTime = 0;

    /**
     * Starts true and is recomputed by checkUsageAccess. Devices without usage access support
     * always count as granted.
     */
    private boolean usageAccessGranted = true;

    private boolean usageWarningShown = false;

    AppEntity.ScanState scanState = AppEntity.ScanState.START;

    private boolean dangerCardShown = false;

    /**
     * Either flag alone forces DANGER in updateSecurityLevel and adds 1 to getDangerItemCount.
     * forceDangerB also suppresses the usage warning.
     */
    private boolean forceDangerA = false;
    private boolean forceDangerB = false;

    private boolean virusScanOverTime = false;

    /**
     * Last computed level. updateSecurityLevel compares the new level with this value to decide
     * whether to notify.
     */
    CloudScanModels.SecurityLevel securityLevel = CloudScanModels.SecurityLevel.SAFETY;

    /**
     * Set by readClipboard and emptied by the clipboard actions. A non-empty value counts as one
     * finding.
     */
    private String clipboardText = "";

    public boolean hasDangerCard(){
        return dangerCardShown;
    }

    public long getLastScanTime() {
        return PrefsUtil.getLong(context, "APP_SCAN_TIME", 0L);
    }

    /**
     * With nothing stored yet, it returns now and saves a timestamp. saveScanTime reads the clock
     * again, so the two values may differ by a few milliseconds.
     */
    public long getScanTimeOrInit() {
        long r = getLastScanTime();
        if (r <= 0) {
            r = System.currentTimeMillis();
            saveScanTime();
        }
        return r;
    }

    /**
     * Kept under its own key, separate from APP_SCAN_TIME, which startScan writes.
     */
    public void saveVirusScanTime() {
        PrefsUtil.putLong(context, "APP_SCAN_VIRUS_TIME", System.currentTimeMillis());
    }

    public void saveScanTime() {
        PrefsUtil.putLong(context, "APP_SCAN_TIME", System.currentTimeMillis());
    }

    public long getLastJunkScanTime() {
        return PrefsUtil.getLong(context, "APP_SCAN_JUNK_TIME", 0L);
    }

    public void saveJunkScanTime() {
        PrefsUtil.putLong(context, "APP_SCAN_JUNK_TIME", System.currentTimeMillis());
    }

    public void cancelVirusScan() {
        VirusScanManager.getInstance().getHelper().cancel();
    }

    /**
     * Switches real-time protection on, which clears that DANGER cause, and sets garbageCount as
     * this session's marker.
     */
    public void markCheckDone() {
        if (!SettingsStore2.getInstance().isRealTimeProtection())
            SettingsStore2.getInstance().setRealTimeProtection(true);
        currentResult.garbageCount = 1;
        updateSecurityLevel();
    }

    /**
     * Works on riskMap, despite the method's name. Every entry is marked ignored and passed to
     * processVirusList, and then the map is emptied.
     */
    public void ignoreAllViruses() {
        List<AppInfo2> checkedVirus = new ArrayList<AppInfo2>();

        // Entries are collected first; processVirusList removes them from riskMap only after this
        // loop has finished.
        for (AppInfo2 v : riskMap.values()) {
            v.setStatus(AvlConstants.AppStatuses.statusIgnored);
            checkedVirus.add(v);
        }
        processVirusList(checkedVirus);

        riskMap.clear();

        updateSecurityLevel();
    }

    /**
     * Copies the values first because deleteVirusApp ends in updateVirusApp, which removes entries
     * from riskMap. Removing while iterating the map's own view would throw
     * ConcurrentModificationException.
     */
    public void removeAllRisks() {
        List<AppInfo2> list = new ArrayList<>();
        for (AppInfo2 r : riskMap.values()) {
            list.add(r);
        }
        for(int i = 0; i < list.size(); ++i) {
            deleteVirusApp(list.get(i));
        }
        riskMap.clear();

        updateSecurityLevel();

    }

    /**
     * Raises sdcardCount to the current risk count before clearing. updateSecurityLevel runs
     * before the clear, so the level it reports still includes these risks.
     */
    public void ignoreRisks(){

        if (currentResult.sdcardCount < riskMap.size()) {
            currentResult.sdcardCount = riskMap.size();
        }
        updateSecurityLevel();
        riskMap.clear();

    }



    /**
     * Marks the app removed and deletes its file through FileHashes only if that path exists. The
     * map and counter bookkeeping then happens in updateVirusApp.
     */
    public void deleteVirusApp(AppInfo2 app) {
        app.setStatus(AvlConstants.AppStatuses.statusRemoved);

        if (FileHashes.exists(app.getFilePath()))
            FileHashes.delete(app.getFilePath());

        updateVirusApp(app);
    }

    public void ignoreVirusApp(AppInfo2 app) {
        app.setStatus(AvlConstants.AppStatuses.statusIgnored);

        updateVirusApp(app);
    }

    private void updateVirusApp(AppInfo2 app) {
        // sdcardCount only ever rises here, keeping the largest risk count seen in this session.
        if(currentResult.sdcardCount < riskMap.size()){
            currentResult.sdcardCount = riskMap.size();
        }
        // Apps still in the new status stay in both maps. Others leave whichever map holds their
        // MD5 and have their alarm cancelled; virusMap is checked first.
        if (app.getStatus() != AvlConstants.AppStatuses.statusNew) {
            if (virusMap.containsKey(app.getAppMd5())) {
                virusMap.remove(app.getAppMd5());
                AlarmScheduler.getInstance(context).cancel(app.getPackageName());
            } else if (riskMap.containsKey(app.getAppMd5())) {
                AlarmScheduler.getInstance(context).cancel(app.getPackageName());
                riskMap.remove(app.getAppMd5());
            }

        }

        // Counters move only when VirusScanManager reports the app deleted. Removed apps count in
        // clipboardCount (scanFull) or privacyCount (scanCustom); ignored ones count in
        // browserCount or virusCount, which warningCount and riskCount follow.
        if (VirusScanManager.getInstance().deleteApp(app)) {

            if (app.getStatus() == AvlConstants.AppStatuses.statusRemoved) {
                if (app.getType() == AvlConstants.ScanModes.scanFull)
                    ScanManager.getInstance().getCurrentResult().clipboardCount++;
                else if (app.getType() == AvlConstants.ScanModes.scanCustom)
                    ScanManager.getInstance().getCurrentResult().privacyCount++;
            } else if (app.getStatus() == AvlConstants.AppStatuses.statusIgnored) {
                if (app.getType() == AvlConstants.ScanModes.scanFull)
                    ScanManager.getInstance().getCurrentResult().browserCount++;
                else if (app.getType() == AvlConstants.ScanModes.scanCustom)
                    ScanManager.getInstance().getCurrentResult().virusCount++;
            }
        }
        // warningCount and riskCount always copy browserCount and virusCount after each update.
        currentResult.warningCount = currentResult.browserCount;
        currentResult.riskCount = currentResult.virusCount;

        // The level is only recomputed when at least one of the two maps is empty at this point.
        if (virusMap.size() == 0 || riskMap.size() == 0)
            updateSecurityLevel();
    }

    /**
     * Batch form of updateVirusApp. It splits the apps into a custom-scan list and a list for
     * everything else, deletes each list through VirusScanManager, and adds the returned values to
     * browserCount and virusCount.
     */
    public void processVirusList(List<AppInfo2> virusList) {

        List<AppInfo2> virusAppList = new ArrayList<AppInfo2>();
        List<AppInfo2> riskAppList = new ArrayList<AppInfo2>();

        if(currentResult.sdcardCount < riskMap.size()){
            currentResult.sdcardCount = riskMap.size();
        }
        // Non-new apps from scanCustom leave virusMap, and all other non-new apps leave riskMap.
        // Both kinds get their alarm cancelled.
        for (AppInfo2 va : virusList) {
            if (va.getStatus() != AvlConstants.AppStatuses.statusNew) {
                if (va.getType() == AvlConstants.ScanModes.scanCustom) {
                    virusAppList.add(va);
                    virusMap.remove(va.getAppMd5());
                    AlarmScheduler.getInstance(context).cancel(va.getPackageName());
                }else{
                    riskAppList.add(va);
                    riskMap.remove(va.getAppMd5());
                    AlarmScheduler.getInstance(context).cancel(va.getPackageName());
                }

            }else{
                // New-status apps still go to the delete list, but they stay in the maps and their
                // alarms stay set.
                riskAppList.add(va);
            }
        }

        // deleteApps is called once per list, and its return value is added to the matching
        // counter.
        currentResult.browserCount += VirusScanManager.getInstance().deleteApps(riskAppList);

        currentResult.virusCount += VirusScanManager.getInstance().deleteApps(virusAppList);
        currentResult.warningCount = currentResult.browserCount;
        currentResult.riskCount = currentResult.virusCount;

        updateSecurityLevel();

    }

    /**
     * Computes memory junk through AppConfig, unless the last junk cleanup was recent. func
     * receives one tick in either case.
     */
    public void scanJunk(final TimeCallback func) {

        long ms = ConfigProvider.getConfig(this.context).getJunkScanInterval();

        // The configured interval is taken as seconds, with a floor of 120. For example, a
        // configured 60 becomes 120 and then 120000 ms.
        if (ms <= 120)
            ms = 120;
        ms *= 1000;

        // within the configured interval the last junk size is reused
        long now = System.currentTimeMillis();
        // saveJunkScanTime is only written by cleanMemoryJunk. When startScan calls this method,
        // resetScanState has just zeroed junkSize, so a reused tick there carries 0.
        if (now < getLastJunkScanTime() + ms) {
            if (func != null) {
                func.onTick(junkSize);
            }
            return;
        }

        final AppConfig config = AppConfig.getInstance();

        // The total is computed in onStart; onError and onFinish do nothing.
        config.scan(context, new LoadCallback() {

            @Override
            public void onError(String error) {
            }

            @Override
            public void onStart() {
                // A null item list leaves junkSize unchanged, but the tick still fires with
                // whatever value it holds.
                List<CleanItem> memoryJunks = config.getItems(JunkType.MEMORYJUNK);
                if (memoryJunks != null) {
                    junkSize = 0;
                    for (CleanItem item : memoryJunks) {
                        junkSize += item.getSize();
                    }
                }

                if (func != null) {
                            func.onTick(junkSize);
                }
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * Caches the current clipboard text in clipboardText, or an empty string when there is no
     * clipboard service or no text.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String readClipboard() {
        ClipboardManager clipboard
                = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null && !TextUtils.isEmpty(clipboard.getText())) {
            clipboardText = clipboard.getText().toString();
        } else {
            clipboardText = "";
        }
        return clipboardText;
    }

    /**
     * Keeps the system clipboard as it is and drops only the finding. junkCleaned set to true
     * marks "ignored", and clearClipboard sets it to false.
     */
    public void ignoreClipboardPrompt() {
        currentResult.junkCleaned = true;
        currentResult.cleanedSize = 1;
        clipboardText = "";
        updateSecurityLevel();
    }

    /**
     * Empties the system clipboard as well as the cached text. cleanedSize is set to 1 in both
     * paths.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearClipboard() {

        currentResult.junkCleaned = false;
        currentResult.cleanedSize = 1;

        ClipboardManager clipboard
                = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboardText = "";
        clipboard.setText("");

        updateSecurityLevel();
    }

    /**
     * Cleans memory junk and records how much there was, so saveScanResult can add it. The saved
     * junk scan time makes scanJunk reuse the cached size within the interval.
     */
    public void cleanMemoryJunk() {

        final AppConfig config = AppConfig.getInstance();
        config.clean(new JunkType[]{JunkType.MEMORYJUNK});
        currentResult.scanFinished = false;
        // Read before junkSize is zeroed a few lines down; swapping the order would store 0.
        currentResult.startTime =junkSize;

        saveJunkScanTime();

        junkSize = 0;
        updateSecurityLevel();

    }

    /**
     * Records the amount but sets scanFinished to true, so saveScanResult adds nothing to the
     * startTime totals.
     */
    public void ignoreMemoryJunk() {
        currentResult.scanFinished = true;
        currentResult.startTime = junkSize;
        junkSize = 0;
        updateSecurityLevel();
    }

    /**
     * Clears stored cards, then records how many there were. virusScanned set to false means
     * "cleaned", and the ignore variant sets it to true.
     */
    public void cleanCardItems() {
        ScanStore.clearCards(context);
        currentResult.virusScanned = false;
        // The size must be read before cardItems.clear(), or the count would be 0.
        currentResult.junkFileCount = cardItems.size();
        cardItems.clear();
        updateSecurityLevel();
    }

    public void ignoreCardItems() {
        currentResult.virusScanned = true;
        currentResult.junkFileCount = cardItems.size();
        cardItems.clear();
        updateSecurityLevel();
    }

    /**
     * Same pattern for search items, using protectionChecked as the cleaned/ignored flag.
     */
    public void cleanSiItems() {
        ScanStore.clearSiItems(context);
        currentResult.protectionChecked = false;
        // This is the counter field on currentResult, not the manager's own junkSize.
        currentResult.junkSize = siItems.size();
        siItems.clear();
        updateSecurityLevel();
    }

    public void ignoreSiItems() {
        currentResult.protectionChecked = true;
        currentResult.junkSize = siItems.size();
        siItems.clear();
        updateSecurityLevel();
    }

    /**
     * The first matching branch wins. The force flags, the danger card, a usage warning, disabled
     * protection or any virus give DANGER. Otherwise any finding gives RISK, leftover junk gives
     * OPTIMIZABLE, and nothing gives SAFETY. Example: 1 risk and 500 junk with no DANGER cause
     * gives RISK.
     */
    public CloudScanModels.SecurityLevel updateSecurityLevel() {

        CloudScanModels.SecurityLevel current = securityLevel;

        if (forceDangerA) {
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        }else if(forceDangerB){
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        }else if(hasDangerCard()){
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        } else if (isUsageWarningShown()) {
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        } else if (!SettingsStore2.getInstance().isRealTimeProtection()) {
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        } else if (virusMap.size() > 0) {
            securityLevel = CloudScanModels.SecurityLevel.DANGER;
        } else if (getFindingCount() > 0) {
            securityLevel = CloudScanModels.SecurityLevel.RISK;
        } else if (getJunkSize() > 0) {
            securityLevel = CloudScanModels.SecurityLevel.OPTIMIZABLE;
        } else {
            securityLevel = CloudScanModels.SecurityLevel.SAFETY;
        }

        // The listener is only called when the level actually changes, and it gets both the old
        // and the new level.
        if (stageListener != null && securityLevel != current) {
            stageListener.onSecurityLevelChange(current, securityLevel);
        }

        return securityLevel;
    }

    /**
     * These getters return the live collections, so changes made by callers alter the manager's
     * state directly.
     */
    public Map<String, AppInfo2> getVirusMap() {
        return virusMap;
    }

    public Map<String, AppInfo2> getRiskMap() {
        return riskMap;
    }

    public List<CardItem> getCardItems() {
        return cardItems;
    }

    public List<SiItem> getSiItems() {
        return siItems;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public long getVirusScanTime() {
        return virusScanTime;
    }

    public CloudScanModels.SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    public boolean hasVirus() {
        return virusMap.size() > 0;
    }

    public boolean hasCardItems() {
        return cardItems.size() > 0;
    }

    public boolean hasSiItems() {
        return siItems.size() > 0;
    }

    public boolean hasRisk() {
        return riskMap.size() > 0;
    }

    public boolean hasClipboardText() {
        return !TextUtils.isEmpty(clipboardText);
    }

    public int getClipboardCount() {
        return TextUtils.isEmpty(clipboardText) ? 0 : 1;
    }

    public boolean hasJunk() {
        return junkSize > 0;
    }

    /**
     * A null or empty package name returns null without asking VirusScanManager.
     */
    public CloudScanModels.PermissionItem getPermissionItem(String packageName) {
        return TextUtils.isEmpty(packageName) ?
                null : VirusScanManager.getInstance().getPermissionItem(packageName);
    }

    /**
     * Each accessor from here on forwards to a SettingsStore2 value whose name differs from the
     * accessor's, so that pairing is what links a UI switch to its stored flag.
     */
    public int getLockerState() {
        return SettingsStore2.getInstance().getProblemNums();
    }

    public void setLockerState(int value) {
        SettingsStore2.getInstance().setProblemNums(value);
    }

    public void setUsageTip(boolean open) {
        SettingsStore2.getInstance().setNotificationSuspicious(open);
    }

    public boolean isUsageTipEnabled() {
        return SettingsStore2.getInstance().isNotificationSuspicious();
    }

    public void setAutoStart(boolean open) {
        SettingsStore2.getInstance().setNotificationRecords(open);
    }

    public boolean isAutoStartEnabled() {
        return SettingsStore2.getInstance().isNotificationRecords();
    }

    public void setNotification(boolean open) {
        SettingsStore2.getInstance().setNotificationClean(open);
    }

    public boolean isNotificationEnabled() {
        return SettingsStore2.getInstance().isNotificationClean();
    }

    public void setPopupEnabled(boolean open) {
        SettingsStore2.getInstance().setNotificationMemory(open);
    }

    public boolean isPopupEnabled() {
        return SettingsStore2.getInstance().isNotificationMemory();
    }

    public void setFloatWindow(boolean open) {
        SettingsStore2.getInstance().setNotificationBattery(open);
    }

    public boolean isFloatWindowEnabled() {
        return SettingsStore2.getInstance().isNotificationBattery();
    }

    /**
     * Unsupported devices count as granted, so only supported devices without access set the flag
     * to false.
     */
    public void checkUsageAccess(Context context){
        if(AppUtils.isUsageAccessSupported(context)) {
            boolean granted = AppUtils.hasUsageAccess(context);
            if (!granted) {
                usageAccessGranted = false;
            }else{
                usageAccessGranted = true;
            }
        }else{
            usageAccessGranted = true;
        }
    }

    public boolean isUsageWarningShown()
    {
        return usageWarningShown;
    }

    /**
     * Decides usageWarningShown. forceDangerB, granted access or a disabled config switch mean no
     * warning. A user ignore means a warning only once the configured interval has passed since
     * the ignore, and no ignore at all means a warning.
     */
    public void checkUsageState(Context context) {

        // Returns before checking access, so usageAccessGranted keeps its previous value in this
        // case.
        if(forceDangerB) {
            usageWarningShown = false;
            return;
        }

        checkUsageAccess(context);
        if(usageAccessGranted) {
            Log.d("Usage", "Usage\u6743\u9650\u5df2\u7ecf\u5f00\u542f");
            usageWarningShown = false;
        }else if(!ConfigProvider.getConfig(context).isUsageOpen())
        {
            Log.d("Usage", "Usage\u6743\u9650\u603b\u5f00\u5173\u6ca1\u5f00");
            usageWarningShown = false;
        }
        else {
            long now = System.currentTimeMillis();
            if(isUsageIgnored())
            {
                long interval =
                        ConfigProvider.getConfig(this.context).getConsts().getUsageInterval().intValue();
                // The interval is compared with a millisecond difference. For example, an interval
                // of 3600000 and an ignore 10 minutes ago give no warning.
                if( now - getUsageIgnoreTime() > interval )
                {
                    Log.d("Usage",
                            "Usage\u6743\u9650\u5b89\u88c5\u88ab\u5ffd\u7565  \u8d85\u8fc7\u4e86\u95f4\u9694\u65f6\u95f4");
                    usageWarningShown = true;
                }
                else{
                    Log.d("Usage",
                            "Usage\u6743\u9650\u5b89\u88c5\u88ab\u5ffd\u7565  \u6ca1\u8d85\u8fc7\u4e86\u95f4\u9694\u65f6\u95f4");
                    usageWarningShown = false;
                }
            }
            else
                {
                Log.d("Usage",
                        "Usage\u6743\u9650\u5b89\u88c5\u6ca1\u5f00\u542f\u5e76\u4e14\u6ca1\u6709\u5ffd\u7565 ");
                usageWarningShown = true;
            }
        }
    }

    /**
     * Returns 1 when real-time protection is off and 0 otherwise, counting toward
     * getDangerItemCount.
     */
    public int getNotCheckedCount() {
        return SettingsStore2.getInstance().isRealTimeProtection() ? 0 : 1;
    }

    public int getUsageWarningFlag() {return  usageWarningShown ? 1 : 0;}
    public int getDangerCardFlag() {return  dangerCardShown ? 1 : 0;}
    public int getForceDangerAFlag() {return  forceDangerA ? 1 : 0;}
    public int getForceDangerBFlag() {return  forceDangerB ? 1 : 0;}
    /**
     * Adds five 0/1 flags, so the result ranges from 0 to 5.
     */
    public int getDangerItemCount() {return getNotCheckedCount()+getDangerCardFlag()+getForceDangerAFlag()+getForceDangerBFlag() + getUsageWarningFlag();}

    /**
     * The ignore flag and its timestamp are written together by markSpecialScan and read by
     * checkUsageState.
     */
    public boolean isUsageIgnored()
    {
        return SettingsStore2.getInstance().getBoolean("PERMISSION_IGNORE_STATE",false);
    }

    private void setUsageIgnored(boolean ignored) {
        SettingsStore2.getInstance().putBoolean("PERMISSION_IGNORE_STATE", ignored);
    }

    public long getUsageIgnoreTime(){
        return SettingsStore2.getInstance().getLong("PERMISSION_IGNORE_TIME",0L);
    }

    private void setUsageIgnoreTime(long time){
        SettingsStore2.getInstance().putLong("PERMISSION_IGNORE_TIME", time);
    }

    /**
     * Stores the danger card as handled, so the next checkDangerCard hides it, and sets apkCount
     * as this session's marker.
     */
    public void markSecurityChecked() {
        SettingsStore2.getInstance().setAppDangerCard(true);
        currentResult.apkCount = 1;
    }

    /**
     * The card shows only when the config asks for it and the user has not yet handled it. A null
     * config card hides it.
     */
    public void checkDangerCard() {
        AppConfigBean.DangerCard dangerCard = ConfigProvider.getConfig(this.context).getDangerCard();

        if (dangerCard != null && dangerCard.isNeedShow()) {
            dangerCardShown =
                    !SettingsStore2.getInstance().isAppDangerCard();
        }else{
            dangerCardShown = false;
        }
    }

    public enum SpecialScanType {
        USAGE_PERMISSION_GUID,
        LOCK_STATE,
        LOCKER_USAGE_STATE,
        PAY_STATE
    }

    /**
     * Only USAGE_PERMISSION_GUID and LOCKER_USAGE_STATE have cases. LOCK_STATE and PAY_STATE
     * change nothing.
     */
    public void markSpecialScan(SpecialScanType st, boolean hasProblem) {
        switch (st) {
            case USAGE_PERMISSION_GUID:
                if(hasProblem) {
                    currentResult.cacheCount = 1;
                    // A problem clears any earlier ignore, so checkUsageState warns again right
                    // away while access is still missing.
                    setUsageIgnored(false);
                    setUsageIgnoreTime(0);
                }else {
                    currentResult.residualCount = 1;
                    // No problem records an ignore at the current time, which silences the usage
                    // warning until the configured interval has passed.
                    setUsageIgnored(true);
                    setUsageIgnoreTime(System.currentTimeMillis());
                }
                break;
            case LOCKER_USAGE_STATE:
                if(hasProblem) {
                    currentResult.notifyCount = 1;
                }
                else
                    currentResult.securityCount = 1;
                break;
        }
    }
}
