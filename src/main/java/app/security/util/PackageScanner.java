/*
 * Builds AppInfo2 records for APK files on storage and for installed packages, filling name,
 * version, icon, size, uppercase MD5, timestamps and a permission-derived security level.
 * getApkInfo and getInstalledAppInfo create new records, and refreshAppInfo updates an existing
 * one in place. All three finish with applyPermissionLevels, which reads the file path the record
 * already holds. isUnchanged lets refreshAppInfo reuse a stored size and MD5 when the file looks
 * untouched.
 */
package app.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

import app.card.DebugLog;
import app.card.FileHashes;

import app.result.PermissionLevels;
import app.result.AvlConstants;
import app.scan.model.AppInfo2;

public class PackageScanner {
    /**
     * Returns null unless the file exists, ends in .apk in any letter case, and PackageManager can
     * parse it as an archive.
     */
    public static AppInfo2 getApkInfo(Context ctx, File f) {
        if (f != null && f.exists()) {
            if (".apk".equalsIgnoreCase(FileHashes.getExtension(f.getName()))) {
                String absFileName = f.getPath();
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageArchiveInfo(absFileName, 0);
                if (pkgInfo == null) {
                    return null;
                }
                AppInfo2 appInfo = new AppInfo2();
                // An archive's ApplicationInfo has no source paths; setting both lets loadLabel
                // and loadIcon read resources from this file.
                pkgInfo.applicationInfo.sourceDir = absFileName;
                pkgInfo.applicationInfo.publicSourceDir = absFileName;
                String appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
                String packageName = pkgInfo.packageName;
                String versionName = pkgInfo.versionName;
                int versionCode = pkgInfo.versionCode;
                long createTime = pkgInfo.firstInstallTime;
                int uid = pkgInfo.applicationInfo.uid;
                Drawable icon = pkgInfo.applicationInfo.loadIcon(pm);
                String appSize = "" + f.length();
                // lastModified returns 0 when the time is unknown, so the scan time is used as the
                // update time instead.
                long updateTime = System.currentTimeMillis();
                if (f.lastModified() != 0) {
                    updateTime = f.lastModified();
                }
                // The MD5 is uppercased only when it is non-empty, so a failed hash stays empty or
                // null.
                String md5 = FileHashes.getFileMd5(f);
                if (!TextUtils.isEmpty(md5)) {
                    md5 = md5.toUpperCase();
                }
                DebugLog.log("test Sd Scan:" + absFileName + " : " + md5);
                appInfo.setUid(uid);
                appInfo.setAppName(appName);
                appInfo.setAppMd5(md5);
                appInfo.setPackageName(packageName);
                appInfo.setAppVersionName(versionName);
                appInfo.setAppVersionCode(versionCode);
                appInfo.setAppIcon(icon);
                appInfo.setAppSize(appSize);
                // Must be set before applyPermissionLevels, which parses the archive at
                // getFilePath.
                appInfo.setFilePath(absFileName);
                appInfo.setFileType(AvlConstants.FileTypes.typeApk);
                appInfo.setCreateTime(createTime);
                appInfo.setUpdateTime(updateTime);
                applyPermissionLevels(ctx, appInfo);
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Returns null when the package is not installed or any lookup fails, because the exception is
     * caught and only printed.
     */
    public static AppInfo2 getInstalledAppInfo(Context context, String packName) {
        PackageManager packageManager = context.getPackageManager();
        AppInfo2 result = null;
        if (packageManager != null) {
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(packName, 0);
                AppInfo2 appInfo = new AppInfo2();
                String appName = packInfo.applicationInfo.loadLabel(packageManager).toString();
                String packageName = packInfo.packageName;
                String versionName = packInfo.versionName;
                int versionCode = packInfo.versionCode;
                long createTime = packInfo.firstInstallTime;
                int uid = packInfo.applicationInfo.uid;
                appInfo.setUid(uid);
                appInfo.setAppName(appName);
                appInfo.setPackageName(packageName);
                appInfo.setAppVersionName(versionName);
                appInfo.setAppVersionCode(versionCode);
                appInfo.setCreateTime(createTime);
                Drawable icon = packInfo.applicationInfo.loadIcon(packageManager);
                // Size and path come from publicSourceDir, while the MD5 is read from sourceDir.
                String filePath = packInfo.applicationInfo.publicSourceDir;
                String appSize = "" + new File(filePath).length();
                String md5 = FileHashes.getPathMd5(packInfo.applicationInfo.sourceDir);
                if (!TextUtils.isEmpty(md5)) {
                    md5 = md5.toUpperCase();
                }
                // Unlike getApkInfo, an unknown modification time leaves the update time at 0
                // rather than the current time.
                long updateTime = 0;
                if (new File(filePath).lastModified() != 0) {
                    updateTime = new File(filePath).lastModified();
                }
                DebugLog.log("test md5:" + appName + "  : " + md5);
                appInfo.setAppMd5(md5);
                appInfo.setAppIcon(icon);
                appInfo.setAppSize(appSize);
                appInfo.setUpdateTime(updateTime);
                appInfo.setFilePath(filePath);
                appInfo.setFileType(AvlConstants.FileTypes.typeInstalled);
                applyPermissionLevels(context, appInfo);
                result = appInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Updates the given record in place; if the package is gone, getPackageInfo throws before any
     * field changes and the record stays as it was.
     */
    public static void refreshAppInfo(Context context, AppInfo2 app) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
                int versionCode = packInfo.versionCode;
                Drawable icon = packInfo.applicationInfo.loadIcon(packageManager);
                String filePath = packInfo.applicationInfo.publicSourceDir;
                // A file changed since the record is measured and hashed again.
                if (!isUnchanged(new File(filePath), app)) {
                    app.setAppSize("");
                    app.setAppMd5("");
                }
                // An empty size or MD5 also covers records that were built without them, not only
                // those cleared just above.
                if (TextUtils.isEmpty(app.getAppSize())) {
                    String appSize = "" + new File(filePath).length();
                    app.setAppSize(appSize);
                }
                if (TextUtils.isEmpty(app.getAppMd5())) {
                    String md5 = FileHashes.getPathMd5(packInfo.applicationInfo.sourceDir);
                    if (!TextUtils.isEmpty(md5)) {
                        md5 = md5.toUpperCase();
                    }
                    app.setAppMd5(md5);
                }
                app.setAppVersionCode(versionCode);
                app.setAppIcon(icon);
                app.setFilePath(filePath);
                applyPermissionLevels(context, app);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while the file keeps the record's size and was not modified after the record, so its
     * stored MD5 still stands.
     */
    public static boolean isUnchanged(File file, AppInfo2 record) {
        // Size is compared as a decimal string, so an empty stored size never matches. Example: a
        // stored "2048" with update time 1000 matches a 2048-byte file modified at 900, but not
        // one modified at 1200.
        return ("" + file.length()).equals(record.getAppSize())
                && file.lastModified() <= record.getUpdateTime();
    }

    /**
     * Skips the work when the record already holds a non-empty permission array; otherwise it
     * parses the file at the record's path with GET_PERMISSIONS. A null parse result throws inside
     * the try and is only printed, leaving the record unchanged.
     */
    public static void applyPermissionLevels(Context context, AppInfo2 appInfo) {
        if (appInfo.getAppPermissions() == null || appInfo.getAppPermissions().length <= 0) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(appInfo.getFilePath(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageArchiveInfo.requestedPermissions;
                if (permissions != null) {
                    appInfo.setAppPermissions(permissions);
                    // Each level above levelLow overwrites the stored security level, and the
                    // first level above levelMid ends the loop with that level kept. With none
                    // above levelMid, the last level above levelLow wins; with none above
                    // levelLow, the existing level stays.
                    for (int i = 0; i < permissions.length; i++) {
                        int level = PermissionLevels.getInstance().getLevel(permissions[i]);
                        if (level > AvlConstants.ScanLevels.levelLow) {
                            appInfo.setSecurityLevel(level);
                        }
                        if (level > AvlConstants.ScanLevels.levelMid) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
