/*
 * Plain holder for one app_history row: package, display name, status, update time, size text and
 * version code and name. Setters fill it and getters read it back, with no checks or defaults
 * beyond Java's zero and null.
 */
package app.core.data.model;

/**
 * One row of the app_history table.
 */
public class AppHistoryBean {
    /**
     * Row id; it can be set but has no getter here.
     */
    private long id;
    private String packageName;
    private String appName;
    /**
     * Status is a bare int; no meanings for its values are defined in this class.
     */
    private int status;
    private long updateTime;
    /**
     * Size is kept as text, so no unit or number is derived here.
     */
    private String appSize;
    /**
     * The version is stored twice: an int code and a separate name string, each set on its own.
     */
    private int appVersionCode;
    private String appVersionName;

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}
