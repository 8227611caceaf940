package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds level-2 rows from tblLevel2. open() must run before any query or delete.
 */
public class tblLevel2ArrayList extends ArrayList<tblLevel2>  {
	public static final String TABLE_NAME = "tblLevel2";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel2ArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblLevel2ArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevel2 tbl = new tblLevel2();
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
		for (tblLevel2 tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}

	/**
	 * Appends every row whose parent is parentID, unsorted.
	 */
	public void QueryWithParentID(int parentID) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "level1ID=?", new String[]{String.valueOf(parentID)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel2 tbl = tblLevel2.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }

	/**
	 * Uses the caller's whereClause as it stands. Returns level2Name of the last matching row, or
	 * "" when none match.
	 */
	public String GetLevelName(String whereClause) {
		String retValue="";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel2 tbl = tblLevel2.cursorToTable(cursor);
        	retValue=tbl.level2Name;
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
