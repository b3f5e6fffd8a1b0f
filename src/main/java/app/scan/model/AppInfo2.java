/*
 * Describes one scanned app or file and moves it between three forms: JSON through the Gson key
 * names, Java serialization, and the AppDbEntity used for storage, through the two static mappers.
 * Transient fields (updateTime, permissions, selection and the cloud virus result) are skipped by
 * both Gson and Java serialization, though the mappers still copy updateTime. Icons are not kept
 * in the object but in the shared MemoryCache keyed by package name, so an icon follows the
 * package rather than the instance.
 */
package app.scan.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.card.AppIconLoader;
import app.security.util.MemoryCache;

public class AppInfo2 implements Serializable {
    /**
     * Fixed so that Java-serialized instances stay readable across compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("id")
    private long Id;
    @SerializedName("md5")
    private String appMd5;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("pkg")
    private String packageName;
    @SerializedName("app_ver_name")
    private String appVersionName;
    @SerializedName("app_ver_code")
    private int appVersionCode;
    @SerializedName("size")
    private String appSize;
    @SerializedName("create_time")
    private long createTime;
    /**
     * Transient, so JSON and Java deserialization leave it at 0; it arrives only through
     * map2AppInfo or setUpdateTime.
     */
    private transient long updateTime;
    @SerializedName("ext")
    private String ext;
    @SerializedName("staus")
    private int status = 0;
    @SerializedName("type")
    private int type = 0;
    @SerializedName("file_type")
    private int fileType = 0;
    @SerializedName("security_level")
    private int securityLevel = -1;
    @SerializedName("uid")
    private int uid;

    /**
     * Filled at runtime through setAppPermissions, never mapped to the entity, and printed one per
     * line by toString.
     */
    private transient String[] appPermissions;

    /**
     * List selection state; transient and not copied by either mapper.
     */
    private transient boolean isSelected;

    @SerializedName("score")
    private int score = -1;
    @SerializedName("filePath")
    private String filePath;

    @SerializedName("checkStatus")
    private int checkStatus = 0;

    /**
     * Cloud verdict attached at runtime; transient, so it is lost on serialization, and neither
     * mapper copies it.
     */
    public transient CloudScanModels.VirusAppInfo virusAppInfo;

    /**
     * Gson builds instances through this no-argument constructor, so initial values such as status
     * 0 and securityLevel and score -1 remain when the JSON omits those keys.
     */
    public AppInfo2() {

    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Copies every persisted field into a new entity and returns null for null input; uid,
     * permissions, selection and virusAppInfo are not carried over.
     */
    public static AppDbEntity map2AppEntity(AppInfo2 info) {
        if (info == null)
            return null;

        AppDbEntity entity = new AppDbEntity();
        entity.setId(info.getId());
        entity.setPackageName(info.getPackageName());
        entity.setAppMd5(info.getAppMd5());
        entity.setAppName(info.getAppName());
        entity.setExt(info.getExt());
        // The concatenation turns a null size into the text "null" rather than null.
        entity.setAppSize(info.getAppSize() + "");
        entity.setStatus(info.getStatus());
        entity.setType(info.getType());
        entity.setSecurityLevel(info.getSecurityLevel());
        entity.setCreateTime(info.getCreateTime());
        entity.setUpdateTime(info.getUpdateTime());
        entity.setAppVersionCode(info.getAppVersionCode());
        entity.setAppVersionName(info.getAppVersionName());
        entity.setScore(info.getScore());
        entity.setFilePath(info.getFilePath());
        entity.setFileType(info.fileType);
        entity.setCheckStatus(info.checkStatus);
        return entity;
    }

    /**
     * Reverse of map2AppEntity over the same fields, so a round trip keeps them but leaves uid,
     * permissions, selection and virusAppInfo at their defaults.
     */
    public static AppInfo2 map2AppInfo(AppDbEntity entity) {
        if (entity == null)
            return null;

        AppInfo2 info = new AppInfo2();

        info.setId(entity.getId());
        info.setPackageName(entity.getPackageName());
        info.setAppMd5(entity.getAppMd5());
        info.setAppName(entity.getAppName());
        info.setExt(entity.getExt());
        // Appending "" yields the entity's size as text, whatever its declared type.
        info.setAppSize(entity.getAppSize() + "");
        info.setFileType(entity.getFileType());
        info.setStatus(entity.getStatus());
        info.setType(entity.getType());
        info.setSecurityLevel(entity.getSecurityLevel());
        info.setCreateTime(entity.getCreateTime());
        info.setUpdateTime(entity.getUpdateTime());
        info.setAppVersionCode(entity.getAppVersionCode());
        info.setAppVersionName(entity.getAppVersionName());
        info.setScore(entity.getScore());
        info.setFilePath(entity.getFilePath());
        info.setCheckStatus(entity.getCheckStatus());
        return info;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Icons are cached by package name and shared by every instance with that package. On a cache
     * miss the icon is loaded, cached and returned. Loader exceptions are printed and yield null.
     */
    public Drawable getAppIcon(Context context) {
        // A cached value is returned as is and the loader runs only on a miss; a null icon is not
        // cached, so it is retried on the next call.
        Object object = MemoryCache.getInstance().getCache().get(packageName);
        if (object == null) {
            try {
                Drawable drawable = AppIconLoader.loadIcon(context, packageName);
                if (drawable != null) {
                    setAppIcon(drawable);
                    object = drawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return object == null ? null : (Drawable) object;
    }

    /**
     * The key is the current packageName, so set the package before the icon; storing replaces the
     * cached icon for every instance with that package.
     */
    public void setAppIcon(Drawable appIcon) {
        MemoryCache.getInstance().getCache().put(packageName, appIcon);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String[] getAppPermissions() {
        return appPermissions;
    }

    public void setAppPermissions(String[] appPermissions) {
        this.appPermissions = appPermissions;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // Each permission is prefixed with a newline, so the entries follow the file path line one
        // per line, and nothing is added when the array is null or empty.
        StringBuffer appPermissionsBuffer = new StringBuffer();
        if (appPermissions != null && appPermissions.length > 0) {
            for (int i = 0; i < appPermissions.length; i++) {
                appPermissionsBuffer.append("\n" + appPermissions[i]);
            }
        }
        StringBuffer appInfo = new StringBuffer();
        appInfo.append("appName: " + appName).append("\n");
        appInfo.append("packageName: " + packageName).append("\n");
        appInfo.append("appVersionName: " + appVersionName).append("\n");
        appInfo.append("appVersionCode: " + appVersionCode).append("\n");
        appInfo.append("appSize: " + appSize).append("\n");
        // createTime and updateTime are printed under install and modification labels as raw
        // numbers.
        appInfo.append("appFirstInstallTime: " + createTime).append("\n");
        appInfo.append("appLastModifiedDate: " + updateTime).append("\n");
        appInfo.append("appPosition: " + filePath);
        appInfo.append(appPermissionsBuffer.toString());
        return appInfo.toString();
    }
}
