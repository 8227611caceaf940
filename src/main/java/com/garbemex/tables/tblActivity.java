/*
 * Maps one activity row between a java.sql ResultSet, an Android Cursor and a local SQLite table
 * keyed by ActivityID. An object is filled by UpdateValuesFromDB or cursorToTable, then written
 * through getContentValues by insertValues or updateValues. toString returns only the activity
 * text.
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

public class tblActivity {
	public static final String TABLE_NAME = "tblActivity";
	
	/* defined tblActivity fields */
	public int ActivityID = 0;
	public int PackageID = 0;
	public String Activity = "";
	public int BaseActivityID = 0;
	/**
	 * The "O" default lasts only until a fill path runs; each fill path overwrites it, possibly
	 * with null.
	 */
	public String ActType = "O";
	/* End tblActivity fields */
	
	/* Constructor */
	public tblActivity(){}
	
	public tblActivity(int packageID, int activityID, String activity, int baseActivityID, String actType){
		PackageID = packageID;
		ActivityID = activityID;
		Activity = activity;
		BaseActivityID = baseActivityID;
		ActType = actType;
	}
	/* End Constructor */
	
	@Override
	public String toString() {
		// Returns null when Activity was read as SQL NULL.
		return this.Activity;
	}
	
	/**
	 * Only this path rewrites line breaks in Activity; cursorToTable keeps the stored text
	 * unchanged.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		/* (ActivityID, PackageID, Activity, BaseActivityID, ActType) */
		PackageID = rs.getInt("PackageID");
		ActivityID = rs.getInt("ActivityID");
		Activity = rs.getString("Activity");
		BaseActivityID = rs.getInt("BaseActivityID");
		ActType = rs.getString("ActType");
		// A NULL Activity stays null. Only the CR LF pair is replaced, so "Pour\r\nslab" becomes
		// "Pour slab" while a lone line feed remains.
		if(Activity != null && Activity.contains("\r\n"))
			Activity = Activity.replace("\r\n", " ");
	}
		
	public static void createTableIfDoesNotExist(SQLiteDatabase QCDbWrite){
		ArrayList<QCDBColumn> qcTblColumns = new ArrayList<QCDBColumn>(); 
		// ActivityID is a plain primary key with no autoincrement, so the id always comes from the
		// object, and inserting an ActivityID that already exists is rejected.
		qcTblColumns.add(new QCDBColumn("ActivityID","INTEGER PRIMARY KEY"));
		qcTblColumns.add(new QCDBColumn("PackageID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("Activity","TEXT"));
		qcTblColumns.add(new QCDBColumn("BaseActivityID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("ActType","TEXT"));
		
		String tblActQry = QCHelper.getCreateTableQuery(TABLE_NAME, qcTblColumns);
		QCDbWrite.execSQL(tblActQry);
	}
	
	public void insertValues(SQLiteDatabase QCDbWrite) {
		QCDbWrite.insert(TABLE_NAME,null,this.getContentValues());
	}
	
	/**
	 * Matches on ActivityID and rewrites every column with this object's values. If that id is
	 * absent, no row changes.
	 */
	public void updateValues(SQLiteDatabase QCDbWrite) {
		QCDbWrite.update(TABLE_NAME, this.getContentValues(), "ActivityID=" + ActivityID, null);
	}
	
	public ContentValues getContentValues(){
		ContentValues ActTblData = new ContentValues();
		ActTblData.put("ActivityID", ActivityID);
		ActTblData.put("PackageID", PackageID);
		ActTblData.put("Activity", Activity);
		ActTblData.put("BaseActivityID", BaseActivityID);
		ActTblData.put("ActType", ActType);
		return ActTblData;
	}
	
	/**
	 * The cursor must already be positioned on a row, and columns are located by name.
	 */
	public static tblActivity cursorToTable(Cursor cursor){
		tblActivity ActTbl = new tblActivity();
		ActTbl.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		ActTbl.PackageID	= cursor.getInt(cursor.getColumnIndex("PackageID"));
		ActTbl.Activity	= cursor.getString(cursor.getColumnIndex("Activity"));
		ActTbl.BaseActivityID = cursor.getInt(cursor.getColumnIndex("BaseActivityID"));
		ActTbl.ActType= cursor.getString(cursor.getColumnIndex("ActType"));
		return ActTbl;
	}
}
