package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

/**
 * One timeline row of the scan screen: a scan (type 1), a new app (type 2) or an update (type 3).
 * time is epoch milliseconds as a string.
 */
public class TimeLineAppBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private int danger;
	private int totle;
	private int type;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getDanger() {
		return danger;
	}

	public void setDanger(int danger) {
		this.danger = danger;
	}

	public int getTotle() {
		return totle;
	}

	public void setTotle(int totle) {
		this.totle = totle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
