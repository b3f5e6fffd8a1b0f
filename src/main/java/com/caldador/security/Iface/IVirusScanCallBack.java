package com.caldador.security.Iface;

import java.util.List;

import app.scan.model.AppInfo2;

public interface IVirusScanCallBack {
	void onProgressChange(float progress, long totalSize);
	void onScanStart(long totalSize);
	void onVirusAdd(AppInfo2 detectInfo);
	/**
	 * Called once at the end, with overTime telling a scan cut short by its time limit from a
	 * completed one.
	 */
	void onScanFinished(List<AppInfo2> virusList, List<AppInfo2> riskList, long totalSize, boolean overTime);

	void onSingleScan(String packageName, String appName, String path);
}
