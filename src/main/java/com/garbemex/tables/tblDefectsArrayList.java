/*
 * Keeps defect rows for the local SQLite table "tblDefects". It loads them from a JDBC result set,
 * adds or edits single rows, and builds filtered lists from the active project, the selected
 * location levels and the user's rights held in QCHelper. The text flags NewRec and Modified track
 * which rows still need uploading. GetPendingToUploaded reads those rows, MarkAsUploaded resets
 * them to 'N', and only then can deleteAllData remove them. open() must run before any database
 * call, and queries append to the list without clearing it.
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

public class tblDefectsArrayList extends ArrayList<tblDefects>  {
	public static final String TABLE_NAME = "tblDefects";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;


	public tblDefectsArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}
	
    public tblDefectsArrayList(Context context) {
    	_SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Adds the object to the list first, then inserts it, so the list holds the object even if the
     * insert does not store it.
     */
    public void AddWork(tblDefects obj) throws SQLException {
		this.add(obj);		
		obj.insertValues(_SQLiteDatabase);
    }

    /**
     * Changes only the stored row; the list is left untouched.
     */
    public void UpdateWork(tblDefects obj) throws SQLException {
		obj.updateValues(_SQLiteDatabase);
    }
    
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblDefects tbl = new tblDefects();
			tbl.UpdateValuesFromDB(rsItems);
			this.add(tbl);			
		}
	}
	
	public int GetDfctIDMax() {
		int iMax=0;
		// Starts with a space because it is appended right after the table name in the SQL text.
		String whereClause = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND TabID=" + QCHelper.Settings.TabID;
		// MAX returns a single row, so the loop below reads that row once and breaks.
		Cursor cursor  = _SQLiteDatabase.rawQuery("SELECT MAX(DfctID) AS mDfctID FROM " + TABLE_NAME + whereClause, null);

		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	iMax = cursor.getInt(cursor.getColumnIndex("mDfctID"));         
        	break;
        }
        
        // Make sure to close the cursor
        cursor.close();
        	
		return iMax;
	}
	
