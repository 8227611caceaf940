package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds level-1 rows from tblLevel1. open() must run before any query or delete.
 */
public class tblLevel1ArrayList extends ArrayList<tblLevel1>  {
	public static final String TABLE_NAME = "tblLevel1";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel1ArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblLevel1ArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevel1 tbl = new tblLevel1();
			tbl.UpdateValuesFromDB(rsItems);
			
			this.add(tbl);			
		}
	}
	
	public void open() throws SQLException {
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}
	
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		for (tblLevel1 tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}

	/**
	 * Level-1 rows of one project, sorted by name.
	 */
	public void querySelectAll(int PrjID) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "PID=?", new String[]{String.valueOf(PrjID)}, null, null, "level1Name");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel1 tbl = tblLevel1.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }
	
	/**
	 * Matches the exact level1Name. When a name repeats, the last row's level1ID wins, and 0
	 * means no match.
	 */
	public int GetLevelID(String levelName) {
    	int returnLevelID=0;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "level1Name=?", new String[]{String.valueOf(levelName)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel1 tbl = tblLevel1.cursorToTable(cursor);
        	returnLevelID=(int) tbl.level1ID;
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return returnLevelID;
    }

	/**
	 * Uses the caller's whereClause as it stands. Returns level1Name of the last matching row, or
	 * "" when none match.
	 */
	public String GetLevelName(String whereClause) {
		String retValue="";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel1 tbl = tblLevel1.cursorToTable(cursor);
        	retValue=tbl.level1Name;
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return retValue;
    }
	
    public void deleteAllData() {
    	_SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
