package app.stats;

/**
 * The analytics report of one battery scan.
 */
public class ScanInfo {
    private int isFirstScan;
    private int fileNum;

    public void setIsFirstScan(int isFirstScan) {
        this.isFirstScan = isFirstScan;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }
}
