/*
 * Stores per-app history rows in the app_history table and keeps an in-memory map of beans keyed
 * by package name and status. Reads go through getHistoryBean, which tries the map first and
 * otherwise queries the newest matching row. Writes through addItem and updateItem refresh the map
 * after touching the table. addOrUpdateItem ties these together: it looks a pair up first, then
 * chooses an insert or an update. Every public method is synchronized on the instance, so cache
 * and table changes made through one instance do not interleave.
 */
package com.caldador.security.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.result.AvlConstants;
import app.result.BaseDbTable;
import app.core.data.model.AppHistoryBean;

public class AppHistoryDatabase extends BaseDbTable {

	public static final String TABLE_NAME = "app_history";
	public static final String KEY_ID = "id";
	public static final String KEY_TIME_UPDATE = "update_time";
	public static final String KEY_PKG = "pkg";
	public static final String KEY_NAME = "app_name";
	public static final String KEY_STATUS = "status";
	public static final String KEY_VER_NAME = "app_ver_name";
	public static final String KEY_VER_CODE = "app_ver_code";
	public static final String KEY_SIZE = "size";

	/**
	 * Keyed by getKey(pkg, status). addItem and updateItem fill it and getHistoryBean reads it;
	 * beans found by that method's query are not added.
	 */
	Map<String, AppHistoryBean> mCaches;

	/**
	 * Used by AvlSQLiteOpenHelper.onCreate. id is an INTEGER PRIMARY KEY, so SQLite assigns it
	 * when addItem leaves it out, and nothing in the schema makes pkg plus status unique.
	 */
	public static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PKG
			+ " TEXT," + KEY_NAME + " TEXT," + KEY_STATUS + " INTEGER,"
			+ KEY_VER_NAME + " TEXT," + KEY_SIZE + " INTEGER," + KEY_VER_CODE + " INTEGER,"+ KEY_TIME_UPDATE + " INTEGER"
					+ ")";

	public AppHistoryDatabase(SQLiteOpenHelper dbHelper) {
		super(dbHelper);
		mCaches = new HashMap<String, AppHistoryBean>();
	}

	@Override
	protected AppHistoryBean mappingCursor(Cursor cur) {
		AppHistoryBean item = new AppHistoryBean();
		item.setId(cur.getLong(cur.getColumnIndex(KEY_ID)));
		item.setPackageName(cur.getString(cur.getColumnIndex(KEY_PKG)));
		item.setAppName(cur.getString(cur.getColumnIndex(KEY_NAME)));
		item.setStatus(cur.getInt(cur.getColumnIndex(KEY_STATUS)));
		item.setUpdateTime(cur.getLong(cur.getColumnIndex(KEY_TIME_UPDATE)));
		item.setAppSize(cur.getString(cur.getColumnIndex(KEY_SIZE)));
		item.setAppVersionCode(cur.getInt(cur.getColumnIndex(KEY_VER_CODE)));
		item.setAppVersionName(cur.getString(cur.getColumnIndex(KEY_VER_NAME)));
		return item;
	}

