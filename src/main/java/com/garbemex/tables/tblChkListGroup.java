/*
 * Maps one check-list group between the local SQLite table and a Cursor. createTableIfDoesNotExist
 * defines the table, insertValues writes getContentValues as a new row, and cursorToTable reads a
 * row back by column name.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * One check-list group (master database). RFI rows point to it by GroupID.
 */
public class tblChkListGroup {
	public static final String TABLE_NAME = "tblChkListGroup";

	public int GroupID = 0;
	public String GroupName = "";

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("GroupID", "INTEGER"));
		cols.add(new QCDBColumn("GroupName", "TEXT"));

		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		// PrimaryKey is left out, so SQLite fills it. Inserting the same GroupID twice gives two
		// rows, and tblChkListGroupArrayList.GetSingleRec then returns the last one its cursor
		// reaches.
		cv.put("GroupID", GroupID);
		cv.put("GroupName", GroupName);
		return cv;
	}

	public static tblChkListGroup cursorToTable(Cursor cursor) {
		tblChkListGroup tbl = new tblChkListGroup();
		tbl.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
		tbl.GroupName = cursor.getString(cursor.getColumnIndex("GroupName"));
		return tbl;
	}
}
