package com.cytalor.mobilesecurity.junkfiles;

/**
 * A colour as its four channels, each 0-255.
 */
public class ARGB {
	public int alpha;
	public int red;
	public int green;
	public int blue;

	public ARGB(int alpha, int red, int green, int blue) {
		this.alpha = alpha;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