	@Override
	protected String tableName() {
		return TABLE_NAME;
	}
	public synchronized AppHistoryBean getHistoryBean(final String pkg,final int status){
		AppHistoryBean bean = null;
		final String key = getKey(pkg, status);
		bean = mCaches.get(key);
		if (bean == null) {
			SQLiteDatabase readableDatabase = null;
			try {
				readableDatabase = openReadableDB();
				// When several rows share the pair, for instance after repeated addItem calls, the
				// row with the largest update_time is returned.
				String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE "
						+ KEY_STATUS + " = ? AND " + KEY_PKG + " = ?"
						+ " order by " + KEY_TIME_UPDATE + " desc limit 1";
				final Cursor cur = readableDatabase.rawQuery(sqlStr,
						new String[] { String.valueOf(status), pkg });
				if (cur != null) {
					while (cur.moveToNext()) {
						bean = this.mappingCursor(cur);
						if (bean != null) {
							break;
						}
					}
					cur.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				free(null);
			}

		}

		return bean;
	}
	public synchronized List<AppHistoryBean> getHistoryData(){
		List<AppHistoryBean> history = new ArrayList<AppHistoryBean>();
		SQLiteDatabase readableDatabase = null;
		try {
			readableDatabase = openReadableDB();
			// Lists every row whose status differs from statusRemoved, newest update first,
			// without consulting the cache; a failed query leaves the list empty.
			String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE "
					+ KEY_STATUS + " != " + AvlConstants.AppStatuses.statusRemoved
					+ " order by " + KEY_TIME_UPDATE + " desc ";
			final Cursor cur = readableDatabase.rawQuery(sqlStr, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					history.add(this.mappingCursor(cur));
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			free(null);
		}
		return history;
	}
	
	public synchronized void addOrUpdateItem(AppHistoryBean item){
		// Null items are ignored. The existence check goes through getHistoryBean, so a pair found
		// only in the cache counts as existing and leads to an update.
		if(item != null)
			if (getHistoryBean(item.getPackageName(), item.getStatus()) == null) {
				addItem(item);
			} else {
				updateItem(item);
			}
	}
	public synchronized void updateItem(AppHistoryBean item) {
		final ContentValues values = new ContentValues();
		// Only update time, version code, version name and size are written; pkg, status and
		// app_name keep their stored values, and every row with the pair is changed.
		values.put(KEY_TIME_UPDATE, item.getUpdateTime());
		values.put(KEY_VER_CODE, item.getAppVersionCode());
		values.put(KEY_VER_NAME, item.getAppVersionName());
		values.put(KEY_SIZE, item.getAppSize());
		SQLiteDatabase writeableDatabase = null;
		try {
			writeableDatabase = openWriteableDB();
			writeableDatabase.beginTransaction();
			writeableDatabase
					.update(TABLE_NAME, values,
							KEY_PKG + " = ? AND " + KEY_STATUS + " = ? ",
							new String[] { item.getPackageName(),
									item.getStatus() + "" });
			writeableDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDatabase != null) {
				writeableDatabase.endTransaction();
			}
		}
		// The passed bean becomes the cached entry for its pair, so later getHistoryBean calls
		// return it without a query.
		mCaches.put(getKey(item.getPackageName(), item.getStatus()), item);
	}
	/**
	 * Inserts without checking for an existing row. The cache entry for the pair is overwritten
	 * once the row is written.
	 */
	public synchronized void addItem(AppHistoryBean item){
		final ContentValues values = new ContentValues();
		values.put(KEY_PKG, item.getPackageName());
		values.put(KEY_STATUS, item.getStatus());
		values.put(KEY_SIZE, item.getAppSize());
		values.put(KEY_TIME_UPDATE, item.getUpdateTime());
		values.put(KEY_NAME, item.getAppName());
		values.put(KEY_VER_NAME, item.getAppVersionName());
		values.put(KEY_VER_CODE, item.getAppVersionCode());
		SQLiteDatabase writeableDatabase = null;
		try {
			writeableDatabase = openWriteableDB();
			writeableDatabase.beginTransaction();
			writeableDatabase.insert(TABLE_NAME, null, values);
			writeableDatabase.setTransactionSuccessful();
			// Placed inside the try after the insert, so a thrown exception leaves the map
			// unchanged.
			mCaches.put(getKey(item.getPackageName(), item.getStatus()), item);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writeableDatabase != null) {
				// endTransaction commits only when setTransactionSuccessful ran before it;
				// otherwise the insert is rolled back.
				writeableDatabase.endTransaction();
			}
		}
	}
	/**
	 * For example, pkg "com.example.app" with status 2 gives "com.example.app_2"; a null pkg gives
	 * "null_2".
	 */
	private static String getKey(String pkg,int status){
		return pkg + "_" + status;
	}
	 
	public synchronized AppHistoryBean queryAppByPkgAndVersion(String pkg,int ver){
		 if(TextUtils.isEmpty(pkg)){
			 return null;
		 }
		 SQLiteDatabase readableDB = null;
    	 try{
    		 readableDB = openReadableDB();
			 // ver is an int, so concatenating it adds only digits, while pkg is bound as an
			 // argument. Returns null for an empty package name, no match or a failure. With
			 // several matches, the first row the cursor yields is used, since the query has no
			 // ORDER BY.
			 String sqlStr = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_PKG + " = ? AND " + KEY_VER_CODE + " = " + ver ;
			 final Cursor cur = readableDB.rawQuery(sqlStr, new String[] { pkg });
			 if (cur == null) {
					return null;
			}
			if (!cur.moveToNext()) {
					cur.close();
					return null;
			}
			final AppHistoryBean bean = mappingCursor(cur);
			cur.close();
			return bean;
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
    	 finally {
			free(null);
		 }
		
		return null;
	 
	}
}
