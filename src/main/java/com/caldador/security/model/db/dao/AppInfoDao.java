/*
 * Keeps scanned-app records in the AppInfoDao2 table and mirrors them in two maps: mAllApps, keyed
 * by package, version and file type, and mRecentApps, keyed by package alone. init fills mAllApps
 * from the table and must run before anything that uses mDataBase. Lookups try a map first, fall
 * back to the table and cache what they find. Update methods compare the incoming AppInfo2 with
 * the cached entity and write to the table only when something differs. The batch updaters pass
 * each item through updateItemStatusAndType inside a Runnable given to Scheduler.execute.
 */
package com.caldador.security.model.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.caldador.security.model.db.AvlSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.Scheduler;

import app.result.AppInfoDao2;
import app.scan.model.AppInfo2;
import app.scan.model.AppDbEntity;

public class AppInfoDao {
	Context mContext;
	AppInfoDao2 mDataBase;
	private static AppInfoDao mInstance;
	/**
	 * init replaces this with the map from queryAllInstalledApp, or with a fresh empty map when
	 * that returns null.
	 */
	private Map<String,AppDbEntity> mAllApps = new HashMap<String, AppDbEntity>();
	private Map<String,AppDbEntity> mRecentApps = new HashMap<String, AppDbEntity>();
	private AppInfoDao(Context context){
		mContext = context;
	}
	public static AppInfoDao getInstance(Context context){
		if(mInstance == null){
			mInstance = new AppInfoDao(context);
		}
		return mInstance;
	}
	public int getScanTotalNum(){
		// Counts cached entities, including those added later by lookups and updates, not only the
		// rows loaded in init.
		return mAllApps == null ? 0 : mAllApps.size();
	}
	/**
	 * 数据库初始化
	 */
	public void init(){
		mDataBase = new AppInfoDao2(AvlSQLiteOpenHelper.getInstance(mContext));
		mAllApps = mDataBase.queryAllInstalledApp();
		if(mAllApps == null){
			mAllApps = new HashMap<String, AppDbEntity>();
		}
	}
	public synchronized int queryCountAppByTime(final long time){
		return mDataBase.queryCountAppByTime(time);
	}
	/**
	 * Checks the cache, then the database, and caches any entity found. Returns null when neither
	 * has it.
	 */
	public AppDbEntity getAppDbEntity(String packageName,int version,int fileType){
		String key = AppInfoDao2.getAppInfoKey(packageName, version, fileType);
	    AppDbEntity app = mAllApps.get(key);
	    if(app == null){
	    	app = mDataBase.queryAppByPkg(packageName, version, fileType);
	    }
	    if(app != null){
	    	mAllApps.put(key, app);
	    }
	    return app;
	}
	
	/**
	 * 更新数据
	 * 
	 * @param info
	 */
	public synchronized void updateOrInsertItem(AppInfo2 info) {

		AppDbEntity app = null;
		// Both branches build a fresh entity from info, so the cache ends up holding that new
		// object rather than the one found.
		if (getAppDbEntity(info.getPackageName(),
				info.getAppVersionCode(), info.getFileType()) == null) {
			app = AppInfo2.map2AppEntity(info);
			mDataBase.addItem(app);
		} else {
			app = AppInfo2.map2AppEntity(info);
			mDataBase.updateItem(app);
		}

		mAllApps.put(AppInfoDao2.getAppInfoKey(info.getPackageName(),
				info.getAppVersionCode(), info.getFileType()), app);
	}

	/**
	 * 更新item的pkg状态
	 * 
	 * @param info
	 * @return 是否更新
	 */
	public synchronized boolean updateItemStatusAndType(AppInfo2 info) {
		boolean isUpdate = true;
		AppDbEntity app = getAppDbEntity(info.getPackageName(),
				info.getAppVersionCode(), info.getFileType());
		if (app == null) {
			app = AppInfo2.map2AppEntity(info);
			mDataBase.addItem(app);
			// Called only to fill mRecentApps for the package; its return value is unused. A newly
			// inserted entity makes the method return true.
			queryRecentAppBypkgAndExcludeVersion(
					info.getPackageName(), info.getAppVersionCode(),
					info.getFileType());
			mAllApps.put(AppInfoDao2.getAppInfoKey(app.getPackageName(),
					app.getAppVersionCode(), info.getFileType()), app);
		} else {
			// When status, check status and type all match, nothing is written and false is
			// returned. Any difference updates the cached entity in place and in the table, and
			// makes it the package's recent entry.
			if ((app.getStatus() == info.getStatus()
					&& app.getCheckStatus() == info.getCheckStatus() && app
						.getType() == info.getType())) {
				isUpdate = false;
			} else {
				app.setStatus(info.getStatus());
				app.setCheckStatus(info.getCheckStatus());
				app.setType(info.getType());
				mDataBase.updateItemStatusAndType(app);
				mRecentApps.put(app.getPackageName(), app);
				mAllApps.put(AppInfoDao2.getAppInfoKey(app.getPackageName(),
						app.getAppVersionCode(), app.getFileType()), app);
			}
		}

		return isUpdate;
	}
	
