package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Check-list groups of the master database. open() must be called first.
 */
public class tblChkListGroupArrayList extends ArrayList<tblChkListGroup> {
	public static final String TABLE_NAME = tblChkListGroup.TABLE_NAME;
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblChkListGroupArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * The last row with this GroupID, or a new empty group (GroupName "") when none matches.
	 * The list itself is left unchanged.
	 */
	public tblChkListGroup GetSingleRec(int groupID) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "GroupID=?", new String[] { String.valueOf(groupID) }, null, null, null);
		cursor.moveToFirst();
		tblChkListGroup group = new tblChkListGroup();
		while (!cursor.isAfterLast()) {
			group = tblChkListGroup.cursorToTable(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return group;
	}
}
