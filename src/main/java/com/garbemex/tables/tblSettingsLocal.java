/*
 * Maps the kept session row to and from SQLite: createTableIfDoesNotExist builds the two-column
 * table, insertValues writes UID and PID through getContentValues, and getSettings reads it back
 * through cursorToTable. insertValues always appends, so a second insert without deleteAllData
 * leaves two rows.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * The kept login session (user and project), one row in the master database.
 */
public class tblSettingsLocal {

	public static final String TABLE_NAME = "tblSettingsLocal";

	public long UID = 0;
	public int PID = 0;

	public tblSettingsLocal() {
		super();
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		arr.add(new QCDBColumn("UID", "INTEGER"));
		arr.add(new QCDBColumn("PID", "INTEGER"));

		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		db.insert(TABLE_NAME, null, values);
	}

	public void deleteAllData(SQLiteDatabase db) {
		db.delete(TABLE_NAME, null, null);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("UID", UID);
		values.put("PID", PID);

		return values;
	}

	public static tblSettingsLocal cursorToTable(Cursor cursor) {
		tblSettingsLocal table = new tblSettingsLocal();

		// getColumnIndex gives -1 for a missing column and the getter then fails, so the cursor
		// must carry both columns.
		table.UID = cursor.getLong(cursor.getColumnIndex("UID"));
		table.PID = cursor.getInt(cursor.getColumnIndex("PID"));

		return table;
	}

	/**
	 * The stored session, or null when there is none.
	 */
	public static tblSettingsLocal getSettings(SQLiteDatabase db) {
		tblSettingsLocal item = null;
		// There is no ORDER BY: with more than one row, the first the cursor returns is used and
		// the rest are ignored.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			item = cursorToTable(cursor);
		}
		cursor.close();
		return item;
	}
}
