/*
 * Listener for a scan's lifecycle: start, total count, per-item results, finish, stop and error
 * messages.
 */
package sdk.security.config;

public interface ScanCallback {

    void onSingleScanEnd(int type,String name,String path,String result);

    void onSingleScan(String name,String path,String result);

    void onScanStart();

    void onScanFinished();

    void onScanStop();

    void onScanNum(int totalSize);


    void onErrorMessage(String errorMsg);

}
