/*
 * Every getter returns the given default while its key is unset, and every setter commits
 * synchronously. The shortcut and ignore-list flags have fixed keys; any other setting is read and
 * written by the caller's key.
 */
package com.cytalor.mobilesecurity.preference;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings and flags in one SharedPreferences file. */
public class PreferenceHelper {
	private static final String NAME = "cytalor_setting";
	private static final String CREATE_SHORTCUT = "is_create_shortcut";
	private static final String FIRST_WHITE_LIST = "is_first_white_list";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getContent(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static String getContent(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setContent(Context context, String key, boolean value) {
		// commit() writes before returning, so a getter called next sees the value; the boolean it
		// returns is dropped.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setContent(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean IsCreateShortCut(Context context) {
		return getPreferences(context).getBoolean(CREATE_SHORTCUT, false);
	}

	public static void setCreateShortCut(Context context, boolean isCreate) {
		getPreferences(context).edit().putBoolean(CREATE_SHORTCUT, isCreate).commit();
	}

	/** 0 until the default ignore list has been stored, then 1. */
	public static int getIsFirstWhiteList(Context context) {
		// An int, not a boolean, is stored under this key, so it is read and written only through
		// these two methods.
		return getPreferences(context).getInt(FIRST_WHITE_LIST, 0);
	}

	public static void setIsFirstWhiteList(Context context) {
		getPreferences(context).edit().putInt(FIRST_WHITE_LIST, 1).commit();
	}
}
