/*
 * Holds tblBoqRaSet rows in a list and moves them between a server ResultSet, the local SQLite
 * table and callers. A caller constructs it with a Context, calls open(), runs the load, write,
 * count or delete methods, then calls close(). Only the Context constructor sets _SQLiteDB, so the
 * no-argument form suits ResultSet loading alone. Every load appends to the list without clearing
 * it, so repeating a query repeats its rows.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqRaSetArrayList extends ArrayList<tblBoqRaSet>
{
	// Table Name
	public static final String TABLE_NAME = "tblBoqRaSet";
	
    // Below is required to maniuplate with database
    private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
    public tblBoqRaSetArrayList()
    {
    	// Do nothing
    	
    }
	
	// Used when fetching data from SQLite
    public tblBoqRaSetArrayList(Context context)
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
    		tblBoqRaSet tblRaSetSTemp = new tblBoqRaSet();
    		tblRaSetSTemp.UpdateValuesFromDB(rs);
    		
    		this.add(tblRaSetSTemp);
    	}
    }
    
    /**
     * writeDataToSQLite inserts the whole list, so items present before this call are inserted
     * again along with the rows just read.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException 
    {
    	UpdateValuesFromDB(rs);
    	writeDataToSQLite();
    }
    
    public void writeDataToSQLite()
    {
    	// Loop via all ArrayListItems and insert fetched data
		// To SQLite
		for(tblBoqRaSet tblRaSetTemp : this)
		{
			tblRaSetTemp.insertValues(_SQLiteDatabase);
		}
    }
    
    public boolean isAnyDataAvailable_selectQuery() {
		// Loads every row only to read getCount(), whereas isAnyDataAvailable asks SQLite for a
		// COUNT.
		Cursor cursor_isTableAlreadyExists = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null,
				null);
		cursor_isTableAlreadyExists.moveToFirst();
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
    
    public void GetSingleRec(int RaNo)
    {
    	// The WHERE text concatenates an int, so only digits and a sign reach the SQL. RaNo is not
    	// the table key, so every row with that number is added, e.g. RaNo 3 under two projects
    	// adds two items.
    	String sWhere = "RaNo=" + RaNo;
    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, sWhere,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqRaSet tblRaSetTemp = new tblBoqRaSet();
		
		{
			while(!cursor.isAfterLast())
			{
				tblRaSetTemp = tblBoqRaSet.cursorToTable(cursor);
			    this.add(tblRaSetTemp);
			    cursor.moveToNext();
			}	
			 // make sure to close the cursor
			cursor.close();
		}
    }
    
    
    public void querySelectAll(int PrjID, int WorkOrderID)
	{
		// The WorkOrderID argument is matched against the WoID column, and rows come back sorted
		// by RaName.
		String sWhere = "PrjID=" + PrjID + " AND WoID=" + WorkOrderID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, sWhere,
				null, null, null, "RaName");
		
		cursor.moveToFirst();
		tblBoqRaSet tblRaSetSTemp = null;
		
		{
			
			while (!cursor.isAfterLast()) {
				tblRaSetSTemp = tblBoqRaSet.cursorToTable(cursor);
			      this.add(tblRaSetSTemp);
			      cursor.moveToNext();
			    }
			  // make sure to close the cursor
			    cursor.close();
		}
	}
    
    public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, null,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqRaSet tblRaSetSTemp = null;
		
		{
			
			while (!cursor.isAfterLast()) {
				tblRaSetSTemp = tblBoqRaSet.cursorToTable(cursor);
			      this.add(tblRaSetSTemp);
			      cursor.moveToNext();
			    }
			  // make sure to close the cursor
			    cursor.close();
		}
	}
    
    
    public void deleteAllData()
    {
    	// Clears the table but leaves the in-memory list as it is.
    	_SQLiteDatabase.delete(TABLE_NAME, 
    			null, null);
    }
    
    public boolean isAnyDataAvailable() 
	{
		// Perform query
		String sSQL = "SELECT COUNT(" + "RaNo" + ") AS nRaNo FROM tblBoqRaSet";
		// COUNT(RaNo) always yields one row but skips rows whose RaNo is NULL, so a table holding
		// only such rows reports false.
		Cursor cursor_isAny = _SQLiteDatabase.rawQuery(sSQL, null);
		// Move to first result
		cursor_isAny.moveToFirst();
		// Validate
		boolean isRecordExists = false;
		if(!cursor_isAny.isAfterLast())
		{
			long nRaNo = cursor_isAny.getLong(cursor_isAny.getColumnIndex("nRaNo"));
			if(nRaNo > 0)
				isRecordExists = true;
		}
		
		cursor_isAny.close();
		return isRecordExists;
	}
}
