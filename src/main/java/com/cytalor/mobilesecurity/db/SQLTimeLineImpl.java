/*
 * Appends timeline beans to a table in timeline.db and reads them back newest first; the nested
 * helper creates the table on first open. add() and query() each open the database through the
 * helper and close it again when they finish, so no connection stays open between calls.
 */
package com.cytalor.mobilesecurity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytalor.mobilesecurity.bean.TimeLineAppBean;

import java.util.ArrayList;

/**
 * The scan screen's timeline rows, kept in SQLite. query() gives the newest row first.
 */
public class SQLTimeLineImpl {

	private static final String TABLE = "timeline";
	private TimeLineHelper helper;

	public SQLTimeLineImpl(Context context) {
		helper = new TimeLineHelper(context);
	}

	public void add(TimeLineAppBean bean) {
		ContentValues values = new ContentValues();
		values.put("title", bean.getTitle());
		values.put("content", bean.getContent());
		values.put("danger", bean.getDanger());
		values.put("totle", bean.getTotle());
		values.put("type", bean.getType());
		values.put("time", bean.getTime());
		helper.getWritableDatabase().insert(TABLE, null, values);
		// Closing right after the insert frees the connection; the next call reopens it through
		// the helper.
		helper.close();
	}

	public ArrayList<TimeLineAppBean> query() {
		ArrayList<TimeLineAppBean> list = new ArrayList<TimeLineAppBean>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
				"_id DESC");
		try {
			while (cursor.moveToNext()) {
				TimeLineAppBean bean = new TimeLineAppBean();
				// Columns are looked up by name because the query selects every column (null
				// projection), so no fixed column order is assumed.
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				bean.setDanger(cursor.getInt(cursor.getColumnIndex("danger")));
				bean.setTotle(cursor.getInt(cursor.getColumnIndex("totle")));
				bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
				bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
				list.add(bean);
			}
		} finally {
			// Both the cursor and the database are closed in finally, even if reading a row
			// throws.
			cursor.close();
			helper.close();
		}
		return list;
	}

	private static class TimeLineHelper extends SQLiteOpenHelper {

		TimeLineHelper(Context context) {
			super(context, "timeline.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// time is TEXT, matching the String the bean carries.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " content TEXT, danger INTEGER, totle INTEGER, type INTEGER, time TEXT)");
		}

		/**
		 * This is empty, and version 1 is passed to super, so it runs only once that number is
		 * raised.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
