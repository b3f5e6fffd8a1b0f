/*
 * Fields for the report of one finished deep scan; they are only set here and have no getters.
 */
package app.report;

import java.util.List;

import app.scan.model.AppInfo2;

/**
 * The analytics report of one finished deep scan.
 */
public class ScanReport {
    /**
     * The first-scan and finish markers are ints rather than booleans.
     */
    private int isFirstScan;
    private int scanFinish;
    private int fileNum;
    private int virusNum;
    /**
     * Holds the passed list itself, so later changes to that list show here.
     */
    private List<AppInfo2> virusInfos;

    public void setIsFirstScan(int isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setScanFinish(int scanFinish) {
        this.scanFinish = scanFinish;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public void setVirusNum(int virusNum) {
        this.virusNum = virusNum;
    }

    public void setVirusInfos(List<AppInfo2> virusInfos) {
        this.virusInfos = virusInfos;
    }
}
