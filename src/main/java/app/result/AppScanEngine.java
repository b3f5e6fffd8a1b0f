/*
 * Scans user-installed apps and APK files for risk by combining stored scan records, local white
 * and black lists, and a cloud lookup keyed by package name and MD5. buildAppInfoForPackage and
 * buildAppInfoFromApk turn each candidate into an AppInfo2 and filter it against its stored
 * record. The survivors are collected into maps keyed by MD5. startScan then runs a ScanSession in
 * a fixed order: prepareScanInput sorts apps into ignored, whitelisted, blacklisted or
 * cloud-bound; doScan queries the cloud in batches or falls back to a local blacklist;
 * notifyScanEnd reports the virus and risk lists and writes changed types and check states back
 * through the DAO. Per-scan classification state lives in the session, while the database records
 * persist between scans.
 */
package app.result;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.caldador.security.model.db.dao.AppHistoryDao;
import com.caldador.security.model.db.dao.AppInfoDao;
import com.caldador.security.model.db.dao.BlackAppDao;
import com.caldador.security.model.db.dao.WhiteAppDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.CloudScanClient;
import app.card.CloudUtils;
import app.card.FileHashes;
import app.card.HashUtils;
import app.card.TaskExecutor;
import app.result.AvlConstants.AppStatuses;
import app.result.AvlConstants.FileTypes;
import app.result.AvlConstants.RiskLevels;
import app.result.AvlConstants.ScanLevels;
import app.result.AvlConstants.ScanModes;
import app.result.AvlConstants.ToggleStates;
import app.result.VirusScanManager.IScanInstallApp;
import sdk.security.config.AvlConfigLoader;
import app.scan.model.ApiResponse;
import app.scan.model.AppDbEntity;
import app.scan.model.AppInfo2;
import app.scan.model.CloudScanModels.AppScanInfo;
import app.scan.model.CloudScanModels.BlackDbEntity;
import app.scan.model.CloudScanModels.CloudAppInfo;
import app.scan.model.CloudScanModels.VirusAppInfo;
import app.security.util.AvlLogger;
import app.security.util.PackageScanner;

/**
 * Every method reads and writes through the four DAOs created in the constructor, so an instance
 * is usable as soon as it is built.
 */
public class AppScanEngine {
	private Context context = null;

	AppInfoDao appInfoDao;
	AppHistoryDao appHistoryDao;
	WhiteAppDao whiteAppDao;
	BlackAppDao blackAppDao;

	/**
	 * Engine-level change maps that live across scans; updateAppStatus removes entries from them.
	 */
	private Map<String, AppInfo2> changedByMd5 = new HashMap<String, AppInfo2>();
	private Map<String, AppInfo2> changedByPackage = new HashMap<String, AppInfo2>();

	public AppScanEngine(Context context) {
		this.context = context;
		initDaos();
	}

	/**
	 * The two singleton DAOs get init() on every construction, while the white and black list DAOs
	 * are created fresh for each engine.
	 */
	private void initDaos() {
		appInfoDao = AppInfoDao.getInstance(context);
		appInfoDao.init();
		appHistoryDao = AppHistoryDao.getInstance(context);
		appHistoryDao.init();
		whiteAppDao = new WhiteAppDao(context);
		blackAppDao = new BlackAppDao(context);
	}

	/**
	 * For any status above statusNew, both change maps drop the entry keyed by the package name
	 * before the new status and type are written; the DAO's boolean result is returned unchanged.
	 */
	public boolean updateAppStatus(AppInfo2 appInfo) {
		if (appInfo.getStatus() > AvlConstants.AppStatuses.statusNew) {
			changedByPackage.remove(appInfo.getPackageName());
			changedByMd5.remove(appInfo.getPackageName());
		}
		return appInfoDao.updateItemStatusAndType(appInfo);
	}

	/**
	 * Counts apps that have no stored record, plus apps whose status is newly set to ignored. For
	 * example, an app stored as new and now marked ignored adds 1, while an app already stored as
	 * ignored adds 0. The whole list is written afterwards, whatever the count.
	 */
	public int updateAppStates(List<AppInfo2> appInfos) {
		int risks = 0;
		for (AppInfo2 appInfo : appInfos) {
			AppDbEntity entity = appInfoDao.getAppDbEntity(
					appInfo.getPackageName(), appInfo.getAppVersionCode(),
					appInfo.getFileType());
			if (entity == null) {
				risks++;
				continue;
			}
			if (entity.getStatus() != appInfo.getStatus()
					&& appInfo.getStatus() == AvlConstants.AppStatuses.statusIgnored) {
				risks++;
			}
		}
		appInfoDao.updateAppState(appInfos);
		return risks;
	}

