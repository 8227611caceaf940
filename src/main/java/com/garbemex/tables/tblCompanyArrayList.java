/*
 * Caches company rows from a JDBC result set, writes them to the local SQLite table "tblCompany"
 * and reads them back into this list. Call open() before any method that uses the database handle,
 * and close() afterwards. Every query method appends to the list and never clears it, so calling
 * two queries in a row leaves both results in the list.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblCompanyArrayList extends ArrayList<tblCompany>  {
	public static final String TABLE_NAME = "tblCompany";
    /**
     * Helper built by the context constructor, which supplies the writable database through
     * open().
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Left null until open() runs, so any query, write or delete before open() has no handle to
     * use.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
    /**
     * Projection used by the two list queries here; GetLevelID and querySelectCompanies pass null
     * and read every column.
     */
    private String[] _AllColumns={"PrimaryKey", "compID", "compCode", "compName"};
   
	/**
	 * Creates a list with no helper, so only the plain list methods can be used.
	 */
	public tblCompanyArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblCompanyArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	/**
	 * Appends one tblCompany per remaining row, moving the result set forward until next() returns
	 * false.
	 */
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblCompany tbl = new tblCompany();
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
	 * Fills the list from the result set, then inserts every element, including any that were
	 * already in the list.
	 */
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		for (tblCompany tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}
	
    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop adds
        // nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblCompany tbl = tblCompany.cursorToTable(cursor);
            add(tbl);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    public void GetCompanyDetails(int CompanyID) {
    	// The id is joined into the SQL text directly. For example, 12 gives "compID=12".
    	String whereClause="compID=" + CompanyID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns,  whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblCompany tbl = tblCompany.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    /**
     * Matches the argument against compCode and returns the compID of the last matching row, or 0
     * when none matches.
     */
    public int GetLevelID(String CompanyName) {
    	int returnCompID=0;
    	String whereClause="compCode=?";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, new String[]{String.valueOf(CompanyName)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblCompany tbl = tblCompany.cursorToTable(cursor);
            returnCompID=(int) tbl.compID;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return returnCompID;
    }
    
	/**
	 * Same filter as GetCompanyDetails, but it reads every column instead of _AllColumns.
	 */
	public void querySelectCompanies(int prjID) {
    	String whereClause = "compID=" + prjID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,  whereClause, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblCompany tbl = tblCompany.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
	
    /**
     * Passing null as the where clause removes every row in the table.
     */
    public void deleteAllData() {
    	_SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
