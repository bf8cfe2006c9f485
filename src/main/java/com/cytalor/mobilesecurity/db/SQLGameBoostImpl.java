/*
 * Keeps the game boost list in its own SQLite file through an anonymous SQLiteOpenHelper. add()
 * writes a package and app name, replacing any row with the same package, and queryString()
 * returns every stored package name. The database opens on the first call and is not closed in
 * this class.
 */
package com.cytalor.mobilesecurity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytalor.mobilesecurity.bean.AppPackageInfo;

import java.util.ArrayList;

/**
 * 游戏加速列表: one row per package.
 */
public class SQLGameBoostImpl {

	private static final String DB_NAME = "game_boost.db";
	private static final String TABLE = "game_boost";
	private SQLiteOpenHelper helper;

	public SQLGameBoostImpl(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// packagename is UNIQUE, which lets CONFLICT_REPLACE turn a repeated add into an
				// overwrite.
				db.execSQL("CREATE TABLE " + TABLE
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT UNIQUE, appname TEXT)");
			}

			// This is empty, and the version is fixed at 1 in the constructor, so it only runs
			// once that number is raised.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * @return 游戏加速列表中的包名, never null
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

	public void add(AppPackageInfo info) {
		ContentValues values = new ContentValues();
		values.put("packagename", info.getPackageName());
		values.put("appname", info.getAppname());
		// For a package that is already stored, the old row is deleted and a new one inserted, so
		// the row gets a new _id.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
