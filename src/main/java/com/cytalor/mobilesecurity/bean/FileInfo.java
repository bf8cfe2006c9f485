/*
 * Holds one file or folder entry: name, alias, path, parent, size, type, item count, modification
 * time and a check flag. It has no logic of its own. Being Serializable, it and lists of it can be
 * passed in an Intent or a Bundle.
 */
package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

/** A file or folder of the junk files screens (also the entries of res/raw/cache_file_info). */
public class FileInfo implements Serializable {
	/**
	 * An incompatible change to the fields needs a new number here, or an old serialized copy
	 * would be read against the wrong layout.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private String path;
	private String parent;
	private long size;
	private int type;
	private int count;
	private long modifyTime;
	/**
	 * Selection flag for the list; it is kept with the entry and is not part of the file's own
	 * data.
	 */
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
