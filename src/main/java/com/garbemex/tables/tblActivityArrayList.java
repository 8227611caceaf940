/*
 * Keeps a list of activity rows and moves them between a JDBC ResultSet and the local SQLite
 * tblActivity table. The Context constructor creates the QCSQLiteDB helper. open() takes a
 * writable database from it, every query, insert or delete then goes through that handle, and
 * close() shuts the helper. ExportDBDataToSQLite first appends the server rows to the list and
 * then inserts the whole list. The lookup methods append the matching rows, built by
 * tblActivity.cursorToTable.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds tblActivity rows. Query methods append to the list and never clear it.
 */
@SuppressWarnings("serial")
public class tblActivityArrayList extends ArrayList<tblActivity> {
	public static final String TABLE_NAME = "tblActivity";

	/**
	 * Only the Context constructor sets this, and open() and close() both need it, so a list made
	 * with the no-argument constructor can only hold rows in memory.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblActivityArrayList() {
	}

	public tblActivityArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(
			ResultSet rs_data) throws SQLException {
		while (rs_data.next()) {
			tblActivity _tblActivity = new tblActivity();
			_tblActivity.UpdateValuesFromDB(rs_data);
			this.add(_tblActivity);
		}
	}
	
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	
	public void close() {
		_SQLiteDB.close();
	}
	
	/**
	 * writeDataToSQLite inserts every element, not just the rows read here, so rows already in the
	 * list before this call are written again.
	 */
	public void ExportDBDataToSQLite(ResultSet rs_data)
	throws SQLException {
		UpdateValuesFromDB(rs_data);
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite() {
		for (tblActivity _tblActivity : this) {
			_tblActivity.insertValues(this._SQLiteDatabase);
		}
	}

	/**
	 * Adds the row with this ActivityID, if any.
	 */
	public void GetSingleRec(int nID) {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				"ActivityID=?", new String[]{String.valueOf(nID)}, null, null, null);
	
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing and the list stays as it was.
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	/**
	 * Adds the trades of one package.
	 */
	public void getTradeItems(Context context, int PackageID) {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				"PackageID=?", new String[]{String.valueOf(PackageID)}, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	/**
	 * Adds the row with this ActivityID; callers read its PackageID.
	 */
	public void getSubTrade(int ActivityID) {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				"ActivityID=?", new String[]{String.valueOf(ActivityID)}, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	/**
	 * True when the table holds at least one activity.
	 */
	public boolean isAnyDataAvailable() {
		boolean isDataAvailable = false;
		
		// COUNT without GROUP BY always yields one row, for example 0 on an empty table, so the
		// isAfterLast check below only guards the read.
		String selectQuery = "SELECT COUNT(ActivityID) AS nGroupIDs FROM " + 
				TABLE_NAME; 

		Cursor _Cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
		
		_Cursor.moveToFirst();
		if (!_Cursor.isAfterLast()) {
			long nGroupIDs = _Cursor.getLong(_Cursor.getColumnIndex("nGroupIDs"));
			isDataAvailable = (nGroupIDs > 0);
		}
		_Cursor.close();
		
		return isDataAvailable;
	}

	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}
}
