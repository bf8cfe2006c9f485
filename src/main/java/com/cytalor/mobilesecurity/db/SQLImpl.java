/*
 * Stores the memory boost ignore list in SQLite, one row per package, keyed by the UNIQUE
 * packagename column. add() inserts or replaces a CleanUpInfo and delete() removes one by package.
 * queryString() returns only the names, while query() rebuilds full beans ordered by type and then
 * by insertion. The database opens on first use through the anonymous helper and stays open.
 */
package com.cytalor.mobilesecurity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytalor.mobilesecurity.bean.CleanUpInfo;

import java.util.ArrayList;

/**
 * 内存加速白名单(ignore list): one row per package. Type 0 rows were added by the user (My list),
 * type 1 rows on the first scan (Default list).
 */
public class SQLImpl {

	private static final String DB_NAME = "speed_white_list.db";
	private static final String TABLE = "white_list";
	private SQLiteOpenHelper helper;

	public SQLImpl(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The used column holds the long from getUsed. The check and click flags have no
				// column, so they are not stored.
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT UNIQUE,"
						+ " processname TEXT, used INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * @return 所有包名, never null
	 */
	public ArrayList<String> queryString() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { "packagename" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 添加或替换同一包名的记录
	 */
	public void add(CleanUpInfo info) {
		ContentValues values = new ContentValues();
		values.put("packagename", info.getPackagename());
		values.put("processname", info.getProcessname());
		values.put("used", info.getUsed());
		values.put("type", info.getType());
		// CONFLICT_REPLACE deletes the old row before inserting, so re-adding a package moves it
		// to the end of its type group. Example: rows A (type 0, _id 1) and B (type 0, _id 2);
		// re-adding A gives it _id 3, so query() returns B and then A.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * @return 按类型排序的记录(type 0 first)
	 */
	public ArrayList<CleanUpInfo> query() {
		ArrayList<CleanUpInfo> list = new ArrayList<CleanUpInfo>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE,
				new String[] { "packagename", "processname", "used", "type" },
				null, null, null, null, "type, _id");
		while (cursor.moveToNext()) {
			// Only the four stored fields are filled, so ischeck and click start false on every
			// loaded bean.
			CleanUpInfo info = new CleanUpInfo();
			info.setPackagename(cursor.getString(0));
			info.setProcessname(cursor.getString(1));
			info.setUsed(cursor.getLong(2));
			info.setType(cursor.getInt(3));
			list.add(info);
		}
		cursor.close();
		return list;
	}

	public void delete(String packagename) {
		// A package that is not in the table deletes nothing and raises no error.
		helper.getWritableDatabase().delete(TABLE, "packagename = ?",
				new String[] { packagename });
	}
}
