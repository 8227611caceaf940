/*
 * Caches phase rows from a JDBC result set, writes them to the local SQLite table "tblLevelPhase"
 * and reads them back into this list, by project or all at once. It also looks up a single id or
 * name. open() must run first. Queries append to the list without clearing it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblLevelPhaseArrayList extends ArrayList<tblLevelPhase>{
	public static final String TABLE_NAME = "tblLevelPhase";
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Null until open(); every query, insert and delete here goes through it.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    
    public tblLevelPhaseArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}
    
    public tblLevelPhaseArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
    
    public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblLevelPhase tbl = new tblLevelPhase();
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
	 * Loads the rows into the list, then inserts every element, including any already held.
	 */
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		for (tblLevelPhase tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}
	/**
	 * Reads every row only to count them; returns true when the table has at least one row.
	 */
	public boolean isAnyDataAvailable_selectQuery(){
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		int cCount = cursor.getCount();
		cursor.close();
		
		return cCount>0;
	}
	public void querySelectAll(int PrjID) { //phases of one project, sorted by phase name
		String cond = "PrjID=" + PrjID;
		// Filters to one project and sorts by PhaseName. For example, PrjID=3 gives "PrjID=3".
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, cond, null, null, null, "PhaseName");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevelPhase tbl = tblLevelPhase.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }
	
	public void querySelectAll() { //load all phases
		// An empty selection adds no WHERE, so every phase of every project is loaded.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevelPhase tbl = tblLevelPhase.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }
		
	/**
	 * The name is bound as a parameter, not joined into the SQL. Phases of all projects are
	 * searched; the PhaseID of the last match is returned, or 0 when nothing matches.
	 */
	public int GetLevelID(String levelName) {
    	int returnLevelID=0;
    	String whereClause = "PhaseName=?";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, new String[]{String.valueOf(levelName)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevelPhase tbl = tblLevelPhase.cursorToTable(cursor);
        	returnLevelID=tbl.PhaseID;
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return returnLevelID;
    }
	
	/**
	 * The caller supplies the whole condition. Returns the PhaseName of the last matching row, or
	 * "".
	 */
	public String GetLevelName(String whereClause) {
		String returnLevelName = "";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblLevelPhase tbl = tblLevelPhase.cursorToTable(cursor);
        	returnLevelName=tbl.PhaseName;
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return returnLevelName;
	}
    
    /**
     * Passing null as the where clause removes every phase row.
     */
    public void deleteAllData() {
    	_SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

}
