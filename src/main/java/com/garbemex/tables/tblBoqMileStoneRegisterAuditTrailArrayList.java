/*
 * Holds audit snapshots of milestone register rows and manages their SQLite table, with the same
 * open, use and close order as the register list. addAuditTrail snapshots a live register object
 * straight into the table, ResultSet loading fills the list for ExportDBDataToSQLite to write out,
 * and the query methods append to the list. Audit numbers are looked up as a maximum per project
 * or per register row, and upload tracking works through the NewRec flag.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqMileStoneRegisterAuditTrailArrayList extends ArrayList<tblBoqMileStoneRegisterAuditTrail> 
{
	public static final String TABLE_NAME = "tblBoqMileStoneRegisterAuditTrail";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblBoqMileStoneRegisterAuditTrailArrayList() { }
	
	public tblBoqMileStoneRegisterAuditTrailArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	/**
	 * The snapshot takes its audit number and is inserted through the same handle, so open() must
	 * come first; it is not added to the list.
	 */
	public void addAuditTrail(tblBoqMileStoneRegister pSrc) throws SQLException
	{
		tblBoqMileStoneRegisterAuditTrail pDO = new tblBoqMileStoneRegisterAuditTrail(pSrc, _SQLiteDatabase);
		
		pDO.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException
	{
		while (rSet.next())
		{
			tblBoqMileStoneRegisterAuditTrail DO = new tblBoqMileStoneRegisterAuditTrail();
			DO.UpdateValuesFromDB(rSet);
	
			this.add(DO);
		}
	}
	
	/**
	 * Static so it can run on any handle; returns the highest Audit_ID in the active project, for
	 * example 12 when numbers run 1 to 12.
	 */
	public static int GetAuditIdMaxBoQ(SQLiteDatabase pDBCon)
	{
		int auditIdMax = 0;
		
		String whereCondi = " WHERE PrjID=" + QCHelper.ActiveProject.PID;

		String sql = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + whereCondi;

		Cursor cursor = pDBCon.rawQuery(sql, null);
		cursor.moveToFirst();
		
		if (cursor.isAfterLast() == false)
		{
			auditIdMax = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		}
		
		cursor.close();
		
		return auditIdMax;
	}	
	
	public void open() throws SQLException 
	{
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}
	
	public void close() 
	{
		_SQLiteDB.close();
	}
	
	/**
	 * writeDataToSQLite inserts every element, so rows already in the list are inserted again.
	 */
	public void ExportDBDataToSQLite(ResultSet rSet) throws SQLException
	{
		this.UpdateValuesFromDB(rSet);
		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite()
	{
		for (tblBoqMileStoneRegisterAuditTrail DO: this)
		{
			DO.insertValues(_SQLiteDatabase);
		}
	}
	
	public void querySelectAll() 
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) 
		{
			tblBoqMileStoneRegisterAuditTrail dObj = tblBoqMileStoneRegisterAuditTrail.cursorToTable(cursor);
			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public void querySelectAllNewRecordsAreYes() 
	{
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) 
		{
			tblBoqMileStoneRegisterAuditTrail dObj = tblBoqMileStoneRegisterAuditTrail.cursorToTable(cursor);
			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}	
		
	/**
	 * Highest Audit_ID for one register row, matched by project, tab and MileID; a row audited as
	 * 3 and 8 gives 8.
	 */
	public int queryGetAuditTrailIdLatest(tblBoqMileStoneRegister pBoqTab) 
	{
		int auditIdLatest = 0;
		
		String whereCondi = " WHERE PrjID=" + pBoqTab.PrjID;
		whereCondi += " AND TabID=" + pBoqTab.TabID;
		whereCondi += " AND MileID=" + pBoqTab.MileID;

		String sql = "SELECT MAX(Audit_ID) AS Audit_ID FROM " + TABLE_NAME + whereCondi;

		Cursor cursor = _SQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		
		if (cursor.isAfterLast() == false)
		{
			auditIdLatest = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		}
		
		cursor.close();
		
		return auditIdLatest;
	}
	
    public void deleteAllData() 
    {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Deletes all audit entries for that row's MileID, project and tab and returns how many were
	 * removed.
	 */
	public int DeleteRecord(tblBoqMileStoneRegister pSrc)
	{
		String whereCondi = "MileID=" + pSrc.MileID;
		whereCondi += " AND PrjID=" + pSrc.PrjID;
		whereCondi += " AND TabID=" + pSrc.TabID;
		
		return _SQLiteDatabase.delete(TABLE_NAME, whereCondi, null);
	}
	
    /**
     * Sets NewRec to "N" for every audit row with that MileID in any project or tab; any exception
     * is printed and swallowed, so the caller gets no sign of failure.
     */
    public void MarkAsUploaded(int pID)
    {
    	ContentValues values = new ContentValues();
    	values.put("NewRec", "N");

    	try
    	{
    		String whereCondi = "MileID=" + pID;

    		_SQLiteDatabase.update(TABLE_NAME, values, whereCondi, null);
    	}
   	    catch (Exception e)
   	    {
   	    	e.printStackTrace();
   	    }
    }	
}
