package com.cytalor.mobilesecurity.bean;

/**
 * Counts of a scan: apps found in the malware list and apps with ad components.
 */
public class DangerTotal {

	private int appScan;
	private int adScan;

	public int getAppScan() {
		return appScan;
	}

	public void setAppScan(int appScan) {
		this.appScan = appScan;
	}

	public int getAdScan() {
		return adScan;
	}

	public void setAdScan(int adScan) {
		this.adScan = adScan;
	}
}
