package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds level-5 rows from tblLevel5. open() must run before any query or delete.
 */
public class tblLevel5ArrayList extends ArrayList<tblLevel5>  {
	public static final String TABLE_NAME = "tblLevel5";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel5ArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblLevel5ArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevel5 tbl = new tblLevel5();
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
		for (tblLevel5 tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}

	/**
	 * Appends every row whose parent is parentID, unsorted.
	 */
	public void QueryWithParentID(int parentID) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "level4ID=?", new String[]{String.valueOf(parentID)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel5 tbl = tblLevel5.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }

	/**
	 * Uses the caller's whereClause as it stands. Returns level5Name of the last matching row, or
	 * "" when none match.
	 */
	public String GetLevelName(String whereClause) {
		String retValue="";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel5 tbl = tblLevel5.cursorToTable(cursor);
        	retValue=tbl.level5Name;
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
