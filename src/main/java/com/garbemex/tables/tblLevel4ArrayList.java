/*
 * Caches level-4 rows from a JDBC result set, writes them to the local SQLite table "tblLevel4"
 * and reads them back into this list, by parent Level3ID or by a caller's condition. open() must
 * run before any database call. Each query appends to the list without clearing it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevel4ArrayList extends ArrayList<tblLevel4>  {
	public static final String TABLE_NAME = "tblLevel4";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * Projection for every query here, so cursorToTable sees only these four columns.
     */
    private String[] _AllColumns={"PrimaryKey", "level4ID", "level3ID", "level4Name"};

	public tblLevel4ArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblLevel4ArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevel4 tbl = new tblLevel4();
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
	
	/**
	 * Loads the rows into the list, then inserts every element of the list.
	 */
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		for (tblLevel4 tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}
	
    public void querySelectAll() {
        // Sorted by Level4Name. An empty result leaves the cursor after the last row, so nothing
        // is added.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, "Level4Name");
        cursor.moveToFirst();
    	int iCount=0; 
        while (!cursor.isAfterLast()) {
        	tblLevel4 tbl = tblLevel4.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        	// In debug mode the count rises after each added row, and the loop stops at 5, so at
        	// most five rows are loaded.
        	if (QCHelper.IsDebug){
        		iCount++;
        		if (iCount==5) break;
        	}        	
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    public void querySelectAll(String parentID) { //sorted
    	// parentID is text placed into the SQL unquoted. For example, "4" gives "level3ID=4".
    	String whereClause="level3ID=" + parentID; 
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, whereClause, null, null, null, "Level4Name");
        cursor.moveToFirst();
    	int iCount=0;         
        while (!cursor.isAfterLast()) {
        	tblLevel4 tbl = tblLevel4.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        	if (QCHelper.IsDebug){
        		iCount++;
        		if (iCount==5) break;
        	}        	
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
	/**
	 * Same filter as querySelectAll(String), but it is unsorted and has no debug limit.
	 */
	public void QueryWithParentID(long parentID) { //master data of a level
    	String whereClause="Level3ID=" + parentID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel4 tbl = tblLevel4.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }	
    
	/**
	 * Returns the level4Name of the last row matching the caller's condition, or "" when none
	 * matches.
	 */
	public String GetLevelName(String whereClause) {
		String retValue="";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevel4 tbl = tblLevel4.cursorToTable(cursor);
        	retValue=tbl.level4Name;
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
