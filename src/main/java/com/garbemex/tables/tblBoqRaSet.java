/*
 * Maps one RA-set row between a server ResultSet, the local tblBoqRaSet SQLite table and a plain
 * object, by reading, writing and rebuilding from a cursor. The local table adds an auto-increment
 * PrimaryKey column that the object never holds. On insert SQLite assigns it, and cursorToTable
 * does not read it.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqRaSet
{
	
	public static final String TABLE_NAME = "tblBoqRaSet";
	
    public int PrjID = 0;
    public int RaNo = 0;
    public int WoID = 0;
    public String RaName = "";
    
    public tblBoqRaSet()
    {
    	//Constructor
    }

	@Override
	public String toString() {
		return RaName;
	}
    
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException 
    {
        PrjID = rs.getInt("PrjID");
        RaNo = rs.getInt("RaNo");
        WoID = rs.getInt("WoID");
        // RaName is stored as received, with no line-break cleanup, and is null for a SQL NULL.
        RaName = rs.getString("RaName");
    }
    
    public static void createTableIfDoesNotExist(SQLiteDatabase db)
    {
    	// Below array list will hold information on Columns
    	ArrayList<QCDBColumn> arrDBColumns = new ArrayList<QCDBColumn>();
    	
    	// Add all columns to the array list
    	arrDBColumns.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
    	arrDBColumns.add(new QCDBColumn("PrjID", "INTEGER"));
    	arrDBColumns.add(new QCDBColumn("RaNo", "INTEGER"));
    	arrDBColumns.add(new QCDBColumn("WoID", "INTEGER"));
    	arrDBColumns.add(new QCDBColumn("RaName", "TEXT"));
    	
    	// Create table 
    	db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, arrDBColumns));
    }
    
    public void insertValues(SQLiteDatabase db)
	{
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
    
    public void updateValues(SQLiteDatabase db)
	{
		// With no single key held, rows are matched on PrjID together with RaNo. Every row sharing
		// that pair is overwritten, and nothing is added if none match.
		db.update(TABLE_NAME, this.getContentValues(), "PrjID=? AND RaNo=?", new String[]{String.valueOf(PrjID), String.valueOf(RaNo)});
	}
    
    public ContentValues getContentValues() 
	{
	    ContentValues values = new ContentValues();
	    // Column Field Name Here
	    values.put("PrjID", PrjID);
	    values.put("RaNo", RaNo);
	    values.put("WoID", WoID);
	    values.put("RaName",RaName);
	    
	    return values;
	}
    
    /**
     * Reads the cursor's current row, so the caller must have positioned it. PrjID, RaNo, WoID and
     * RaName must all be in the projection.
     */
    public static tblBoqRaSet cursorToTable(Cursor cursor)
    {
    	tblBoqRaSet tblRaSetTemp = new tblBoqRaSet();
    	
    	// Column Field Name here
    	tblRaSetTemp.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
    	tblRaSetTemp.RaNo = cursor.getInt(cursor.getColumnIndex("RaNo"));
    	tblRaSetTemp.WoID = cursor.getInt(cursor.getColumnIndex("WoID"));
    	tblRaSetTemp.RaName= cursor.getString(cursor.getColumnIndex("RaName"));
    	
    	return tblRaSetTemp;
    }
    
}
