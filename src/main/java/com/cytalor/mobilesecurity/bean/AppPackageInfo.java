/*
 * Holds an installed app or an APK file on storage: sizes, install time, a sort key for sectioned
 * lists, a selection flag and move-to-SD state. Being Serializable lets it travel inside an Intent
 * or a Bundle. The icon field is transient, so a deserialized copy arrives with a null icon and
 * needs it set again.
 */
package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

import android.graphics.drawable.Drawable;

/** One installed app or APK file, passed in Intents (the icon is not serialized). */
public class AppPackageInfo implements Serializable {
	/**
	 * Kept at 1L. An incompatible change to the fields should come with a new value, so that old
	 * serialized copies are rejected rather than misread.
	 */
	private static final long serialVersionUID = 1L;

	private String packageName;
	private String appname;
	private transient Drawable appIcon;
	private String versionName;
	private int codesize;
	private long totalsize;
	private long size;
	private long firstInstallTime;
	/**
	 * Selection flag. ApkManagerLayout resets it to false on every list refresh, and AppMoveLayout
	 * turns the checked ones into its position map.
	 */
	private boolean choose;
	/**
	 * ApkManagerLayout forms sections from runs of consecutive equal keys. Its sort must therefore
	 * keep equal keys together, or one key would split into several sections.
	 */
	private String sortKey;
	private String isSystem;
	private boolean safe;
	private String type;
	private String path;
	private boolean isCanMoved;
	private boolean isMoved;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setCodesize(int codesize) {
		this.codesize = codesize;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getFirstInstallTime() {
		return firstInstallTime;
	}

	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	public void setSafe(boolean safe) {
		this.safe = safe;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setIsCanMoved(boolean isCanMoved) {
		this.isCanMoved = isCanMoved;
	}

	public void setIsMoved(boolean isMoved) {
		this.isMoved = isMoved;
	}
}
