/*
 * Holds one running package and process with its memory use, a check flag, a type and a click
 * flag. SQLImpl stores packagename, processname, used and type as columns of its ignore list; the
 * check and click flags live only in memory.
 */
package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

/** One running app (process) of the memory boost and ignore lists. */
public class CleanUpInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String packagename;
	private String processname;
	private long used;
	private boolean ischeck;
	/**
	 * In SQLImpl's rows, 0 marks an entry the user added and 1 an entry added on the first scan;
	 * query() lists type 0 first.
	 */
	private int type;
	private boolean click;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getProcessname() {
		return processname;
	}

	public void setProcessname(String processname) {
		this.processname = processname;
	}

	public long getUsed() {
		return used;
	}

	public void setUsed(long used) {
		this.used = used;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
