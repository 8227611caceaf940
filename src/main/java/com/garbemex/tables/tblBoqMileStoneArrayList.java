/*
 * Holds tblBoqMileStone records in a list and moves them between a JDBC ResultSet, this list and
 * the local SQLite table tblBoqMileStone. Build it with a Context and call open before any query,
 * write or delete, since those use the database handle that open stores; close releases the
 * helper. Every query appends the matching rows to the list without clearing it, so repeated calls
 * pile up entries. ExportDBDataToSQLite loads from the ResultSet and then inserts every element,
 * including any already in the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class tblBoqMileStoneArrayList extends ArrayList<tblBoqMileStone> {
	public static final String TABLE_NAME = "tblBoqMileStone";

	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	/**
	 * Leaves the helper null, so open and close would throw; this form only suits filling the list
	 * from a ResultSet.
	 */
	public tblBoqMileStoneArrayList() {
	}

	public tblBoqMileStoneArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void UpdateValuesFromDB(
			ResultSet rs_data) throws SQLException {
		while (rs_data.next()) {
			tblBoqMileStone _tblBoqMileStone = new tblBoqMileStone();
			_tblBoqMileStone.UpdateValuesFromDB(rs_data);
			this.add(_tblBoqMileStone);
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
		// Each element goes in as a new row through its own insertValues, and this loop does no
		// lookup for an existing row first.
		for (tblBoqMileStone _tblBoqMileStone : this) {
			_tblBoqMileStone.insertValues(this._SQLiteDatabase);
		}
	}
	
	public boolean isAnyDataAvailable_selectQuery() {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				null, null, null, null, null);
		_Cursor.moveToFirst();
		// getCount is the number of rows the query returned, so an empty table gives 0 and the
		// method returns false.
		int nItemCount = _Cursor.getCount();
		_Cursor.close();
		return (nItemCount > 0);
	}
	
	public void querySelectAll() {
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				null, null, null, null, null);
	
		_Cursor.moveToFirst();
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		while (!_Cursor.isAfterLast()) {
			add(tblBoqMileStone.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}
		// make sure to close the cursor
		_Cursor.close();
	}
	
	public void GetSingleRec(int nID) {
		
		String selection_clause = "MileStoneID=" + nID;

		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				selection_clause, null, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblBoqMileStone.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}
	
	public void getTradeItems(Context context,int BoqItemID) throws SQLException {
		String selection_clause = "BoqItemID"
				+ "=" + BoqItemID;

		
		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				selection_clause, null, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblBoqMileStone.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}
	
	public void GetMileStoneItems(Context context,int BoqItemID) throws SQLException {
		String selection_clause = "BoqItemID" + "=" + BoqItemID;

		Cursor _Cursor = _SQLiteDatabase.query(TABLE_NAME, null, 
				selection_clause, null, null, null, null);
	
		_Cursor.moveToFirst();
		
		while (!_Cursor.isAfterLast()) {
			add(tblBoqMileStone.cursorToTable(_Cursor));
			_Cursor.moveToNext();
		}

		_Cursor.close();
	}
	
	public void deleteAllData() {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);	
	}
	public boolean isAnyDataAvailable() {
		boolean isDataAvailable = false;
		
		String selectQuery = "SELECT COUNT(MileStoneID) AS nGroupIDs FROM " + 
				TABLE_NAME; 

		Cursor _Cursor = _SQLiteDatabase.rawQuery(selectQuery, null);
		
		_Cursor.moveToFirst();
		// COUNT without grouping yields exactly one row, so this branch runs, and an empty table
		// gives 0 and returns false.
		if (!_Cursor.isAfterLast()) {
			long nGroupIDs = _Cursor.getLong(_Cursor.getColumnIndex("nGroupIDs"));
			isDataAvailable = (nGroupIDs > 0);
		}
		_Cursor.close();
		
		return isDataAvailable;
	}
}
