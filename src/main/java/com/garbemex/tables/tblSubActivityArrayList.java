/*
 * Fills a list of tblSubActivity items either from a JDBC ResultSet or from the local SQLite
 * table, and can copy the list into SQLite. ExportDBDataToSQLite chains the two steps: it appends
 * every result row to the list, then inserts every item the list holds, so items already in the
 * list are inserted again. The no-argument constructor leaves the helper null, so open(), the
 * queries and the writes need the Context constructor and a prior open().
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds tblSubActivity rows. Query methods append to the list and never clear it.
 */
@SuppressWarnings("serial")
public class tblSubActivityArrayList extends ArrayList<tblSubActivity> {
	public static final String TABLE_NAME = "tblSubActivity";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblSubActivityArrayList() {
	}

	public tblSubActivityArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(
			ResultSet rs_data) throws SQLException {
		// next() moves to the first row before any read, so an empty result set adds nothing; each
		// row becomes a new item.
		while (rs_data.next()) {
			tblSubActivity _tblSubActivity = new tblSubActivity();
			_tblSubActivity.UpdateValuesFromDB(rs_data);
			this.add(_tblSubActivity);
		}
	}
	
	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	
	public void close() {
		_SQLiteDB.close();
	}
	
	public void ExportDBDataToSQLite(ResultSet rs_data)
	throws SQLException {
		UpdateValuesFromDB(rs_data);
		writeDataToSQLite();
	}
	
	public void writeDataToSQLite() {
		for (tblSubActivity _tblSubActivity : this) {
			_tblSubActivity.insertValues(this._SQLiteDatabase);
		}
	}

	/**
	 * Adds the row with this SubActID, if any.
	 */
	public void GetSingleRec(int nID) {
		// A SubActID held by several rows adds them all.
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				"SubActID=?", new String[]{String.valueOf(nID)}, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblSubActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	/**
	 * Adds the BoQ items of one trade.
	 */
	public void getSubTradeItems(Context context, int ActivityID) {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				"ActivityID=?", new String[]{String.valueOf(ActivityID)}, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblSubActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	/**
	 * Adds every BoQ item.
	 */
	public void querySelectAll() {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				null, null, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblSubActivity.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}

	public void deleteAllData() {
		// Removes every row of the table but leaves the items already in this list.
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}
}