//make sure to call the open method before querying
    public void open() throws SQLException {
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }
    
    public void close() {
    	_SQLiteDB.close();
    }    
    
    
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeAllDataToSQLite();
	}
	
	public void writeAllDataToSQLite(){
		for (tblDefects obj : this)  {
			obj.insertValues(_SQLiteDatabase);			
		}
	}
	
	/**
	 * Returns a new, empty tblDefects when no row has this InternalID, and the last row when
	 * several do. isExisting is set only on a row that was found.
	 */
	public tblDefects QueryGetSnagDetails(int internalID){
		tblDefects tbl = new tblDefects();
		String whereClause="InternalID=" + internalID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) { 
        	tbl = tblDefects.cursorToTable(cursor);
        	tbl.isExisting=true;
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return tbl;
	}
	
	/**
	 * Builds "PrjID=n", then the selected-level text, then the caller's text unchanged. The
	 * caller's text must start with its own space and connector, such as " AND ...".
	 */
	public void QuerySelectAll4SelectedLocation(String where) {
    	String whereClause = "PrjID=" + QCHelper.ActiveProject.PID;
    	whereClause += getWhereConditionWithSelectedLevels();
    	whereClause += where;
    	
        // Newest checked date comes first. Each row is flagged isExisting because it came from the
        // table.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, "datetime(ChkdDate) DESC");
        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) { 
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
        	tbl.isExisting=true;
        	add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }	
	
	/**
	 * The caller's text is the whole where clause. Unlike the other list queries, rows are not
	 * flagged isExisting here.
	 */
	public void QueryGetPendingForAction(String where) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  where, null, null, null, "datetime(ChkdDate) DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
            add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }
	
	public int GetFlatsCount(String where) {
		int flatsCount=0;
        // The caller's text must be a complete condition, because " WHERE " is placed before it.
        // The count covers distinct Level3ID values, so three rows on two Level3IDs give 2.
        String strSelect="SELECT COUNT(Distinct Level3ID) As Flats FROM " + TABLE_NAME + " WHERE " + where; 
        Cursor cursor = _SQLiteDatabase.rawQuery(strSelect, null);
        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) { 
        	flatsCount=cursor.getInt(cursor.getColumnIndex("Flats"));        	      	
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
        return flatsCount;
	}
	
	public void querySelectAll() {
    	// Ends with "AND"; the level text supplies its own leading space. For example, PID=5 gives
    	// "PrjID=5 AND Level1ID=...".
    	String whereClause = "PrjID=" + QCHelper.ActiveProject.PID + " AND";
    	whereClause += getWhereConditionWithLevelIdsNew();
    	
    	// A "Sub Contractor" user sees only the rows whose Contractor equals the user's CompanyID.
    	if (QCHelper.ActiveUser.AccessRights.equals("Sub Contractor"))
        	whereClause += " AND Contractor=" + QCHelper.ActiveUser.CompanyID;
    	
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, "datetime(ChkdDate) DESC");
        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) { 
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
        	tbl.isExisting=true;
        	add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }	
	
	/**
	 * Only levels above 0 are added. Example: level1ID=3, Level2ID=0, Level3ID=7 gives " AND
	 * Level1ID=3 AND Level3ID=7".
	 */
	public String getWhereConditionWithSelectedLevels(){
		String whereClause = "";
    	if (QCHelper.level1ID > 0)
    		whereClause += " AND Level1ID=" + QCHelper.level1ID;
    	if (QCHelper.Level2ID > 0)
    		whereClause += " AND Level2ID=" + QCHelper.Level2ID;
    	if (QCHelper.Level3ID > 0)
    		whereClause += " AND Level3ID=" + QCHelper.Level3ID;
    	if (QCHelper.Level4ID > 0)
    		whereClause += " AND Level4ID=" + QCHelper.Level4ID;
    	if (QCHelper.Level5ID > 0)
    		whereClause += " AND Level5ID=" + QCHelper.Level5ID;    		
    	if (QCHelper.Level6ID > 0)
    		whereClause += " AND Level6ID=" + QCHelper.Level6ID;    		
    	
    	return whereClause;
	}
	
	// Condition matching all six level IDs exactly
	private static String getWhereConditionWithLevelIdsNew(){
		String whereClause="";
		
		whereClause = " Level1ID=" + QCHelper.level1ID;
		whereClause += " AND Level2ID=" + QCHelper.Level2ID;
		whereClause += " AND Level3ID=" + QCHelper.Level3ID;
		whereClause += " AND Level4ID=" + QCHelper.Level4ID;
		whereClause += " AND Level5ID=" + QCHelper.Level5ID;    		
		whereClause += " AND Level6ID=" + QCHelper.Level6ID;
    	
		return whereClause;
	}
	
	public void GetPendingToUploaded() {
		// Rows that are new, or modified with either 'Yes' or 'Y'. MarkAsUploaded takes a row out
		// of this set.
		String whereClause = "(NewRec='Yes' OR Modified='Yes' OR Modified='Y')" ; 
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, null);
        cursor.moveToFirst();       
        while (!cursor.isAfterLast()) {
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
            add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
	}
	
    public void querySelectAllModifiedsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  "Modified='Yes' OR Modified='Y'", null, null, null, null);
        
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
            add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }	
    
    public void querySelectAllNewRecordsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  "NewRec='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblDefects tbl = tblDefects.cursorToTable(cursor);
            add(tbl);        		
            cursor.moveToNext();
        }
        
        // Make sure to close the cursor
        cursor.close();
    }	
    
	/**
	 * Hands the open handle to the static query on tblDefects and leaves this list unchanged.
	 */
	public tblDefects querySelectForItemIDAndLevelIds(){	 
		return tblDefects.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
	}
	
    public void deleteAllData() {
    	// A row with mixed flags, such as Modified='N' and NewRec='', matches neither group and is
    	// kept.
    	String whereClause= "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')"; //keeps new and modified records
    	_SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }
    
    /**
     * Removes the row only while it is still marked NewRec='Yes'. Returns the number of rows
     * deleted, 0 when the id is missing or the row is not new.
     */
    public int DeleteRecord(int internalID) {
    	String whereClause="InternalID=" + internalID + " AND NewRec='Yes'";
    	return _SQLiteDatabase.delete(TABLE_NAME, whereClause, null);
    }
    
    /**
     * Sets both flags to 'N', which drops the row from the pending queries and lets deleteAllData
     * remove it.
     */
    public void MarkAsUploaded(int internalID){
		ContentValues vals = new ContentValues();
		vals.put("Modified", "N");
		vals.put("NewRec", "N");
		String where="InternalID=" + internalID;
		_SQLiteDatabase.update(TABLE_NAME, vals, where, null);
	}
}
