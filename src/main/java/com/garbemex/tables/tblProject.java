/*
 * Maps one project between a server ResultSet row, the local SQLite table and a plain object.
 * UpdateValuesFromDB fills it from the server, insertValues stores it, and cursorToTable reads it
 * back. All three use the column names PID and ProjectName.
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
 * One row of tblProject. toString returns the name, so the object can be shown directly as text.
 */
public class tblProject {

	public static final String TABLE_NAME = "tblProject";

	public int PID = 0;
	public String ProjectName = "";

	public tblProject() {
		super();
	}

	@Override
	public String toString() {
		return this.ProjectName;
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// getInt yields 0 when PID is SQL NULL, and ProjectName may become null, which toString
		// then returns.
		this.PID = resultSet.getInt("PID");
		this.ProjectName = resultSet.getString("ProjectName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		// SQLite assigns the local PrimaryKey, and no field maps to it; PID carries the value read
		// from the ResultSet.
		arr.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		arr.add(new QCDBColumn("PID", "INTEGER"));
		arr.add(new QCDBColumn("ProjectName", "TEXT"));
		
		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		db.insert(TABLE_NAME, null, values);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("PID", PID);
		values.put("ProjectName", ProjectName);

		return values;
	}

	public static tblProject cursorToTable(Cursor cursor) {
		tblProject table = new tblProject();

		// The cursor must include PID and ProjectName; a missing column gives index -1 and the
		// read fails.
		table.PID = cursor.getInt(cursor.getColumnIndex("PID"));
		table.ProjectName = cursor.getString(cursor.getColumnIndex("ProjectName"));

		return table;
	}
 
}
