/*
 * Holds tblLocalMaxIDs rows in memory and moves them between a JDBC ResultSet, this list and the
 * local SQLite table. The list contents and the database handle are separate state. open() must
 * run before any method that uses _SQLiteDatabase, and close() closes the helper made from the
 * Context. GetMainID reads one value column for the current project and tab, picked by a type
 * string.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLocalMaxIDsArrayList extends ArrayList<tblLocalMaxIDs> {

	public static final String TABLE_NAME = "tblLocalMaxIDs";
	/**
	 * Created only by the Context constructor; _SQLiteDatabase stays null until open() gets a
	 * writable database from it.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblLocalMaxIDsArrayList() {

	}

	public tblLocalMaxIDsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);

	}

	/**
	 * Adds the item to the list before inserting its row into SQLite.
	 */
	public void Add(tblLocalMaxIDs item) throws SQLException {
		this.add(item);
		item.insertValues(_SQLiteDatabase);
	}

	public void Update(tblLocalMaxIDs item) throws SQLException {
		item.updateValues(_SQLiteDatabase);
	}

	/**
	 * Appends one item per remaining ResultSet row, without clearing items the list already holds.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblLocalMaxIDs item;
		while (resultSet.next()) {
			item = new tblLocalMaxIDs();
			item.UpdateValuesFromDB(resultSet);
			this.add(item);
		}
	}

	/**
	 * Returns the column named by MainIDType from the row of the active project and the settings'
	 * TabID. It returns 0 when no row matches or the query throws.
	 */
	public int GetMainID(String MainIDType) {

		int PrjID = QCHelper.ActiveProject.PID;
		int TabID = QCHelper.Settings.TabID;
		String QUERY_SELECT_01 = "";
		String QUERY_WHERE = " WHERE PrjID=" + PrjID + " AND TabID=" + TabID;
		int nMainID = 0;
		try {
			
			// Each check replaces the SELECT prefix. A type outside these twelve leaves the prefix
			// empty, so the statement is invalid, the exception is printed and 0 is returned.
			if(MainIDType.equals("QA")) {
				QUERY_SELECT_01 = "SELECT QaMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("QASub")) {
				QUERY_SELECT_01 = "SELECT QaSubMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("HS")) {
				QUERY_SELECT_01 = "SELECT HsMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("HSSub")) {
				QUERY_SELECT_01 = "SELECT HsSubMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("NC")) {
				QUERY_SELECT_01 = "SELECT NcMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("Snag")) {
				QUERY_SELECT_01 = "SELECT SnagMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("QaImg")) {
				QUERY_SELECT_01 = "SELECT QaImgMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("HsImg")) {
				QUERY_SELECT_01 = "SELECT HsImgMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("NcImg")) {
				QUERY_SELECT_01 = "SELECT NcImgMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("SnagImg")) {
				QUERY_SELECT_01 = "SELECT SnagImgMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("RFI")) {
				QUERY_SELECT_01 = "SELECT RfiMaxID As MaxID FROM ";	
			}
			if(MainIDType.equals("RFIImg")) {
				QUERY_SELECT_01 = "SELECT RfiImgMaxID As MaxID FROM ";	
			}

			
			// For example "HS" with project 5 and tab 2 runs SELECT HsMaxID As MaxID FROM
			// tblLocalMaxIDs WHERE PrjID=5 AND TabID=2.
			String strQuery = QUERY_SELECT_01 + TABLE_NAME + QUERY_WHERE;
			Cursor cursor = _SQLiteDatabase.rawQuery(strQuery, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				nMainID = cursor.getInt(cursor.getColumnIndex("MaxID"));
				// Only the first matching row is read.
				break;
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return nMainID;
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
		writeAllDataToSQLite();
	}

	/**
	 * Inserts every item as a new row without clearing the table, so a second call stores each row
	 * again.
	 */
	public void writeAllDataToSQLite() {

		for (tblLocalMaxIDs item : this) {
			item.insertValues(_SQLiteDatabase);
		}
	}

	public void QuerySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblLocalMaxIDs item = tblLocalMaxIDs.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void DeleteAllData() {

		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * strWhere is passed as the raw WHERE text with no bound arguments; null deletes every row.
	 */
	public void DeleteRecs(String strWhere) {
		_SQLiteDatabase.delete(TABLE_NAME, strWhere, null);
	}

}
