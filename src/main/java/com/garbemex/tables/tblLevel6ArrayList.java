package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds level-6 rows from tblLevel6. open() must run before any query or delete.
 */
public class tblLevel6ArrayList extends ArrayList<tblLevel6>  {
	public static final String TABLE_NAME = "tblLevel6";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	public tblLevel6ArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblLevel6ArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevel6 tbl = new tblLevel6();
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
		for (tblLevel6 tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}

	/**
	 * Appends every row whose parent is parentID, unsorted.
	 */
	public void QueryWithParentID(int parentID) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "level5ID=?", new String[]{String.valueOf(parentID)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel6 tbl = tblLevel6.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }

	/**
	 * Uses the caller's whereClause as it stands. Returns level6Name of the last matching row, or
	 * "" when none match.
	 */
	public String GetLevelName(String whereClause) {
		String retValue="";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel6 tbl = tblLevel6.cursorToTable(cursor);
        	retValue=tbl.level6Name;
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
