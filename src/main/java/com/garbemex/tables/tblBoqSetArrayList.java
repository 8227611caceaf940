/*
 * Keeps tblBoqSet rows in a list and copies them between a server ResultSet, the local tblBoqSet
 * SQLite table and callers. Use the Context constructor and call open() before any method that
 * touches the database, then close() afterwards. The no-argument form leaves _SQLiteDB null. Loads
 * append to the list and never clear it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqSetArrayList extends ArrayList<tblBoqSet>
{
	// Table Name
	public static final String TABLE_NAME = "tblBoqSet";
	
    // Below is required to maniuplate with database
    private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
    public tblBoqSetArrayList()
    {
    	// Do nothing
    }
	
	// Used when fetching data from SQLite
    public tblBoqSetArrayList(Context context)
    {
    	_SQLiteDB = new QCSQLiteDB(context);
    }
    
    public void open() throws SQLException {
    	_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
  	}

	public void close() {
		_SQLiteDB.close();
	}
    
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException 
    {
    	while(rs.next())
    	{
    		tblBoqSet tblSetSTemp = new tblBoqSet();
    		tblSetSTemp.UpdateValuesFromDB(rs);
    		
    		this.add(tblSetSTemp);
    	}
    }
    
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException 
    {
    	UpdateValuesFromDB(rs);
    	// writeDataToSQLite inserts the whole list, so rows from an earlier load are inserted
    	// again along with those just read.
    	writeDataToSQLite();
    }
    
    public void writeDataToSQLite()
    {
    	// Loop via all ArrayListItems and insert fetched data
		// To SQLite
		for(tblBoqSet tblSetTemp : this)
		{
			tblSetTemp.insertValues(_SQLiteDatabase);
		}
    }
    
    public boolean isAnyDataAvailable_selectQuery() {
		Cursor cursor_isTableAlreadyExists = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null,
				null);
		cursor_isTableAlreadyExists.moveToFirst();
		// getCount() covers the full result, so this reads every row of the table to answer yes or
		// no.
		int nRows = cursor_isTableAlreadyExists.getCount();
		cursor_isTableAlreadyExists.close();
		
		if(nRows <= 0)
		{
			return false;
		}
		else
		{
			return true;
		}
		
	}
    
    public void GetSingleRec(int SetID)
    {
    	// SetID is concatenated as an int, so the WHERE clause holds only digits and a sign. Every
    	// matching row is appended, and no match leaves the list unchanged.
    	String sWhere = "SetID=" + SetID;
    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, sWhere,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqSet tblSetTemp = new tblBoqSet();
		
		{
			while(!cursor.isAfterLast())
			{
				tblSetTemp = tblBoqSet.cursorToTable(cursor);
			    this.add(tblSetTemp);
			    cursor.moveToNext();
			}	
			 // make sure to close the cursor
			cursor.close();
		}
    }
    
    
    public void querySelectAll(int PrjID, int WorkOrderID)
	{
		// Filters on both PrjID and WorkOrderID and orders by SetName, e.g. (4, 9) loads only the
		// sets of project 4 under work order 9.
		String sWhere = "PrjID=" + PrjID + " AND WorkOrderID=" + WorkOrderID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, sWhere,
				null, null, null, "SetName");
		
		cursor.moveToFirst();
		tblBoqSet tblSetSTemp = null;
		
		{
			
			while (!cursor.isAfterLast()) {
				tblSetSTemp = tblBoqSet.cursorToTable(cursor);
			      this.add(tblSetSTemp);
			      cursor.moveToNext();
			    }
			  cursor.close();// make sure to close the cursor
			    
		}		
	}
    
    public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, null,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqSet tblSetSTemp = null;
		
		{
			
			while (!cursor.isAfterLast()) {
				tblSetSTemp = tblBoqSet.cursorToTable(cursor);
			      this.add(tblSetSTemp);
			      cursor.moveToNext();
			    }
			  
			  cursor.close();// make sure to close the cursor
		}
	}
    
    public void deleteAllData()
    {
    	// Removes every row of the table, while the list in memory keeps its items.
    	_SQLiteDatabase.delete(TABLE_NAME, 
    			null, null);
    }
    
    public boolean isAnyDataAvailable() 
	{
		// Perform query
		String sSQL = "SELECT COUNT(" + "SetID" + ") AS nSetID FROM tblBoqSet";
		// COUNT(SetID) returns exactly one row, and rows with a NULL SetID are not counted, so the
		// result is false when only such rows exist.
		Cursor cursor_isAny = _SQLiteDatabase.rawQuery(sSQL, null);
		// Move to first result
		cursor_isAny.moveToFirst();
		// Validate
		boolean isRecordExists = false;
		if(!cursor_isAny.isAfterLast())
		{
			long nSetID = cursor_isAny.getLong(cursor_isAny.getColumnIndex("nSetID"));
			if(nSetID > 0)
				isRecordExists = true;
		}
		
		cursor_isAny.close();
		return isRecordExists;
	}
}
