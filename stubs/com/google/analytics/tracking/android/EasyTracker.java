// Stand-in for Google Analytics v3's EasyTracker, which no registry serves here: it sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;

public class EasyTracker {

	private static EasyTracker instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> params) {
	}
}
