/*
 * Looks up entries of the t_avl_exl table, matched on the exh column that callers pass as a
 * signature, in the database handed out by DatabaseManager. batchQuery fetches the rows for a list
 * of signatures in one IN query. queryBlackDbEntityBySign matches one signature and package pair
 * and caches hits in a per-instance map.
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

import app.result.DatabaseManager;
import app.scan.model.CloudScanModels;

public class BlackAppDao {

	Context mContext;
	/**
	 * Holds hits only, keyed as signature + "_" + pkg; misses are not stored, so an absent pair is
	 * queried on every call.
	 */
	Map<String,CloudScanModels.BlackDbEntity> mBlackDbEntitys;
	
	public BlackAppDao(Context context){
		mContext = context;
		mBlackDbEntitys = new HashMap<String, CloudScanModels.BlackDbEntity>();
	}
	public static final String KEY_PKG = "pkg";
	public static final String KEY_EXH = "exh";
	public static final String KEY_EXNAME = "name";
    public final String TB = "t_avl_exl";
	protected CloudScanModels.BlackDbEntity mappingCursor(Cursor cur) {
    	CloudScanModels.BlackDbEntity item = new CloudScanModels.BlackDbEntity();
    	item.pkg = (cur.getString(cur.getColumnIndex(KEY_PKG)));   
    	item.sign = (cur.getString(cur.getColumnIndex(KEY_EXH)));
    	item.vname = (cur.getString(cur.getColumnIndex(KEY_EXNAME)));
    	return item;
	}
	public List<CloudScanModels.BlackDbEntity> batchQuery(List<String> signs){
		List<CloudScanModels.BlackDbEntity> apps = new ArrayList<CloudScanModels.BlackDbEntity>();
		try{
			SQLiteDatabase readableDB = DatabaseManager.getInstance(mContext).getDatabase();
			 if(readableDB != null){
				 // Each value is quoted by DatabaseUtils.sqlEscapeString, so ["ab", "c'd"] becomes
				 // ('ab','c''d') once the trailing comma is cut. An empty list leaves only ")",
				 // and the resulting SQL fails. The catch turns that, like any other error, into
				 // an empty or partial result.
				 String condition = "(";
				 Iterator<String> it = signs.iterator();
				 while(it.hasNext()){
					 condition += DatabaseUtils.sqlEscapeString(String.valueOf(it.next())) + ",";
				 }
				 condition = condition.substring(0,condition.length() - 1) + ")";
				 String rawSql = "SELECT * FROM t_avl_exl WHERE exh in " + condition;
				 final Cursor cur = readableDB.rawQuery(rawSql, null);
				 if (cur != null) {
						while (cur.moveToNext()) {
							CloudScanModels.BlackDbEntity entity = mappingCursor(cur);
							if (entity != null) {
								apps.add(entity);
							}
						}
						cur.close();
				 }
			 }
		}catch(Exception e){
			
		}
		return apps;
	}
	/**
	 * The cache is keyed by signature and pkg, as the query filters on both. Returns null when the
	 * database is unavailable or nothing matches.
	 */
	public CloudScanModels.BlackDbEntity queryBlackDbEntityBySign(String signature,String pkg){
		CloudScanModels.BlackDbEntity dbEntity = mBlackDbEntitys.get(signature + "_" + pkg);
		if(dbEntity == null){
	    	SQLiteDatabase readableDB = DatabaseManager.getInstance(mContext).getDatabase();
			 if(readableDB == null){
				 return null;
			 }
			
			// Only the first matching row is read.
			final Cursor cur = readableDB.query(TB,
					new String[] { KEY_PKG, KEY_EXNAME, KEY_EXH }, KEY_EXH
							+ "=? AND " + KEY_PKG + "=?", new String[]{signature,pkg},
					null, null, null);
			if (cur != null) {
				if (cur.moveToNext()) {
					dbEntity = mappingCursor(cur);
					if(dbEntity != null){
						mBlackDbEntitys.put(signature + "_" + pkg, dbEntity);
					}
				}
				cur.close();
			}
		}
		return dbEntity;
	}
}
