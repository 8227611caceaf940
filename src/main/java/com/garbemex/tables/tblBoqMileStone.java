/*
 * Holds one milestone of a BOQ item and moves it between a JDBC ResultSet, a local SQLite table
 * and ContentValues. The same four column names link createTableIfDoesNotExist, getContentValues
 * and cursorToTable. toString returns the name, so a list of these objects shows as milestone
 * names.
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

public class tblBoqMileStone {
	public static final String TABLE_NAME = "tblBoqMileStone";
	public int MileStoneID = 0;
	public int BoqItemID = 0;
	public String MileStoneName = "";
	public int BaseMileStoneID = 0;
	
	public tblBoqMileStone(){}
	
	public tblBoqMileStone(int iBoqItemID, int iMileStoneID, String iMileStoneName, int iBaseMileStoneID){
		BoqItemID = iBoqItemID;
		MileStoneID = iMileStoneID;
		MileStoneName = iMileStoneName;
		BaseMileStoneID = iBaseMileStoneID;
	}
	 
	 @Override
     public String toString() {
         return MileStoneName;
     }

	 /**
	  * Line breaks in the name are replaced with a space, so the name shows on one line; a null
	  * name is kept as null.
	  */
	 public void UpdateValuesFromDB (ResultSet rs) throws SQLException
	 {
		 BoqItemID = rs.getInt("BoqItemID");
		 MileStoneID = rs.getInt("MileStoneID");
		 MileStoneName = rs.getString("MileStoneName");
		 BaseMileStoneID = rs.getInt("BaseMileStoneID");
		 
		 if(MileStoneName != null && MileStoneName.contains("\r\n")){
			 MileStoneName = MileStoneName.replace("\r\n"," ");
		 }
	 }
	 
	 public static void createTableIfDoesNotExist(SQLiteDatabase database) 
	 {
		ArrayList<QCDBColumn> columnList = new ArrayList<QCDBColumn>();
		// MileStoneID is the primary key, so inserting an id that already exists fails;
		// SQLiteDatabase.insert reports this by returning -1, not by throwing.
		columnList.add(new QCDBColumn("MileStoneID", "INTEGER PRIMARY KEY"));
		columnList.add(new QCDBColumn("BoqItemID", "INTEGER"));
		columnList.add(new QCDBColumn("MileStoneName", "TEXT"));
		columnList.add(new QCDBColumn("BaseMileStoneID", "INTEGER"));
		database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columnList));
	 }
	 
	 public void insertValues(SQLiteDatabase db) 
	 {
		 db.insert(TABLE_NAME, null, getContentValues());
	 }
	 
	 /**
	  * Matches on the bound MileStoneID and rewrites all four columns, including the id itself.
	  */
	 public void updateValues(SQLiteDatabase db) {
		db.update(TABLE_NAME, getContentValues(), "MileStoneID=?", new String[]{String.valueOf(MileStoneID)});
	 }
	 
	 public ContentValues getContentValues() {
			ContentValues values = new ContentValues();
			values.put("MileStoneID", MileStoneID );
			values.put("BoqItemID", BoqItemID );
			values.put("MileStoneName", MileStoneName);
			values.put("BaseMileStoneID", BaseMileStoneID);
			
			return values;
		}
	 
	 public static tblBoqMileStone cursorToTable(Cursor cursor) {

		tblBoqMileStone header = new tblBoqMileStone();
		header.MileStoneID = cursor.getInt(cursor.getColumnIndex("MileStoneID"));
		header.BoqItemID = cursor.getInt(cursor.getColumnIndex("BoqItemID"));
		header.MileStoneName = cursor.getString(cursor.getColumnIndex("MileStoneName"));
		header.BaseMileStoneID = cursor.getInt(cursor.getColumnIndex("BaseMileStoneID"));
		return header;
	 }

}
