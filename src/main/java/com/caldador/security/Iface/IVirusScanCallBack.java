package com.caldador.security.Iface;

import java.util.List;

import app.scan.model.AppInfo2;

public interface IVirusScanCallBack {
	void onProgressChange(float progress, long totalSize);
	void onScanStart(long totalSize);
	void onVirusAdd(AppInfo2 detectInfo);
	/**
	 * Called once at the end, with isCanceled telling a cancelled scan from a completed one.
	 */
	void onScanFinished(List<AppInfo2> virusList, List<AppInfo2> innocentList, long totalSize, boolean isCanceled);

	void scanSingleIng(String apkName, String virusDesc, String optDesc);
}
