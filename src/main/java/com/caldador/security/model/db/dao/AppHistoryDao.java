/*
 * Forwards each call to one AppHistoryDatabase under this object's lock, through a single shared
 * instance. init must run before any other method, because it builds mDataBase from the shared
 * AvlSQLiteOpenHelper and the forwarding methods use that field unchecked.
 */
package com.caldador.security.model.db.dao;

import android.content.Context;

import com.caldador.security.model.db.AppHistoryDatabase;
import com.caldador.security.model.db.AvlSQLiteOpenHelper;

import java.util.List;

import app.core.data.model.AppHistoryBean;

public class AppHistoryDao {
	Context mContext;
	AppHistoryDatabase mDataBase;
	private static AppHistoryDao mInstance;
	private AppHistoryDao(Context ctx){
		this.mContext = ctx;
	}
	/**
	 * The context from the first call is kept for the life of the instance; later arguments are
	 * ignored.
	 */
	public static AppHistoryDao getInstance(Context context){
		if(mInstance == null){
			mInstance = new AppHistoryDao(context);
		}
		return mInstance;
	}
	public void init(){
		mDataBase = new AppHistoryDatabase(AvlSQLiteOpenHelper.getInstance(mContext));
	}
	public synchronized List<AppHistoryBean> getHistoryData(){
		return mDataBase.getHistoryData();
	}
	public synchronized void updateOrInsertItem(AppHistoryBean info){
		mDataBase.addOrUpdateItem(info);
	}
	public synchronized void updateHistory(AppHistoryBean info){
		mDataBase.updateItem(info);
	}
	
	public synchronized void addHistory(AppHistoryBean info){
		mDataBase.addItem(info);
	}
	
	public synchronized AppHistoryBean getHistoryBean(String pkg,int status){
		return mDataBase.getHistoryBean(pkg,status);
	}
}