	public Map<String, AppInfo2> queryIgnoredApps() {
		return appInfoDao.queryAppByState(AvlConstants.AppStatuses.statusIgnored);
	}
	
	/**
	 * Returns 0 when the package manager is missing or the lookup throws, as it does for a package
	 * that is not installed, so a 0 version reaches the DAO queries instead of an error.
	 */
	protected int getPackageVersionCode(String pkg){
		int versionCode = 0;
		PackageManager pManager = context.getPackageManager();
		 if (pManager != null) {
			    try {
					PackageInfo packageInfo = pManager.getPackageInfo(pkg, 0);
					 versionCode = packageInfo.versionCode;
				} catch (Exception e) {
				}
		}
		 return versionCode;
	}

	private boolean isSecurityApp(String pkgName) {
		return whiteAppDao.isSecurity(pkgName);
	}

	/**
	 * Returns null for whitelisted or security apps, for a missing package manager, and when
	 * PackageScanner cannot describe the package. Otherwise it reuses or creates the stored
	 * installed-type record and returns an AppInfo2 that carries the stored check status, status
	 * and type.
	 */
	private AppInfo2 buildAppInfoForPackage(String pkgName) {
		if (PermissionLevels.getInstance().isWhite(pkgName)) {
			return null;
		}

		if (isSecurityApp(pkgName)) {
			return null;
		}

		PackageManager pManager = context.getPackageManager();
		if (pManager == null) {
			return null;
		}
		// A failed package lookup leaves versionCode at 0, so the record lookup below then
		// searches for version 0.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pManager.getPackageInfo(pkgName, 0);
			 versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}

		AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(pkgName,
				versionCode, FileTypes.typeInstalled);

		AppInfo2 appInfo;
		// With no record yet, fresh package data is inserted and then re-read, so appDbEntity is
		// non-null for the status checks that follow.
		if (appDbEntity == null) {
			appInfo = PackageScanner.getInstalledAppInfo(context, pkgName);
			if (appInfo == null) {
				return null;
			}
			appInfoDao.updateOrInsertItem(appInfo);
			appDbEntity = appInfoDao.getAppDbEntity(pkgName, versionCode,
					appInfo.getFileType());
		} else {
			appInfo = AppInfo2.map2AppInfo(appDbEntity);
			PackageScanner.refreshAppInfo(context, appInfo);
		}

		// A record previously marked removed means the app came back; it is reset to new and
		// persisted so it is scanned again.
		if (appDbEntity.getStatus() == AppStatuses.statusRemoved) {
			appInfo.setStatus(AppStatuses.statusNew);
			appInfoDao.updateItemStatusAndType(appInfo);
		}

		// Apps already checked, at low security level and not flagged as trojans, need no rescan
		// and are dropped from the results.
		if (appInfo.getCheckStatus() != ToggleStates.off
				&& appInfo.getSecurityLevel() <= ScanLevels.levelLow
				&& appInfo.getType() != ScanModes.TROJAN_TYPE) {
			return null;
		}

