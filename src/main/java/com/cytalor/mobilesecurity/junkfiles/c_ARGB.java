package com.cytalor.mobilesecurity.junkfiles;

/**
 * A colour as its four channels, each 0-255.
 */
public class c_ARGB {
	public int alpha;
	public int red;
	public int green;
	public int blue;

	public c_ARGB(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
