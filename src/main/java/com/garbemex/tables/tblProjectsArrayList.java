package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of projects plus the SQLite handle of the master database. Call open() first.
 */
public class tblProjectsArrayList extends ArrayList<tblProject> {

	public static final String TABLE_NAME = "tblProject";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblProjectsArrayList() {

	}

	public tblProjectsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);

	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblProject item;
		while (resultSet.next()) {
			item = new tblProject();
			item.UpdateValuesFromDB(resultSet);
			this.add(item);
		}
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	// get the data from the result set, put it in this class, then write it to
	// SQLite DB
	public void ExportDBDataToSQLite(ResultSet pResultSet) throws SQLException {
		UpdateValuesFromDB(pResultSet);
		writeDataToSQLite();
	}

	public void writeDataToSQLite() {

		for (tblProject item : this) {
			item.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends every row with this PID.
	 */
	public void GetSingleRec(int PID) {

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "PID=?", new String[] { String.valueOf(PID) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblProject item = tblProject.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void deleteAllData() {

		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
