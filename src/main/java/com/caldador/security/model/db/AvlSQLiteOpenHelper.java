/*
 * Opens the db_avl_lib SQLite database through one lazily created shared instance. The first time
 * the database file is made, it creates the AppInfoDao2 table and the app_history table. With the
 * version fixed at 1, onCreate runs only on a fresh database.
 */
package com.caldador.security.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.result.AppInfoDao2;

public class AvlSQLiteOpenHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "db_avl_lib";
	private static AvlSQLiteOpenHelper mInstance;
	
	public static synchronized AvlSQLiteOpenHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AvlSQLiteOpenHelper(context);
		}
		return mInstance;
	}

	public AvlSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AppInfoDao2.CREATE_TABLE);
		db.execSQL(AppHistoryDatabase.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
