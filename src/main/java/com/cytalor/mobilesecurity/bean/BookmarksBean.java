package com.cytalor.mobilesecurity.bean;

/**
 * A browser bookmark, by its row id in the browser's provider.
 */
public class BookmarksBean {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
