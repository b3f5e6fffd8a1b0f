package sdk.security.config;

public interface ScanCallback {

    void ScanSingleEnd(int type,String name,String path,String result);

    void ScanSingleIng(String name,String path,String result);

    void onScanStart();

    void onScanFinished();

    void onScanStop();

    void onScanNum(int totalSize);


    void onErrorMessage(String errorMsg);

}