	/**
	 * 并发更新所有扫描的数据
	 * 
	 * @param appInfos
	 */
	public synchronized void updateAllStatusAndType(
			final Map<String, AppInfo2> appInfos) {
		Scheduler.execute(new Runnable() {

			@Override
			public void run() {
				// Each call takes this object's lock inside updateItemStatusAndType, so other
				// synchronized calls wait between items rather than for the whole loop; the
				// per-item results are discarded.
				for (AppInfo2 item : appInfos.values()) {
					updateItemStatusAndType(item);
				}
			}
		});
	}
	
	public void updateAppState(final List<AppInfo2> appData){
		Scheduler.execute(new Runnable() {
			@Override
			public void run() {
				for (AppInfo2 item : appData) {
					updateItemStatusAndType(item);
				}
			}
		});
	}
	
	
	/**
	 * 根据包名获取被忽略的安装程序
	 * 
	 * @param pkg
	 * @return
	 */
	public synchronized AppInfo2 queryIgnoreInstalledAppByPkg(String pkg) {
		AppDbEntity item = mDataBase.queryIgnoreAppByPkg(pkg);
		return AppInfo2.map2AppInfo(item); 
	}
	
	/**
	 * 根据app状态查询数据库中的app
	 * 
	 * @param status
	 * @return
	 */
	public synchronized Map<String,AppInfo2> queryAppByState(int status) {
		return mDataBase.queryAppByState(status);
	}
	
	/**
	 * 查询最新的扫描出来的app
	 * 
	 * @param version
	 *            不查询此版本
	 * @return
	 */
	public synchronized AppInfo2 queryRecentAppBypkgAndExcludeVersion(String pkg,int version,int fileType) {
		if (TextUtils.isEmpty(pkg)) {
			return null;
		}
		// Lookup order is the recent map, then the table with the given version excluded, then
		// this exact version via getAppDbEntity.
		AppDbEntity item = mRecentApps.get(pkg);
		if(item == null){
			item = mDataBase.queryRecentAppBypkgAndExcludeVersion(pkg, version, fileType);
			if(item != null){
				mRecentApps.put(pkg, item);
			}else{
				item = getAppDbEntity(pkg,version,fileType);
				// The fallback is stored even when null, and HashMap.get then returns null, so the
				// next call for the package queries again.
				mRecentApps.put(pkg, item);
			}
			
		}
		return AppInfo2.map2AppInfo(item);
	}
	
	/**
	 * 更新item的filepath
	 * 
	 * @param info
	 * @return 是否更新
	 */   
	public synchronized boolean updateItemFilePath(AppInfo2 info) {
		boolean isUpdate = false;
		// A null or empty new path means no change, and false is returned.
		if(!TextUtils.isEmpty(info.getFilePath())){
			AppDbEntity app = getAppDbEntity(info.getPackageName(), info.getAppVersionCode(), info.getFileType());
			if(app == null){
				app = AppInfo2.map2AppEntity(info);
				mDataBase.addItem(app);
				isUpdate = true;
				mAllApps.put(AppInfoDao2.getAppInfoKey(app.getPackageName(), app.getAppVersionCode(), app.getFileType()), app);
			}else{
				String oldPath = app.getFilePath();
				// A null or empty old path compares as "", and case is ignored, so "/SDCARD/a.apk"
				// against "/sdcard/a.apk" writes nothing.
				if (!(TextUtils.isEmpty(oldPath) ? "" : oldPath)
						.equalsIgnoreCase(info.getFilePath())) {
					isUpdate = true;
					app.setFilePath(info.getFilePath());
					mAllApps.put(AppInfoDao2.getAppInfoKey(app.getPackageName(), app.getAppVersionCode(), app.getFileType()), app);
					mDataBase.updateItemFilePath(app);
				}
			}
		}
		return isUpdate;
	}
	
	
}
