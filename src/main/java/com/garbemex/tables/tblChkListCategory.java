/*
 * Maps one check-list category between a JDBC ResultSet, the local SQLite table and a Cursor.
 * createTableIfDoesNotExist builds the table from a column list through
 * QCHelper.getCreateTableQuery, and getContentValues feeds insertValues. cursorToTable rebuilds an
 * object from a row, reading columns by name, so their order in the table does not matter.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One check-list category (master database). PrimaryKey is local only and SQLite assigns it.
 */
public class tblChkListCategory {
	public static final String TABLE_NAME = "tblChkListCategory";

	public int CategoryID = 0;
	public String CategoryName = "";

	public tblChkListCategory() {

	}

	/**
	 * Spinners show the name. It returns the field itself, so the "Select" placeholder row is
	 * still recognised by reference.
	 */
	@Override
	public String toString() {
		return CategoryName;
	}

	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		// With JDBC, a SQL NULL gives 0 from getInt and null from getString, so a missing name
		// replaces the "" default with null.
		CategoryID = rs.getInt("CategoryID");
		CategoryName = rs.getString("CategoryName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("CategoryID", "INTEGER"));
		cols.add(new QCDBColumn("CategoryName", "TEXT"));

		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase db) {
		// Each call adds a new row and no existing CategoryID is checked, so inserting the same
		// category twice stores two rows.
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("CategoryID", CategoryID);
		cv.put("CategoryName", CategoryName);
		return cv;
	}

	public static tblChkListCategory cursorToTable(Cursor cursor) {
		tblChkListCategory tbl = new tblChkListCategory();
		tbl.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
		tbl.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
		return tbl;
	}
}
