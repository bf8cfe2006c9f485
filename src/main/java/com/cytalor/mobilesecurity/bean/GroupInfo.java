package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

/** A group of a junk files list: its name is the key of its child list. */
public class GroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private boolean check;
	private int icon;
	private String name;
	private long size;

	public GroupInfo() {
	}

	public GroupInfo(int id, boolean check, int icon, String name) {
		this.id = id;
		this.check = check;
		this.icon = icon;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
