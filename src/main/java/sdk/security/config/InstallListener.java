/*
 * Callback interface with a single no-argument method, onScanNewInstalledApk, for implementers.
 */
package sdk.security.config;

public interface InstallListener {

    void onScanNewInstalledApk();

}
