package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of BoQ photo rows, shared by activity and milestone registers (ActID holds the MileID of a
 * milestone). open() must be called before any method that touches the database.
 */
public class tblPivotActImageArrayList extends ArrayList<tblPivotActImage> 
{
	public static final String TABLE_NAME = "tblPivotActImage";
	
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblPivotActImageArrayList() { }
	
	public tblPivotActImageArrayList(Context context) 
	{
		_SQLiteDB = new QCSQLiteDB(context);
	}
	
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException
	{
		while (rSet.next())
		{
			tblPivotActImage DO = new tblPivotActImage();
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
		for (tblPivotActImage DO: this)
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
			tblPivotActImage dObj = tblPivotActImage.cursorToTable(cursor);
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
			tblPivotActImage dObj = tblPivotActImage.cursorToTable(cursor);
			this.add(dObj);
			
			cursor.moveToNext();
		}
		cursor.close();
	}	
	
	/**
	 * Names of the photos of one register row. The list itself is not changed.
	 */
	public ArrayList<String> queryGetPhotosList(tblActivityRegister pSrc)
	{
		ArrayList<String> photos = new ArrayList<String>();
		
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "ImageName" }, "ActID=? AND PrjID=? AND TabID=?",
				new String[] { String.valueOf(pSrc.ActID), String.valueOf(pSrc.PrjID), String.valueOf(pSrc.PDA_ID) }, null, null, null);
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) 
		{
			photos.add(cursor.getString(cursor.getColumnIndex("ImageName")));
			cursor.moveToNext();
		}
		cursor.close();
		
		return photos;
	}
	
	/**
	 * Stores a newly taken photo of the register row, to be uploaded at the next sync.
	 */
	public void insertNewImageDataToSQLite(tblActivityRegister pSrc, int pAuditTrailID, int pImageID, String pImageName)
	{
		tblPivotActImage pDO = new tblPivotActImage();
		pDO.ImageID = pImageID;
		pDO.ActID = pSrc.ActID;
		pDO.PrjID = pSrc.PrjID;
		pDO.TabID = pSrc.PDA_ID;
		pDO.ImageName = pImageName;
		pDO.AuditTrail_ID = pAuditTrailID;
		pDO.NewRec = "Yes";
		
		pDO.insertValues(_SQLiteDatabase);
	}
	
    public void deleteAllData() 
    {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Removes the photo rows of that register row. Returns the count deleted.
	 */
	public int DeleteRecord(tblActivityRegister pSrc)
	{
		return _SQLiteDatabase.delete(TABLE_NAME, "ActID=? AND PrjID=? AND TabID=?",
				new String[] { String.valueOf(pSrc.ActID), String.valueOf(pSrc.PrjID), String.valueOf(pSrc.PDA_ID) });
	}
	
	/**
	 * Removes the photo rows of that milestone register row. Returns the count deleted.
	 */
	public int DeleteRecord(tblBoqMileStoneRegister pSrc)
	{
		return _SQLiteDatabase.delete(TABLE_NAME, "ActID=? AND PrjID=? AND TabID=?",
				new String[] { String.valueOf(pSrc.MileID), String.valueOf(pSrc.PrjID), String.valueOf(pSrc.TabID) });
	}
	
    /**
     * Matches on ActID alone, so rows with that ActID in any project or tab change. Errors are
     * printed and swallowed.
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
