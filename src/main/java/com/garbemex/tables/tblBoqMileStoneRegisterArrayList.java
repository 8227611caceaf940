/*
 * Keeps milestone register rows in memory and in a local SQLite table reached through a QCSQLiteDB
 * helper. After the Context constructor, open() must run before any database method, since the
 * database handle stays null until then, and close() releases the helper. Rows arrive either from
 * a JDBC ResultSet, which ExportDBDataToSQLite then copies into SQLite, or from cursor queries
 * that append to the list without clearing it. Several filters read the active project, user and
 * level selection from QCHelper statics, and the NewRec and Modified flags mark rows awaiting
 * upload until MarkAsUploaded sets them to "N".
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

public class tblBoqMileStoneRegisterArrayList extends ArrayList<tblBoqMileStoneRegister> 
{
	public static final String TABLE_NAME = "tblBoqMileStoneRegister";

	/**
	 * Created only by the Context constructor; with the no-argument constructor it stays null, so
	 * only the ResultSet loading avoids the database.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblBoqMileStoneRegisterArrayList() { }
	
	public tblBoqMileStoneRegisterArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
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
	 * The row goes into the list and, through its own insertValues, into the table.
	 */
	public void AddWork(tblBoqMileStoneRegister pDO) throws SQLException
	{
		this.add(pDO);
		pDO.insertValues(_SQLiteDatabase);
	}
	
	public void UpdateWork(tblBoqMileStoneRegister pDO) throws SQLException
	{
		pDO.updateValues(_SQLiteDatabase);
	}

	/**
	 * Reads every remaining row of the ResultSet and appends one new object per row.
	 */
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException
	{
		while (rSet.next())
		{
			tblBoqMileStoneRegister DO = new tblBoqMileStoneRegister();
			DO.UpdateValuesFromDB(rSet);

			this.add(DO);
		}
	}

	/**
	 * MAX without GROUP BY yields one row; with MileIDs 3, 7 and 5 in the active project the
	 * result is 7, and other projects' rows are ignored.
	 */
	public int GetMileIDMax() 
	{
		String WhereCondi = " WHERE PrjID=" + QCHelper.ActiveProject.PID;
		
		String sql = "SELECT MAX(MileID) AS mMileID FROM " + TABLE_NAME + WhereCondi;

		Cursor cursor = _SQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		
		int MileID = 0;
		if (cursor.isAfterLast() == false)
		{
			MileID = cursor.getInt(cursor.getColumnIndex("mMileID"));
		}
		
		cursor.close();
		
		return MileID;
	}
	
	/**
	 * Because writeAllDataToSQLite inserts every element, rows already in the list before this
	 * call are inserted again.
	 */
	public void ExportDBDataToSQLite(ResultSet rSet) throws SQLException
	{
		this.UpdateValuesFromDB(rSet);
		this.writeAllDataToSQLite();
	}
	
	public void writeAllDataToSQLite()
	{
		for (tblBoqMileStoneRegister DO: this)
		{
			DO.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * If several rows share the MileID, the last one read wins. With no match, a fresh default
	 * object comes back and isExisting is not set.
	 */
	public tblBoqMileStoneRegister QueryGetPMDetails(int pPMID)
	{
		String WhereCondi = "MileID=" + pPMID;

		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondi, null, null, null, null);
		cursor.moveToFirst();
		tblBoqMileStoneRegister dObj = new tblBoqMileStoneRegister();

		while (cursor.isAfterLast() == false)
		{
			dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			dObj.isExisting = true;

			cursor.moveToNext();
		}
		cursor.close();

		return dObj;	
	}

	/**
	 * Same lookup as QueryGetPMDetails; like it, nothing is added to the list.
	 */
	public tblBoqMileStoneRegister QueryGetDetails(int pPMID)
	{
		String WhereCondi = "MileID=" + pPMID;

		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondi, null, null, null, null);
		cursor.moveToFirst();
		tblBoqMileStoneRegister dObj = new tblBoqMileStoneRegister();

		while (cursor.isAfterLast() == false)
		{
			dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			dObj.isExisting = true;

			cursor.moveToNext();
		}
		cursor.close();

		return dObj;	
	}

	/**
	 * pStatus is the whole WHERE clause, so null selects every row. datetime() makes the stored
	 * text comparable, giving newest ChkdDate first; unparsable dates become NULL and sort last.
	 * isExisting is not set here.
	 */
	public void QueryGetPendingForAction(String pStatus)
	{
		String whereCondi = pStatus;

		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, whereCondi, null, null, null, "datetime(ChkdDate) DESC");
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			tblBoqMileStoneRegister DO = tblBoqMileStoneRegister.cursorToTable(cursor);
			this.add(DO);
			
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * The caller's clause follows the Level3ID term with no separator, so it must bring its own
	 * connector: " AND Status='Open'" gives "PrjID=5 AND PhaseID=... AND Level3ID=... AND
	 * Status='Open'".
	 */
	public void QuerySelectAll4SelectedLocation(String whereCondi)
	{
		String WhereCondi = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		WhereCondi += getWhereConditionWithLevelIdsNew();
		WhereCondi += whereCondi;
		
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondi, null, null, null, null);
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			dObj.isExisting = true;

			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void querySelectAll()
	{
		String WhereCondi = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
		WhereCondi += getWhereConditionWithLevelIdsNew();
		
		// sub contractors only see their own company's records
		if (QCHelper.ActiveUser.AccessRights.equals("Sub Contractor"))
		{
			WhereCondi += " AND ContractorID=" + QCHelper.ActiveUser.CompanyID;
		}
		
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, WhereCondi, null, null, null, null);
		cursor.moveToFirst();

		while (cursor.isAfterLast() == false)
		{
			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			dObj.isExisting = true;

			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Starts with a space so it can follow "PrjID=n AND" directly; every level must match exactly,
	 * so a zero level matches only rows stored with zero.
	 */
	private static String getWhereConditionWithLevelIdsNew()
	{
		String WhereCondi = 
				" PhaseID=" + QCHelper.PhaseID
	              + " AND SetID=" + QCHelper.BoqSetID
	                          + " AND Level1ID=" + QCHelper.level1ID
	                          + " AND Level2ID=" + QCHelper.Level2ID
	                          + " AND Level3ID=" + QCHelper.Level3ID;
		
		return WhereCondi;
	}
	
	
	/**
	 * Unconfirmed rows are left out even when new or modified; isExisting is not set.
	 */
	public void GetPendingToUploaded()
	{
		// Modified may be stored as either 'Yes' or 'Y'
		Cursor cursor = this._SQLiteDatabase.query(
				                                   TABLE_NAME,
				                                   null,
				                                   "(NewRec='Yes' OR Modified='Yes' OR Modified='Y') And Confirmed='Yes'",
				                                   null, null, null, null);
		
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
																					
			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
	
			this.add(dObj);

			cursor.moveToNext();

		}
		cursor.close();
	
	}

	/**
	 * Rows with MileIDs 4 and 9 give "4,9"; no rows give an empty string. Only Modified exactly
	 * 'Yes' counts, not 'Y'.
	 */
	public String QueryGetMainIDsNotUploaded()
	{
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
		cursor.moveToFirst();
													
		int count = 0;
		String IDs="";
		
		while (cursor.isAfterLast() == false)
		{
			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			if(count == 0)
			{
			
				IDs+=dObj.MileID;
				
			}
			else
			IDs+=","+dObj.MileID;
			
			count++;
	        

			cursor.moveToNext();
		}
		cursor.close();
		
		return IDs;
	
	}
	

	/**
	 * Same scan as QueryGetMainIDsNotUploaded, collecting TabID instead.
	 */
	public String QueryGetTabIDsNotUploaded()
	{
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
		cursor.moveToFirst();
													
		int count = 0;
		String IDs="";
		
		while (cursor.isAfterLast() == false)
		{
			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			if(count == 0)
			{
			
				IDs+=dObj.TabID;
				
			}
			else
			IDs+=","+dObj.TabID;
			
			count++;
	        
		

			cursor.moveToNext();
		}
		cursor.close();
		
		return IDs;
	
	}
	
	/**
	 * Matches only the stored value 'Y', not 'Yes'.
	 */
	public void QuerySelectAllModifiedsAreYes() 
	{

		Cursor cursor = this._SQLiteDatabase.query(
				                                   TABLE_NAME, null, "Modified='Y'",
				                                   null, null, null, null);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {

			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			this.add(dObj);

			cursor.moveToNext();

		}
		cursor.close();
	
	}	

	public void QuerySelectAllNewRecordsAreYes() 
	{
		Cursor cursor = this._SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'",
				null, null, null, null);
		
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {

			tblBoqMileStoneRegister dObj = tblBoqMileStoneRegister.cursorToTable(cursor);
			this.add(dObj);

			cursor.moveToNext();

		}
		cursor.close();
	}

	public tblBoqMileStoneRegister querySelectForItemIDAndLevelIds() 
	{
		return tblBoqMileStoneRegister.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
	}
	
	/**
	 * Removes every row across all projects; the in-memory list is not cleared.
	 */
	public void deleteAllData() 
	{
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
    /**
     * Only rows still flagged NewRec='Yes' are deleted, so an uploaded row survives and the call
     * returns 0.
     */
    public int DeleteRecord(int pInternalID)
    {
		String WhereCondi = "InternalID=" + pInternalID;
		WhereCondi += " AND NewRec='Yes'";
		
    	return _SQLiteDatabase.delete(TABLE_NAME, WhereCondi, null);
    }	

    /**
     * Sets both flags to "N", which no pending query matches, for every row with that MileID in
     * any project.
     */
    public void MarkAsUploaded(int pID)
    {
		ContentValues values = new ContentValues();
		values.put("Modified", "N");
		values.put("NewRec", "N");

		String whereCondi = "MileID=" + pID;
		
		_SQLiteDatabase.update(TABLE_NAME, values, whereCondi, null);
    }    
}
