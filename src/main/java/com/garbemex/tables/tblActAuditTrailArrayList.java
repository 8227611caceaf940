package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of audit rows for activity registers. open() must be called before any method that touches
 * the database.
 */
public class tblActAuditTrailArrayList extends ArrayList<tblActAuditTrail> 
{
	public static final String TABLE_NAME = "tblActAuditTrail";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblActAuditTrailArrayList() { }
	
	public tblActAuditTrailArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * The snapshot is written straight to the table and is not added to this list.
	 */
	public void addAuditTrail(tblActivityRegister pSrc) throws SQLException
	{
		tblActAuditTrail pDO = new tblActAuditTrail(pSrc, _SQLiteDatabase);
		
		pDO.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException
	{
		while (rSet.next())
		{
			tblActAuditTrail DO = new tblActAuditTrail();
			DO.UpdateValuesFromDB(rSet);
	
			this.add(DO);
		}
	}
	
	public void open() throws SQLException 
	{
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	public void close() 
	{
		_SQLiteDB.close();
	}
	
	public void ExportDBDataToSQLite(ResultSet rSet) throws SQLException
	{
		this.UpdateValuesFromDB(rSet);
		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
		for (tblActAuditTrail DO: this)
		{
			DO.insertValues(_SQLiteDatabase);
		}
	}
	
	public void querySelectAllNewRecordsAreYes() 
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) 
		{
			tblActAuditTrail dObj = tblActAuditTrail.cursorToTable(cursor);
			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}	
	
    public void deleteAllData() 
    {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Removes every audit row of that register row in that project and tablet. Returns the count
	 * deleted.
	 */
	public int DeleteRecord(tblActivityRegister pSrc)
	{
		return _SQLiteDatabase.delete(TABLE_NAME, "ActID=? AND PrjID=? AND PDA_ID=?",
				new String[] { String.valueOf(pSrc.ActID), String.valueOf(pSrc.PrjID), String.valueOf(pSrc.PDA_ID) });
	}
	
    /**
     * Matches on ActID alone, so rows with that ActID in any project or tablet change. Errors are
     * printed and swallowed, and the caller gets no signal.
     */
    public void MarkAsUploaded(int pID)
    {
    	ContentValues values = new ContentValues();
    	values.put("NewRec", "N");

    	try
    	{
    		_SQLiteDatabase.update(TABLE_NAME, values, "ActID=?", new String[] { String.valueOf(pID) });
    	}
   	    catch (Exception e)
   	    {
   	    	e.printStackTrace();
   	    }
    }	
}
