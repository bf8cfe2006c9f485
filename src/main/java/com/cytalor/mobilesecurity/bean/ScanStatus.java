package com.cytalor.mobilesecurity.bean;

/** Which parts of the junk scan have ended (the scan rings stop blinking). */
public class ScanStatus {
	public static boolean isScaned_cache = false;
	public static boolean isScaned_files = false;
	public static boolean isScaned_apk = false;

	public static void onDestroy() {
		isScaned_cache = false;
		isScaned_files = false;
		isScaned_apk = false;
	}
}
