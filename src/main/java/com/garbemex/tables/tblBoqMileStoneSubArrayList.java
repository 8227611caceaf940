package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A list of sub-milestone rows that also holds a handle on the local SQLite database. Every query
 * method appends to the list without clearing it, so calling one twice yields duplicates.
 */
public class tblBoqMileStoneSubArrayList extends ArrayList<tblBoqMileStoneSub>
{
	// Table Name
	public static final String TABLE_NAME = "tblBoqMileStoneSub";
	
    // Below is required to maniuplate with database
    private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
    /**
     * This constructor creates no database helper, so open, close and all query methods need the
     * Context constructor.
     */
    public tblBoqMileStoneSubArrayList()
    {
    	// Do nothing
    	
    }
	
	// Used when fetching data from SQLite
    public tblBoqMileStoneSubArrayList(Context context)
    {
    	_SQLiteDB = new QCSQLiteDB(context);
    }
    
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException 
    {
    	while(rs.next())
    	{
    		tblBoqMileStoneSub tblBoqMileStoneSubTemp = new tblBoqMileStoneSub();
    		tblBoqMileStoneSubTemp.UpdateValuesFromDB(rs);
    		
    		this.add(tblBoqMileStoneSubTemp);
    	}
    }
    
    /**
     * This must run before any query, insert or delete, because the database field is null until
     * then.
     */
    public void open() throws SQLException {
    	_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
  	}

	/**
	 * Closing the helper closes the database opened above. Call open again before any further
	 * queries.
	 */
	public void close() {
		_SQLiteDB.close();
	}
	
    /**
     * Every element of the list is inserted, including any that were already in it before the
     * result set was read.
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
		for(tblBoqMileStoneSub tblBoqMileStoneSubTemp : this)
		{
			tblBoqMileStoneSubTemp.insertValues(_SQLiteDatabase);
		}
		
    }
    
    /**
     * This loads every row just to count them. isAnyDataAvailable asks SQLite for the count
     * instead.
     */
    public boolean isAnyDataAvailable_selectQuery() {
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
    
    public void querySelectAll()
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, null,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqMileStoneSub tblBoqMileStoneSubTemp = null;
		
		{
			
			// On an empty result moveToFirst fails and isAfterLast is already true, so nothing is
			// added.
			while (!cursor.isAfterLast()) {
				tblBoqMileStoneSubTemp = tblBoqMileStoneSub.cursorToTable(cursor);
			      this.add(tblBoqMileStoneSubTemp);
			      cursor.moveToNext();
			    }
			  // make sure to close the cursor
			    cursor.close();
		}
	}
    
    /**
     * The ID is an int, so the clause reads like "SubMileStoneID=42". As the table key it matches
     * at most one row.
     */
    public void GetSingleRec(int SubMileStoneID)
    {
    	String sWhere = "SubMileStoneID=" + SubMileStoneID;
    	Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, 
				null, sWhere,
				null, null, null, null);
		
		cursor.moveToFirst();
		tblBoqMileStoneSub tblBoqMileStoneTemp = null;
		
		{
			
			while (!cursor.isAfterLast()) {
				tblBoqMileStoneTemp = tblBoqMileStoneSub.cursorToTable(cursor);
			      this.add(tblBoqMileStoneTemp);
			      cursor.moveToNext();
			    }
			  // make sure to close the cursor
			    cursor.close();
		}
    }
    
    /**
     * Get Sub Mile Stone items belonging to a Mile Stone.
     * 
     * @param context - Context
     * @param nMileStoneID - Specific MileStoneID of which you need Sub Mile Stone Items 
     * @throws SQLException
     */
    public void GetSubMileItems(Context context, int nMileStoneID) throws SQLException {
		
		// Any failure is printed and swallowed. The caller gets whatever rows were added before
		// it, and no SQLException reaches it.
		try {
			
			// This is where where clause is going into place!
			String sWhere = "MileStoneID=" + nMileStoneID;	// Get listing for the given Mile Stone
			
        	Cursor cursor_getSubMileItems = _SQLiteDatabase.query(TABLE_NAME, 
					null, sWhere,
					null, null, null, null);

			cursor_getSubMileItems.moveToFirst();
			tblBoqMileStoneSub tblBoqMileStoneSubTemp = null;

			// Add each record to the list
			while (!cursor_getSubMileItems.isAfterLast())
			{	
				tblBoqMileStoneSubTemp = tblBoqMileStoneSub.cursorToTable(cursor_getSubMileItems);
				this.add(tblBoqMileStoneSubTemp);
				cursor_getSubMileItems.moveToNext();
			}
		
			cursor_getSubMileItems.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    public void deleteAllData()
    {
    	_SQLiteDatabase.delete(TABLE_NAME, 
    			null, null);
    }
    
    public boolean isAnyDataAvailable() 
	{
		// Perform query
		String sSQL = "SELECT COUNT(" + "SubMileStoneID" + ") AS nGroupIDs FROM tblBoqMileStoneSub";
		Cursor cursor_isAny = _SQLiteDatabase.rawQuery(sSQL, null);
		// Move to first result
		cursor_isAny.moveToFirst();
		// Validate
		boolean isRecordExists = false;
		// COUNT always returns exactly one row, so this check only guards against an empty cursor.
		if(!cursor_isAny.isAfterLast())
		{
			long nGroupCount = cursor_isAny.getLong(cursor_isAny.getColumnIndex("nGroupIDs"));
			if(nGroupCount > 0)
				isRecordExists = true;
		}
		
		cursor_isAny.close();
		return isRecordExists;
	}
}
