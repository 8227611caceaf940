/*
 * Maps one sub-milestone row between a server JDBC ResultSet, the local SQLite table of the same
 * name, and a plain object with public fields. UpdateValuesFromDB fills the object from a
 * ResultSet row. insertValues and updateValues write it back through getContentValues.
 * cursorToTable rebuilds a new object from a local Cursor row. The table that
 * createTableIfDoesNotExist defines must exist before any insert, update or cursor read.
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

public class tblBoqMileStoneSub
{
	public static final String TABLE_NAME = "tblBoqMileStoneSub";
	
    public int SubMileStoneID = 0;
    public int MileStoneID = 0;
    public int BoqItemID = 0;
    public String SubMileStoneName = "";
    public int BaseSubMileStoneID = 0;
    
    public tblBoqMileStoneSub()
    {
    	//Constructor
    }
    
    /**
     * The parameters come in a different order from the fields: BoqItemID, then MileStoneID, then
     * SubMileStoneID. Swapping two ints still compiles but stores the wrong IDs.
     */
    public tblBoqMileStoneSub(int nBoqItemID, int nMileStoneID, int nSubMileStoneID, String sSubMileStoneName
    		, int nBaseSubMileStoneID
    		)
    {
    	SubMileStoneID = nSubMileStoneID;
        BoqItemID = nBoqItemID;
        MileStoneID = nMileStoneID;
        SubMileStoneName = sSubMileStoneName;
        BaseSubMileStoneID = nBaseSubMileStoneID;
    }

	@Override
	public String toString() {
		return SubMileStoneName;
	}
    
    /**
     * Reads only the ResultSet's current row and never advances it, so the caller must call next()
     * first.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException 
    {
    	SubMileStoneID = rs.getInt("SubMileStoneID");
        BoqItemID = rs.getInt("BoqItemID");
        MileStoneID = rs.getInt("MileStoneID");
        SubMileStoneName = rs.getString("SubMileStoneName");
        BaseSubMileStoneID = rs.getInt("BaseSubMileStoneID");
        
        // Flattens line breaks so the name shows on one line, e.g. "Wall A\r\nLevel 2" becomes
        // "Wall A Level 2". Only the CRLF pair is replaced, and a null name from a SQL NULL stays
        // null.
        if(SubMileStoneName != null && SubMileStoneName.contains("\r\n"))
        {
        	SubMileStoneName = SubMileStoneName.replace("\r\n", " ");
        }
    }
    
    public static void createTableIfDoesNotExist(SQLiteDatabase db)
    {
    	// Below array list will hold information on Columns
    	ArrayList<QCDBColumn> arrDBColumns = new ArrayList<QCDBColumn>();
    	
    	// Add all columns to the array list
    	arrDBColumns.add(new QCDBColumn("SubMileStoneID", "INTEGER PRIMARY KEY"));
    	arrDBColumns.add(new QCDBColumn("MileStoneID", "INTEGER"));
    	arrDBColumns.add(new QCDBColumn("BoqItemID", "INTEGER"));
    	arrDBColumns.add(new QCDBColumn("SubMileStoneName", "TEXT"));
    	arrDBColumns.add(new QCDBColumn("BaseSubMileStoneID", "INTEGER"));
    	
    	// Create table 
    	db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, arrDBColumns));
    }
    
    public void insertValues(SQLiteDatabase db)
	{
		// The server's SubMileStoneID is stored as the key. Because that column is the INTEGER
		// PRIMARY KEY, inserting an ID that already exists is rejected, and insert returns -1
		// instead of throwing.
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
    
    public void updateValues(SQLiteDatabase db)
	{
		// Matches the row by SubMileStoneID and overwrites all five columns. Nothing is added if
		// the ID is absent.
		db.update(TABLE_NAME, this.getContentValues(), "SubMileStoneID=?", new String[]{String.valueOf(SubMileStoneID)});
	}
    
    public ContentValues getContentValues() 
	{
	    ContentValues values = new ContentValues();
	    // Column Field Name Here
	    values.put("SubMileStoneID", SubMileStoneID);
	    values.put("MileStoneID", MileStoneID);
	    values.put("BoqItemID", BoqItemID);
	    values.put("SubMileStoneName", SubMileStoneName);
	    values.put("BaseSubMileStoneID", BaseSubMileStoneID);
	    
	    return values;
	}
    
    public static tblBoqMileStoneSub cursorToTable(Cursor cursor)
    {
    	tblBoqMileStoneSub tblBoqMileStoneSubTemp = new tblBoqMileStoneSub();
    	
    	// Column Field Name here
    	tblBoqMileStoneSubTemp.SubMileStoneID = cursor.getInt(cursor.getColumnIndex("SubMileStoneID"));
    	tblBoqMileStoneSubTemp.MileStoneID = cursor.getInt(cursor.getColumnIndex("MileStoneID"));
    	tblBoqMileStoneSubTemp.BoqItemID = cursor.getInt(cursor.getColumnIndex("BoqItemID"));
    	tblBoqMileStoneSubTemp.SubMileStoneName = cursor.getString(cursor.getColumnIndex("SubMileStoneName"));
    	tblBoqMileStoneSubTemp.BaseSubMileStoneID = cursor.getInt(cursor.getColumnIndex("BaseSubMileStoneID"));
	    
    	return tblBoqMileStoneSubTemp;
    }
    
}
