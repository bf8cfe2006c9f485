/*
 * Holds one media item's store id, names, path, size, artist, album, duration, dimensions and a
 * check flag. It has no logic and only carries values from the code that fills it to the lists
 * that show and select it.
 */
package com.cytalor.mobilesecurity.bean;

import java.io.Serializable;

/** An image, song or video of the media store. */
public class MediaInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String title;
	private String path;
	private long size;
	private String artist;
	private String album;
	private int timer;
	private int width;
	private int height;
	/**
	 * Selection flag set by the list; it does not come from the media store.
	 */
	private boolean check;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
