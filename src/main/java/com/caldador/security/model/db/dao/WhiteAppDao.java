/*
 * Answers whether a package is listed in the t_avl_w table of the database from DatabaseManager,
 * and treats the running app's own package as always listed. isSecurity caches a yes or no per
 * package. queryBypkgs checks many packages in one IN query without caching.
 */
package com.caldador.security.model.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.security.util.AvlLogger;
import app.result.DatabaseManager;

public class WhiteAppDao {
	
	Map<String,Integer> mWhiteMaps;
	public WhiteAppDao(Context context){
		mContext = context;
		mWhiteMaps = new HashMap<String, Integer>();
	}
	/**
	 * Field initializers run before the constructor body, so the constructor's assignment
	 * overwrites this null.
	 */
	Context mContext = null;
	public final String TB = "t_avl_w";
	public final String KEY_WID = "wid";
	public final String KEY_PKG = "pkg";
	
	public boolean isSecurity(String pkg){
		
		if(mContext.getPackageName().equalsIgnoreCase(pkg)){
			return true;
		}
		
		Integer value = mWhiteMaps.get(pkg);
		// Once a query completes, the answer is cached as 1 or 0 and later calls skip the
		// database. An unavailable database or a query exception returns false without caching.
		if(value == null){
			 SQLiteDatabase readableDB = DatabaseManager.getInstance(mContext).getDatabase();
			 if(readableDB == null){
				 return false;
			 }
			 final String[] columns = new String[] { KEY_WID } ;
			 final String selection = KEY_PKG + "=?";
			 final String[] selectionArgs = new String[] { pkg };
			 final Cursor cur;
			 try{
				 cur =  readableDB.query(TB,columns,selection, selectionArgs,null,null,null);
				 if(cur != null && cur.getCount() > 0){
					mWhiteMaps.put(pkg, 1);
					AvlLogger.log(":isSecurity" + pkg);
					cur.close();
					return true;
				 }else{
					 mWhiteMaps.put(pkg, 0);
					 if(cur != null){
						 cur.close();
					 }
				 }
				
			 }catch(Exception e){

			 }
			return false;
		}else{
			return (value.intValue() == 0 ? false : true);
		}
	}

	public List<String> queryBypkgs(List<String> whitelist){
		List<String> apps = new ArrayList<String>();
		 SQLiteDatabase readableDB = DatabaseManager.getInstance(mContext).getDatabase();
		 if(readableDB != null){
			 // Quoted the same way as in BlackAppDao.batchQuery, but nothing here catches errors,
			 // so the malformed SQL from an empty list throws to the caller. Returns the pkg value
			 // of each matching row.
			 String condition = "(";
			 Iterator<String> it = whitelist.iterator();
			 while(it.hasNext()){
				 condition += DatabaseUtils.sqlEscapeString(String.valueOf(it.next())) + ",";
			 }
			 condition = condition.substring(0,condition.length() - 1) + ")";
			 String rawSql = "SELECT * FROM t_avl_w WHERE pkg in " + condition;
			 final Cursor cur = readableDB.rawQuery(rawSql, null);
			 if (cur != null) {
					while (cur.moveToNext()) {
							apps.add(cur.getString(cur.getColumnIndex(KEY_PKG)));
					}
					cur.close();
			}
		 }
		return apps;
	}
}
