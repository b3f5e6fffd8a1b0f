/*
 * Callback contract through which a scan reports progress, stage transitions, security-level
 * changes and each kind of finding to a listener.
 */
package com.caldador.security.Iface;

import java.util.Map;

import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels;

public interface IStageChange {
    public static enum StageType {
        STAET, START_VIRUSES, SCAN_SDCARD
    }

    void onProcessing(float progress);
    void onStageChange(StageType stage);
    void onCheckRealTimeProtection();
    /**
     * Receives both the previous and the new level, so a listener can react to the transition
     * itself.
     */
    void onSecurityLevelChange(CloudScanModels.SecurityLevel pre, CloudScanModels.SecurityLevel now);
    void onFindVirus(Map<String, AppInfo2> viruses, Map<String, AppInfo2> risks,
                     long totalSize);

    void onFindClipboard(String clipText);

    void onFindGarbage(long garbageSize);

    void onFindPrivate(int count);

    void onSingleScan(String apkName, String virusDesc, String optDesc);

}
