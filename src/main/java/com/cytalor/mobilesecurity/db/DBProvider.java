package com.cytalor.mobilesecurity.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cytalor.mobilesecurity.bean.BookmarksBean;

import java.util.ArrayList;

/**
 * Reads and deletes the browser's bookmarks and the Play Store's search history through those
 * apps' content providers. A device without the provider gives empty lists.
 */
public class DBProvider {

	/** The stock browser's bookmarks table; rows with bookmark = 1 are bookmarks. */
	public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
	/** The Play Store's recent search suggestions. */
	public static final Uri SEARCH_HISTORY_URI = Uri
			.parse("content://com.google.android.finsky.RecentSuggestionsProvider/suggestions");

	public static ArrayList<BookmarksBean> getBookmarks(Context context) {
		ArrayList<BookmarksBean> list = new ArrayList<BookmarksBean>();
		Cursor cursor = query(context, BOOKMARKS_URI, new String[] { "_id" }, "bookmark = ?",
				new String[] { "1" });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					BookmarksBean bean = new BookmarksBean();
					bean.setId(cursor.getLong(0));
					list.add(bean);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public static ArrayList<String> getSearchHistory(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = query(context, SEARCH_HISTORY_URI, new String[] { "display1" }, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public static void deteleUrl(Context context, long id) {
		delete(context, BOOKMARKS_URI, "_id = ?", new String[] { String.valueOf(id) });
	}

	public static void detele(Context context) {
		delete(context, SEARCH_HISTORY_URI, null, null);
	}

	private static Cursor query(Context context, Uri uri, String[] projection, String selection,
			String[] args) {
		try {
			return context.getContentResolver().query(uri, projection, selection, args, null);
		} catch (RuntimeException e) {
			// No such provider, or its app refuses access.
			return null;
		}
	}

	private static void delete(Context context, Uri uri, String selection, String[] args) {
		try {
			context.getContentResolver().delete(uri, selection, args);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
