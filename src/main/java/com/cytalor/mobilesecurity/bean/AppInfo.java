/*
 * Holds one app's name, package, process, icon, version and byte sizes, plus a check flag for list
 * selection. Each field is set one by one, and nothing here derives one size from another.
 */
package com.cytalor.mobilesecurity.bean;

import android.graphics.drawable.Drawable;

/** An app with its process memory, cache and code sizes (standard clean). */
public class AppInfo {

	private String name;
	private String packageName;
	private String processName;
	private Drawable icon;
	private String versionName;
	private int versionNo;
	/**
	 * usedSize, cacheSize, codeSize, dataSize and size are separate values. size is not computed
	 * from the others here; whoever fills the bean sets it.
	 */
	private long usedSize;
	private long cacheSize;
	private long codeSize;
	private long dataSize;
	private long size;
	/**
	 * Selection flag, stored in the bean so that a list row reads and writes it through isCheck
	 * and setCheck.
	 */
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionNo(int versionNo) {
		this.versionNo = versionNo;
	}

	public long getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(long usedSize) {
		this.usedSize = usedSize;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
