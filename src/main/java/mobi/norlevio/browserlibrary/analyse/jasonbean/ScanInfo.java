/*
 * Carries the outcome of one security scan as a write-only bean. Callers set counts, lists and
 * labels. Gson reads the private fields by name when building the JSON, so each field name is its
 * JSON key, and renaming a field changes the output.
 */
package mobi.norlevio.browserlibrary.analyse.jasonbean;

import java.util.List;

/**
 * What one security scan from the home screen found; sent to analytics as JSON (Gson).
 */
public class ScanInfo {
    /**
     * A String rather than a boolean, so its JSON value is whatever text the caller sets.
     */
    private String isFirstScan;
    /**
     * Counts are set separately from the lists, so nothing here keeps virusSize equal to the
     * length of the virus lists.
     */
    private int virusSize;
    private int riskSize;
    /**
     * A list that is never set stays null, and Gson by default leaves null fields out of the JSON
     * instead of writing an empty array.
     */
    private List<String> virusMD5List;
    private List<String> virusPgList;
    private List<String> riskNameList;
    private List<String> riskPgList;
    private int browserSize;
    private int searchSize;
    private int shearPlateSize;
    /**
     * long, unlike the other sizes, so it can hold values beyond the int range.
     */
    private long garbageSize;
    private String scanTime;
    private String overType;

    public void setIsFirstScan(String isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setVirusSize(int virusSize) {
        this.virusSize = virusSize;
    }

    public void setRiskSize(int riskSize) {
        this.riskSize = riskSize;
    }

    public void setVirusMD5List(List<String> virusMD5List) {
        this.virusMD5List = virusMD5List;
    }

    public void setVirusPgList(List<String> virusPgList) {
        this.virusPgList = virusPgList;
    }

    public void setRiskNameList(List<String> riskNameList) {
        this.riskNameList = riskNameList;
    }

    public void setRiskPgList(List<String> riskPgList) {
        this.riskPgList = riskPgList;
    }

    public void setBrowserSize(int browserSize) {
        this.browserSize = browserSize;
    }

    public void setSearchSize(int searchSize) {
        this.searchSize = searchSize;
    }

    public void setShearPlateSize(int shearPlateSize) {
        this.shearPlateSize = shearPlateSize;
    }

    public void setGarbageSize(long garbageSize) {
        this.garbageSize = garbageSize;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setOverType(String overType) {
        this.overType = overType;
    }
}
