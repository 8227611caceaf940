/*
 * Holds one BOQ mapping row, which links a BOQ item and package to a project, set, phase and three
 * location levels with a target quantity. The object is filled from a JDBC ResultSet or from a
 * local Cursor, and it is written through ContentValues. CreateTableIfDoesNotExist,
 * getContentValues and cursorToTable all use the same eleven column names, so a column renamed in
 * one of them must be renamed in all three.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqMapping {
	public static final String TABLE_NAME = "tblBoqMapping";
	
	public int BoqMapID = 0;
	public int PrjID = 0;
	public int SetID = 0 ;
	public int PhaseID = 0;
	/**
	 * The level ids are stored as long, and the same columns are read with getLong.
	 */
	public long Level1ID = 0;
	public long Level2ID = 0;
	public long Level3ID = 0;
	public int PackageID = 0;
	public int BoqID = 0;
	public int BoqItemID = 0;
	public double TargetQty = 0;
	
	 public void UpdateValuesFromDB (ResultSet rs) throws SQLException
	 { 
		 BoqMapID = rs.getInt("BoqMapID");
		 PrjID = rs.getInt("PrjID");
		 SetID = rs.getInt("SetID");
		 PhaseID = rs.getInt("PhaseID");
		 Level1ID = rs.getLong("Level1ID");
		 Level2ID = rs.getLong("Level2ID");
		 Level3ID = rs.getLong("Level3ID");
		 PackageID = rs.getInt("PackageID");
		 BoqID = rs.getInt("BoqID");
		 BoqItemID = rs.getInt("BoqItemID");
		 TargetQty = rs.getDouble("TargetQty");
	 }
	 
	 /**
	  * Passes the column list to QCHelper, which builds the DDL. SQLite gives the type LONG
	  * numeric affinity and DOUBLE real affinity, so the values still read back through getLong
	  * and getDouble.
	  */
	 public static void CreateTableIfDoesNotExist(SQLiteDatabase database)
		{
			ArrayList<QCDBColumn> columnList = new ArrayList<QCDBColumn>();
			columnList.add(new QCDBColumn("BoqMapID", "INTEGER"));
			columnList.add(new QCDBColumn("PrjID", "INTEGER"));
			columnList.add(new QCDBColumn("SetID", "INTEGER"));
			columnList.add(new QCDBColumn("PhaseID", "INTEGER"));
			columnList.add(new QCDBColumn("Level1ID", "LONG"));
			columnList.add(new QCDBColumn("Level2ID", "LONG"));
			columnList.add(new QCDBColumn("Level3ID", "LONG"));
			columnList.add(new QCDBColumn("PackageID", "INTEGER"));
			columnList.add(new QCDBColumn("BoqID", "INTEGER"));
			columnList.add(new QCDBColumn("BoqItemID", "INTEGER"));
			columnList.add(new QCDBColumn("TargetQty", "DOUBLE"));
			database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columnList));
		}
	 
	 public void insertValues(SQLiteDatabase db)
	 {
		 db.insert(TABLE_NAME, null, getContentValues());
	 }
	 
	 /**
	  * Any exception is caught and logged, so the caller gets no signal. The number of rows
	  * changed, or 0 after a failure, is only written to the verbose log.
	  */
	 public void updateValues(SQLiteDatabase db)
	 {
		 long iResult;
		 ContentValues values = getContentValuesForUpdate();
		 
		 String where = getWhereCond();

		 try
		 {
			 iResult = db.update(TABLE_NAME, values, where, null);
		 }
		 catch(Exception e)
		 {
			 iResult = 0;
			 e.printStackTrace();
		 }
		 Log.v("Our Status :",""+iResult);		
	 }
	 
	 /**
	  * A BoqMapID of 0 means the server id is unknown, so the row is matched on its natural key.
	  * Example: PackageID 2, BoqID 5, BoqItemID 9, SetID 1, PhaseID 3 and levels 10/0/0 give
	  * "PackageID=2 AND BoqID=5 AND BoqItemID=9 AND SetID=1 AND PhaseID=3 AND Level1ID=10 AND
	  * Level2ID=0 AND Level3ID=0".
	  */
	 private String getWhereCond() 
	{
		String where = "";
		if (BoqMapID == 0) 
		{
			where = "PackageID=" + PackageID
			+ " AND BoqID=" + BoqID
			+ " AND BoqItemID=" + BoqItemID 
			+ " AND SetID=" + SetID
			+ " AND PhaseID=" + PhaseID 
			+  " AND Level1ID=" + Level1ID
			+  " AND Level2ID=" + Level2ID
			+  " AND Level3ID=" + Level3ID;
		}
		else
		{
			where = "BoqMapID=" + BoqMapID;
		}
		return where;
	}
	 
	/**
	 * Reads the ids from whichever level type is selected. A tblLevel2 sets Level1ID and Level2ID
	 * and leaves the others at 0, a phase sets only PhaseID, and any other object leaves
	 * everything at 0. Level5 and Level6 are always 0.
	 */
	private static String getWhereConditionWithItemIDandLevelIds() {
		long Level1ID = 0;
		long Level2ID = 0;
		long Level3ID = 0;
		long Level4ID = 0;
		int phaseID = 0;
		Object object = QCHelper.SelectedLevelObject;

		if (object instanceof tblLevelPhase) {
			tblLevelPhase item = (tblLevelPhase) object;
			phaseID = item.PhaseID;
		} else if (object instanceof tblLevel1) {
			tblLevel1 item = (tblLevel1) object;
			Level1ID = item.level1ID;
		} else if (object instanceof tblLevel2) {
			tblLevel2 item = (tblLevel2) object;
			Level1ID = item.level1ID;
			Level2ID = item.level2ID;
		} else if (object instanceof tblLevel3) {
			tblLevel3 item = (tblLevel3) object;
			Level1ID = item.level1ID;
			Level2ID = item.level2ID;
			Level3ID = item.level3ID;
		} else if (object instanceof tblLevel4) {
			tblLevel4 item = (tblLevel4) object;
			Level1ID = item.level1ID;
			Level2ID = item.level2ID;
			Level3ID = item.level3ID;
			Level4ID = item.level4ID;
		}
		
		return " PhaseID=" + phaseID + " AND Level1ID=" + Level1ID
				+ " AND Level2ID=" + Level2ID
				+ " AND Level3ID=" + Level3ID
				+ " AND Level4ID=" + Level4ID
				+ " AND Level5ID=0 AND Level6ID=0";
	}
	 
	 public ContentValues getContentValues() {
			ContentValues values = new ContentValues();
			values.put("BoqMapID", BoqMapID);
			values.put("PrjID", PrjID);
			values.put("SetID", SetID );
			values.put("PhaseID", PhaseID );
			values.put("Level1ID", Level1ID);
			values.put("Level2ID", Level2ID);
			values.put("Level3ID", Level3ID);
			values.put("PackageID", PackageID);
			values.put("BoqID", BoqID);
			values.put("BoqItemID", BoqItemID);
			values.put("TargetQty", TargetQty);
			
			return values;
		}
	 
	 /**
	  * Writes the same columns as getContentValues, including BoqMapID, so an update also rewrites
	  * the key.
	  */
	 public ContentValues getContentValuesForUpdate() {
			ContentValues values = new ContentValues();
			values.put("BoqMapID", BoqMapID);
			values.put("PrjID", PrjID);
			values.put("SetID", SetID );
			values.put("PhaseID", PhaseID );
			values.put("Level1ID", Level1ID);
			values.put("Level2ID", Level2ID);
			values.put("Level3ID", Level3ID);
			values.put("PackageID", PackageID);
			values.put("BoqID", BoqID);
			values.put("BoqItemID", BoqItemID);
			values.put("TargetQty", TargetQty);
			

			return values;
		}
	 
	/**
	 * Expects every column named below in the cursor's projection; the types match those used by
	 * UpdateValuesFromDB.
	 */
	public static tblBoqMapping cursorToTable(Cursor cursor) {

		tblBoqMapping header = new tblBoqMapping();
		header.BoqMapID = cursor.getInt(cursor.getColumnIndex("BoqMapID"));
		header.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		header.SetID = cursor.getInt(cursor.getColumnIndex("SetID"));
		header.PhaseID = cursor.getInt(cursor.getColumnIndex("PhaseID"));
		header.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
		header.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
		header.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
		header.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		header.BoqID = cursor.getInt(cursor.getColumnIndex("BoqID"));
		header.BoqItemID = cursor.getInt(cursor.getColumnIndex("BoqItemID"));
		header.TargetQty = cursor.getDouble(cursor.getColumnIndex("TargetQty"));
		
		return header;
	}
}