		appInfo.setCheckStatus(appDbEntity.getCheckStatus());
		appInfo.setStatus(appDbEntity.getStatus());
		appInfo.setType(appDbEntity.getType());
		return appInfo;
	}

	/**
	 * Runs a full scan on a named background executor with no listener. Because the timeout check
	 * requires a listener, this pass never stops early. Its returned map is discarded; its lasting
	 * effect is the records that buildAppInfoForPackage inserts or resets.
	 */
	private void scheduleCloudScan() {
		TaskExecutor.getExecutor("excelentTimeScan").execute(new Runnable() {
			@Override
			public void run() {
				AppScanEngine.this.scanInstalledApps(null);
			}
		});
	}

	/**
	 * Walks installed non-system packages, keys each surviving AppInfo2 by MD5, and reports
	 * progress to the optional listener. If the configured interval runs out, it returns the
	 * partial map and hands the rest to scheduleCloudScan.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	Map<String, AppInfo2> scanInstalledApps(IScanInstallApp iScanInstallApp) {
		PackageManager pkMgr = context.getPackageManager();
		Map<String, AppInfo2> result = new HashMap<String, AppInfo2>();
		List<PackageInfo> pkList;
		try {
			pkList = pkMgr.getInstalledPackages(0);
			if (iScanInstallApp != null) {
				iScanInstallApp.onScanNum(pkList.size());
			}

			if (pkList == null) {
				return result;
			}
		} catch (Exception e) {
			return result;
		}
		long startTime = System.currentTimeMillis();
		// The configured interval is in seconds; for example, an interval of 30 gives a deadline
		// 30000 ms after startTime.
		long endTime = startTime
				+ AvlConfigLoader.getConfig(context).getSecurityScanInterval()
				* 1000L;

		try {
			AvlLogger.log("AvlScanEngine total size " + pkList.size());
			for (int i = 0; i < pkList.size(); i++) {
				PackageInfo info = pkList.get(i);
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					// System Apps
				} else {
					String appName = info.applicationInfo.loadLabel(pkMgr).toString();
					// 用户软件
					String pkgName = info.packageName;
					// 开始扫描
					if (iScanInstallApp != null) {
						iScanInstallApp.onSingleScan(appName, pkgName, pkgName);
					}
					AvlLogger.log("AvlScanEngine scan app " + appName + " "
							+ pkgName);
					AppInfo2 appInfo = buildAppInfoForPackage(pkgName);
					if (appInfo != null) {
						// Keying by MD5 means two packages with identical MD5 keep only the one
						// scanned last.
						result.put(appInfo.getAppMd5(), appInfo);
					}

					long timeNow = System.currentTimeMillis();
					// The deadline is checked only after an app has been processed, so at least
					// one app is always handled before the scan can end.
					if (endTime <= timeNow && iScanInstallApp != null) {
						AvlLogger.log("AvlScanEngine scan Time end:"
								+ endTime + "  now:" + timeNow
								+ (timeNow - endTime));
						iScanInstallApp.onScanOverTime();
						scheduleCloudScan();
						return result;
					} else {
						AvlLogger.log("AvlScanEngine scan Time continue:"
								+ endTime + "  now:" + timeNow + " start:"
								+ startTime);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Ignored status is stored per package, version code and file type, so ignoring one version
	 * does not ignore another.
	 */
	public boolean isAppRiskIgnored(AppInfo2 appInfo) {
		if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
			return false;
		}

		AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(
				appInfo.getPackageName(), appInfo.getAppVersionCode(),
				appInfo.getFileType());
		if (appDbEntity != null
				&& appDbEntity.getStatus() == AppStatuses.statusIgnored) {
			return true;
		}
		return false;
	}

	/**
	 * Per-session buckets that the ScanSession fills and hands to the listener.
	 */
	class ScanResult {
		public List<AppInfo2> riskApps = new ArrayList<AppInfo2>();
		public List<AppInfo2> virusApps = new ArrayList<AppInfo2>();
		List<AppInfo2> safeApps = new ArrayList<AppInfo2>();
	}
	
	/**
	 * Handles one installed package, always ending with exactly one path to the listener: empty
	 * lists for filtered or ignored apps, the stored verdict for an already-checked record, or a
	 * full ScanSession otherwise.
	 */
	public void scanSingleApp(String packageName, IScanInstallApp iScanInstallApp) {
		List<AppInfo2> virusApps = new ArrayList<AppInfo2>();
		List<AppInfo2> riskApps = new ArrayList<AppInfo2>();
		
		// The record is read before buildAppInfoForPackage, which may insert it. A package seen
		// for the first time therefore has a null appDbEntity here and goes to startScan.
		int versionCode = getPackageVersionCode(packageName);
		AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(packageName,
				versionCode, FileTypes.typeInstalled);

		AppInfo2 appInfo = buildAppInfoForPackage(packageName);
		if (appInfo == null) {
			iScanInstallApp.onScanEnd(virusApps, riskApps);
			return;
		}
		
		AppInfo2 recentApp = appInfoDao.queryIgnoreInstalledAppByPkg(packageName);
        if(recentApp != null){
        	iScanInstallApp.onScanEnd(virusApps, riskApps);
			return;
        }
		
        if(appDbEntity != null && appDbEntity.getStatus() != AppStatuses.statusRemoved 
        		&& appDbEntity.getCheckStatus() == ToggleStates.on){
        	 if(appDbEntity.getStatus() == AppStatuses.statusIgnored){
		    	  iScanInstallApp.onScanEnd(virusApps, riskApps);
    	          return;
    	   }else {
    	       // A checked record whose type is neither trojan nor scanFull reports both lists
    	       // empty.
    	       if(appDbEntity.getType() == ScanModes.TROJAN_TYPE){
    	    	 virusApps.add(appInfo);
    	       }else if(appDbEntity.getType() == ScanModes.scanFull){
    	    	 riskApps.add(appInfo);
    	       }
    	       iScanInstallApp.onScanEnd(virusApps, riskApps);
    	   }
        }else {
        	 Map<String, AppInfo2> appInfoMap = new HashMap<String, AppInfo2>();
        	 appInfoMap.put(appInfo.getAppMd5(), appInfo);
        	 startScan(appInfoMap, iScanInstallApp);
        }
	}

	/**
	 * Builds an AppInfo2 for an archive file, returning null for a missing file, a non-.apk
	 * extension, an unparseable archive, or a whitelisted or security package. A matching stored
	 * record is reused as the base object, so stored fields such as status and type carry over.
	 */
	public AppInfo2 buildAppInfoFromApk(Context context, File apkFile) {
		if (null == apkFile || !apkFile.exists()) {
			return null;
		}
		String extName = FileHashes.getExtension(apkFile.getName());
		if (!".apk".equalsIgnoreCase(extName)) {
			return null;
		}

		String apkPath = apkFile.getPath();
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, 0);
		if (null == packageInfo) {
			return null;
		}

		String pkgName = packageInfo.packageName;
		int versionCode = packageInfo.versionCode;
		 if (PermissionLevels.getInstance().isWhite(pkgName)) {
			return null;
		}

		if (isSecurityApp(pkgName)) {
			return null;
		}
		
		AppInfo2 appInfo = null;
		AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(pkgName,
				versionCode, FileTypes.typeApk);
		// A stored record for the same package and version supplies the MD5 while the archive
		// keeps its stored size and was not modified after the record; otherwise it is hashed.
		String oldMd5 = "";
		if (appDbEntity != null) {
			appInfo = AppInfo2.map2AppInfo(appDbEntity);
			if (PackageScanner.isUnchanged(apkFile, appInfo)) {
				oldMd5 = appInfo.getAppMd5();
			}
		}

		if (appInfo == null) {
			appInfo = new AppInfo2();
		}

		ApplicationInfo applicationInfo = packageInfo.applicationInfo;
		// Pointing both source paths at the archive lets loadLabel and loadIcon read the resources
		// from the file itself, since it is not installed.
		applicationInfo.sourceDir = apkPath;
		applicationInfo.publicSourceDir = apkPath;
		String appName = applicationInfo.loadLabel(pm).toString();
		String appVersionName = packageInfo.versionName;
		long createTime = packageInfo.firstInstallTime;
		int uid = applicationInfo.uid;

		Drawable appIcon = null;
		try {
			appIcon = applicationInfo.loadIcon(pm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String appSize = "" + apkFile.length();
		long updateTime = System.currentTimeMillis();
		// A lastModified of 0 means the time is unavailable, so the current time is used instead.
		if (apkFile.lastModified() != 0) {
			updateTime = apkFile.lastModified();
		}
		String appMd5 = oldMd5;
		if (TextUtils.isEmpty(appMd5)) {
			appMd5 = FileHashes.getFileMd5(apkFile);
		}

		// Both reused and freshly computed hashes are upper-cased, so one archive always yields
		// the same map key and request MD5.
		if(!TextUtils.isEmpty(appMd5)){
			appMd5 = appMd5.toUpperCase();
		}

		AvlLogger.log("AvlScanEngine test Sd Scan:" + apkPath + " : "
				+ appMd5);

		appInfo.setFileType(FileTypes.typeApk);
		appInfo.setUid(uid);
		appInfo.setAppName(appName);
		appInfo.setAppMd5(appMd5);
		appInfo.setPackageName(pkgName);
		appInfo.setAppVersionName(appVersionName);
		appInfo.setAppVersionCode(versionCode);
		appInfo.setAppIcon(appIcon);
		appInfo.setAppSize(appSize);
		appInfo.setFilePath(apkPath);
		appInfo.setCreateTime(createTime);
		appInfo.setUpdateTime(updateTime);

		PackageScanner.applyPermissionLevels(context, appInfo);
		return appInfo;
	}

	/**
	 * Writes the archive's current path to its stored record and applies the same already-checked
	 * low-risk filter as the installed path. It copies stored check status, status and type only
	 * when the path update found an existing record.
	 */
	private AppInfo2 refreshFilePathInfo(AppInfo2 appInfo) {
		boolean isExist = appInfoDao.updateItemFilePath(appInfo);
		AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(appInfo.getPackageName(), 
				appInfo.getAppVersionCode() ,  appInfo.getFileType());
			        
			if (appInfo.getCheckStatus() != ToggleStates.off
					&& appDbEntity.getType() != ScanModes.TROJAN_TYPE
					&& appInfo.getSecurityLevel() <= ScanLevels.levelLow) {
				return null;
			}
			
			if(isExist){
		        appInfo.setCheckStatus(appDbEntity.getCheckStatus());
		        appInfo.setStatus(appDbEntity.getStatus());
		        appInfo.setType(appDbEntity.getType());
			}
        
		return appInfo;
	}

	/**
	 * Only the keys of appFiles, the paths, are used. Copies of the same APK share an MD5, so they
	 * collapse into one map entry before the scan.
	 */
	public void scanApkFiles(Map<String, Integer> appFiles,
			IScanInstallApp iScanInstallApp) {
		Map<String, AppInfo2> appInfoMap = new HashMap<String, AppInfo2>();
		for (String apkPath : appFiles.keySet()) {
			File apkFile = new File(apkPath);
			AppInfo2 appInfo = buildAppInfoFromApk(context, apkFile);
			if (appInfo != null) {
				AppInfo2 samePackageInfo = refreshFilePathInfo(appInfo);
				if (samePackageInfo != null) {
					appInfoMap.put(samePackageInfo.getAppMd5(),
							samePackageInfo);
				}
			}
		}  
		startScan(appInfoMap, iScanInstallApp);
	}

	/**
	 * The three session steps must run in this order, because doScan consumes the queues that
	 * prepareScanInput builds, and notifyScanEnd reports what doScan classified.
	 */
	public void startScan(Map<String, AppInfo2> appInfoMap,
			IScanInstallApp iScanInstallApp) {
		ScanSession scanSession = new ScanSession(appInfoMap, iScanInstallApp);
		scanSession.prepareScanInput();
		scanSession.doScan();
		scanSession.notifyScanEnd();
	}

	/**
	 * State for one scan run. pendingApps and cloudRequests grow together, so index i in both
	 * lists names the same app. changedApps collects, by MD5, every app whose type or check status
	 * changed and is persisted once at the end.
	 */
	public class ScanSession {
		ScanResult result = new ScanResult();
		List<AppInfo2> pendingApps = new ArrayList<AppInfo2>();
		List<AppScanInfo> cloudRequests = new ArrayList<AppScanInfo>();
		final Map<String, AppInfo2> changedApps = new HashMap<String, AppInfo2>();
		boolean usedLocalScan = false;
		Map<String, AppInfo2> appsByMd5;
		IScanInstallApp listener;
		final int batchSize = 199;

		public ScanSession(Map<String, AppInfo2> appInfoMap,
				IScanInstallApp iScanInstallApp) {
			this.appsByMd5 = appInfoMap;
			this.listener = iScanInstallApp;
		}

		/**
		 * Skips ignored apps. When the stored check status is off, the most recent record of
		 * another version is consulted, and an ignore on that version also suppresses this one.
		 * The app is then marked scanFull and added to the risk list.
		 */
		private void addToRiskList(AppInfo2 appInfo, CloudAppInfo cloudAppInfo) {
			if (AppScanEngine.this.isAppRiskIgnored(appInfo)) {
				return;
			}

			AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(
					appInfo.getPackageName(), appInfo.getAppVersionCode(),
					appInfo.getFileType());
			if (appDbEntity != null
					&& appDbEntity.getCheckStatus() == ToggleStates.off) { // 获取历史检查结果
				AppInfo2 recentApp = appInfoDao
						.queryRecentAppBypkgAndExcludeVersion(
								appInfo.getPackageName(),
								appInfo.getAppVersionCode(),
								appInfo.getFileType());
				if (recentApp != null
						&& AppScanEngine.this.isAppRiskIgnored(recentApp)) {
					return;
				}
			}
			
			if (appInfo.getType() != ScanModes.scanFull) {
				appInfo.setType(ScanModes.scanFull);
				changedApps.put(appInfo.getAppMd5(), appInfo);
			}
			result.riskApps.add(appInfo);
		}

		/**
		 * Marks the app as a trojan and clears its permission level. When there is no cloud data,
		 * it fills the virus details from local values, using the app name as the virus name and
		 * an empty category.
		 */
		private void addToVirusList(AppInfo2 appInfo, CloudAppInfo cloudAppInfo) {
			if (AppScanEngine.this.isAppRiskIgnored(appInfo)) {
				return;
			}
			if (appInfo.getType() != ScanModes.TROJAN_TYPE) {
				appInfo.setType(ScanModes.TROJAN_TYPE);
				changedApps.put(appInfo.getAppMd5(), appInfo);
			}
			PermissionLevels.getInstance()
					.clearLevel(appInfo.getPackageName());
			if (cloudAppInfo != null) {
				VirusAppInfo virusAppInfo = new VirusAppInfo();
				virusAppInfo.category = cloudAppInfo.category;
				virusAppInfo.md5 = cloudAppInfo.md5;
				virusAppInfo.score = cloudAppInfo.score;
				virusAppInfo.virusName = cloudAppInfo.virusName;
				appInfo.virusAppInfo = virusAppInfo;
			} else {
				VirusAppInfo virusAppInfo = new VirusAppInfo();
				virusAppInfo.category = "";
				virusAppInfo.md5 = appInfo.getAppMd5();
				virusAppInfo.score = appInfo.getScore();
				virusAppInfo.virusName = appInfo.getAppName();
				appInfo.virusAppInfo = virusAppInfo;
			}
			result.virusApps.add(appInfo);
		}

		private void addCloudRequest(AppInfo2 appInfo) {
			AppScanInfo cloudScanInfo = new AppScanInfo();
			cloudScanInfo.packageName = appInfo.getPackageName();
			cloudScanInfo.MD5 = appInfo.getAppMd5();
			cloudScanInfo.size = appInfo.getAppSize();
			cloudRequests.add(cloudScanInfo);
			pendingApps.add(appInfo);
		}

		/**
		 * Each app takes the first matching route: ignored and whitelisted apps are skipped,
		 * blacklisted apps go straight to the virus list without a request, and all others are
		 * queued for cloud lookup.
		 */
		public void prepareScanInput() {
			AvlLogger.log("AvlScanEngine:prepareDoScanInput");
			if (appsByMd5 == null) {
				return;
			}

			for (AppInfo2 appInfo : appsByMd5.values()) {
				if (AppScanEngine.this.isAppRiskIgnored(appInfo)) {
					AvlLogger.log("AvlScanEngine:isIgnoreRisk :"
							+ appInfo.getPackageName());
					continue;
				}
				if (PermissionLevels.getInstance().isWhite(
						appInfo.getPackageName())) {
					AvlLogger.log("AvlScanEngine:filterWhiteList :"
							+ appInfo.getPackageName());
					continue;
				}
				if (PermissionLevels.getInstance().isBlack(
						appInfo.getPackageName())) {
					CloudAppInfo cloudAppInfo = new CloudAppInfo();
					cloudAppInfo.appId = appInfo.getPackageName();
					cloudAppInfo.md5 = appInfo.getAppMd5();
					cloudAppInfo.security_level = RiskLevels.virusLevel;
					AvlLogger.log("AvlScanEngine:addVirus :"
							+ appInfo.getPackageName());
					addToVirusList(appInfo, null);
					continue;
				}
				AvlLogger.log("AvlScanEngine:prepareNetScanInfo :"
						+ appInfo.getPackageName());
				addCloudRequest(appInfo);
			}
		}

		/**
		 * Fallback verdict for an app with no usable cloud answer. Ignored apps and apps below mid
		 * security level are left out. A stored or most recent other-version trojan verdict makes
		 * it a virus; otherwise it becomes a risk.
		 */
		private void classifyLocally(AppInfo2 appInfo) {
			if (AppScanEngine.this.isAppRiskIgnored(appInfo)) {
				return;
			}

			if (appInfo.getSecurityLevel() < ScanLevels.levelMid) {
				return;
			}

			AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(
					appInfo.getPackageName(), appInfo.getAppVersionCode(),
					appInfo.getFileType());
			if (appDbEntity != null
					&& appDbEntity.getCheckStatus() == ToggleStates.off) { // 获取历史检查结果
				AppInfo2 recentApp = appInfoDao
						.queryRecentAppBypkgAndExcludeVersion(
								appInfo.getPackageName(),
								appInfo.getAppVersionCode(),
								appInfo.getFileType());
				if (recentApp != null
						&& AppScanEngine.this.isAppRiskIgnored(recentApp)) {
					return;
				}

				if (recentApp != null
						&& recentApp.getType() == ScanModes.TROJAN_TYPE) {
					addToVirusList(appInfo, null);
					return;
				}
			}
			
			if(appDbEntity != null && appDbEntity.getType() == ScanModes.TROJAN_TYPE){
				 addToVirusList(appInfo, null);
			}else {
			     addToRiskList(appInfo, null);
			}
		}

		/**
		 * Classifies every pending app locally, then reports and persists the results in the same
		 * way notifyScanEnd does.
		 */
		private void applyLocalResults() {
			for (AppInfo2 appInfo : pendingApps) {
				classifyLocally(appInfo);
			}
			listener.onScanEnd(result.virusApps, result.riskApps);
			appInfoDao.updateAllStatusAndType(changedApps);
		}

		/**
		 * Entries without an MD5 cannot be matched to a pending app and are skipped. A payment
		 * category also sets the payment permission level for the app id. A later entry with the
		 * same MD5 replaces an earlier one.
		 */
		private void cacheCloudResults(List<CloudAppInfo> cloudInfos) {
			for (CloudAppInfo cloudAppInfo : cloudInfos) {
				if (TextUtils.isEmpty(cloudAppInfo.md5)) {
					continue;
				}

				if ("payment".equalsIgnoreCase(cloudAppInfo.category)) {
					PermissionLevels.getInstance().setPaymentLevel(
							cloudAppInfo.appId);
				}
				cloudResultsByMd5.put(cloudAppInfo.md5, cloudAppInfo);
			}
		}

		private List<CloudAppInfo> scanInCloudBatches() {
			List<CloudAppInfo> cloudInfos = new ArrayList<CloudAppInfo>();
			// Batches hold at most 199 requests. With 398 requests, batchCount is 3: batches run [0,199)
			// and [199,398), and the third start of 398 breaks out. With 200 requests, batches run
			// [0,199) and [199,200).
			int batchCount = (cloudRequests.size() / batchSize) + 1;
			for (int i = 0; i < batchCount; i++) {
				int start = i * batchSize;
				if (start >= cloudRequests.size()) {
					break;
				}
				int end = start + batchSize;
				if (cloudRequests.size() > end) {
				} else {
					end = cloudRequests.size();
				}

				List<AppScanInfo> subList = cloudRequests.subList(start, end);

				// 给服务器传数据
				List<CloudAppInfo> cloudInfo = scanInCloud(subList);
				// A batch whose call returns null adds nothing, while the results of the other
				// batches are still merged.
				if (cloudInfos != null && cloudInfo != null) {
					cloudInfos.addAll(cloudInfo);
				}
				AvlLogger.log("scan time:" + start + " " + end);
			}

			return cloudInfos;
		}

		/**
		 * Cloud or local-blacklist verdicts for this session, keyed by MD5 and read by
		 * applyCloudResults.
		 */
		Map<String, CloudAppInfo> cloudResultsByMd5 = new HashMap<String, CloudAppInfo>();

		/**
		 * With cloud lookup disabled, requests are matched against the local blacklist instead,
		 * and usedLocalScan makes applyCloudResults also weigh stored verdicts. With no requests,
		 * an empty result list still runs applyCloudResults over the empty pending list.
		 */
		public void doScan() {
			AvlLogger.log("AvlScanEngine:doScan");
			List<CloudAppInfo> cloudInfos;
			if (cloudRequests.size() > 0) {
				if (!CloudUtils.isCloudEnabled(context)) {
					cloudInfos = matchLocalBlackList(cloudRequests);
					this.usedLocalScan = true;
					AvlLogger.log("AvlScanEngine:doLocalScanRisk:");
				} else {
					cloudInfos = scanInCloudBatches();
					AvlLogger.log("AvlScanEngine:doCloudScanRisk"); // 获取超时，未获取到数据
					if (cloudInfos == null) {
						this.usedLocalScan = true; // 用本地扫描结果
						cloudInfos = matchLocalBlackList(cloudRequests);
						AvlLogger.log("AvlScanEngine: time out doLocalScanRisk");
					}
				}
			} else {
				cloudInfos = new ArrayList<CloudAppInfo>();
			}

			if (cloudInfos == null) {
				applyLocalResults();
			} else {
				cacheCloudResults(cloudInfos);
				applyCloudResults();
			}
		}

		/**
		 * Every pending app is marked checked. Missing verdicts fall back to classifyLocally, and
		 * security-level verdicts add nothing. A risk verdict is split by score: with risk 40 and
		 * danger 80, a score of 25 is skipped, 90 becomes a virus, and 60 or 0 becomes a risk if
		 * the security level is at least mid.
		 */
		void applyCloudResults() {
			for (AppInfo2 appInfo : pendingApps) {
				if (appInfo.getCheckStatus() != ToggleStates.on) {
					appInfo.setCheckStatus(ToggleStates.on);
					changedApps.put(appInfo.getAppMd5(), appInfo);
				}

				String appMd5 = appInfo.getAppMd5();
				CloudAppInfo cloudAppInfo = cloudResultsByMd5.get(appMd5);
				if (cloudAppInfo == null) {
					AvlLogger.log("AvlScanEngine docloud scan lost data:"
							+ appInfo.getPackageName());
					classifyLocally(appInfo);
					continue;
				} else if (RiskLevels.securityLevel
						.equalsIgnoreCase(cloudAppInfo.security_level)) {
				} else if (RiskLevels.virusLevel
						.equalsIgnoreCase(cloudAppInfo.security_level)) {
					addToVirusList(appInfo, cloudAppInfo);
				} else if (RiskLevels.riskLevel
						.equalsIgnoreCase(cloudAppInfo.security_level)) {
					int score = cloudAppInfo.score;
					int virusScore = AvlConfigLoader.getConfig(context)
							.getAvlScore().getDanger();
					int riskScore = AvlConfigLoader.getConfig(context)
							.getAvlScore().getRisk();
					if (score > 0 && score < riskScore) {
						AvlLogger.log("AvlScanEngine绝对安全的分数" + score);
						continue;
					} else if (virusScore > 0 && score > virusScore) {
						addToVirusList(appInfo, cloudAppInfo);
					} else {
						if(appInfo.getSecurityLevel() >= ScanLevels.levelMid)
						   addToRiskList(appInfo, cloudAppInfo);
					}
				} else {
					// Unknown verdicts from the local blacklist reapply any stored trojan or
					// scanFull type before the security-level check.
					if (usedLocalScan) {
						AppDbEntity appDbEntity = appInfoDao.getAppDbEntity(
								appInfo.getPackageName(),
								appInfo.getAppVersionCode(),
								appInfo.getFileType()); // 获取历史检查结果
						if (appDbEntity != null
								&& appDbEntity.getType() == ScanModes.TROJAN_TYPE) {
							addToVirusList(appInfo, null);
							continue;
						} else if (appDbEntity != null
								&& appDbEntity.getType() == ScanModes.scanFull) {
							addToRiskList(appInfo, null);
							continue;
						}
					}
					if(appInfo.getSecurityLevel() >= ScanLevels.levelMid)
					 addToRiskList(appInfo, cloudAppInfo);
				}
			}
		}

		/**
		 * Reports the final virus and risk lists, then persists every changed app in one DAO call.
		 */
		public void notifyScanEnd() {
			listener.onScanEnd(result.virusApps, result.riskApps);
			appInfoDao.updateAllStatusAndType(changedApps);
		}
	}

	/**
	 * Builds a verdict for each request with a non-empty package name. Each signature is the
	 * upper-cased MD5 of the package name, an underscore and the app MD5. Blacklist hits become
	 * virus-level entries named by the stored virus name, and the rest become unknown-level.
	 * Requests are keyed by package name, so duplicate packages keep only the last. Null input
	 * returns null.
	 */
	private List<CloudAppInfo> matchLocalBlackList(List<AppScanInfo> cloudRequests) {
		List<CloudAppInfo> cloudInfos = new ArrayList<CloudAppInfo>();
		if (cloudRequests == null) {
			return null;
		}

		List<String> signs = new ArrayList<String>();
		Map<String, AppScanInfo> items = new HashMap<String, AppScanInfo>();
		for (AppScanInfo info : cloudRequests) {
			if (!TextUtils.isEmpty(info.packageName)) {
				items.put(info.packageName, info);
				String sign = HashUtils.md5(
						info.packageName + "_" + info.MD5)
						.toUpperCase();
				AvlLogger.log("sign:" + info.packageName + "_" + info.MD5 + "  "
						+ sign);
				signs.add(sign);
			}
		}

		List<BlackDbEntity> blacks = blackAppDao.batchQuery(signs);
		if (blacks != null) {
			for (BlackDbEntity blackDbEntity : blacks) {
				// Removing the matched request guarantees that it is not also reported as unknown
				// in the loop below.
				AppScanInfo appInfo = items.remove(blackDbEntity.pkg);
				if (appInfo != null) {
					CloudAppInfo cloudAppInfo = new CloudAppInfo();
					cloudAppInfo.appId = appInfo.packageName;
					cloudAppInfo.md5 = appInfo.MD5;
					cloudAppInfo.virusName = blackDbEntity.vname;
					cloudAppInfo.security_level = RiskLevels.virusLevel;
					cloudInfos.add(cloudAppInfo);
				}
			}
		}

		for (Map.Entry<String, AppScanInfo> entry : items.entrySet()) {
			AppScanInfo scanInfo = entry.getValue();
			if (scanInfo != null) {
				CloudAppInfo cloudAppInfo = new CloudAppInfo();
				cloudAppInfo.appId = scanInfo.packageName;
				cloudAppInfo.md5 = scanInfo.MD5;
				cloudAppInfo.security_level = RiskLevels.unknownLevel;
				cloudInfos.add(cloudAppInfo);
			}
		}
		return cloudInfos;
	}

	/**
	 * Sends one batch and returns null for any failure: no response, an unparsable envelope, a
	 * nonzero code, empty data, or data that Gson cannot read as a list.
	 */
	private List<CloudAppInfo> scanInCloud(List<AppScanInfo> cloudRequests) {
		if (cloudRequests == null) {
			return null;
		}
		String jsonResult = CloudScanClient.buildCloudRequest(context, cloudRequests);

		if (jsonResult == null) {
			return null;
		}
		ApiResponse response = CloudUtils.parseResponse(jsonResult);
		if (response == null || response.code != 0) {
			return null;
		}

		String responseData = response.data;
		if (TextUtils.isEmpty(responseData)) {
			return null;
		}

		List<CloudAppInfo> cloudInfos;
		try {
			// The anonymous TypeToken subclass carries the generic List<CloudAppInfo> type, which
			// Gson needs in order to build the list elements.
			cloudInfos = CloudScanClient.gson.fromJson(responseData,
					new TypeToken<List<CloudAppInfo>>() {
					}.getType());
		} catch (Exception e) {
			return null;
		}
		if (cloudInfos == null) {
			return null;
		}

		return cloudInfos;
	}
}
