package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of user mappings plus the SQLite handle of the master database. Call open() first.
 */
public class tblUserMappingArrayList extends ArrayList<tblUserMapping> {

	public static final String TABLE_NAME = "tblUserMapping";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblUserMappingArrayList() {

	}

	public tblUserMappingArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);

	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblUserMapping item;
		while (resultSet.next()) {
			item = new tblUserMapping();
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

		for (tblUserMapping item : this) {
			item.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * Appends the mappings (one per project) of this user.
	 */
	public void GetUserMappings(int UID) {

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "UID=?", new String[] { String.valueOf(UID) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblUserMapping item = tblUserMapping.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void deleteAllData() {

		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
