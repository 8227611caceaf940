/*
 * Maps one row of the SQLite table "tblLevelPhase", holding a phase id, a project id and a name.
 * Rows are read from a JDBC ResultSet or an Android Cursor, and written through ContentValues.
 * createTableIfDoesNotExist builds the table from a column list, and insertValues adds this object
 * as a new row.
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

public class tblLevelPhase {
	public static final String TABLE_NAME = "tblLevelPhase";
	
	public int PhaseID = 0;
	public int PrjID = 0;
	public String PhaseName = "";
	
	public tblLevelPhase(){
		
	}
	
	public tblLevelPhase(int mPhaseID, int mProjectID, String mPhaseName){
		PhaseID = mPhaseID;
		PrjID = mProjectID;
		PhaseName = mPhaseName;
	}
	
	@Override
	public String toString(){
		// A phase shows as its name wherever it is turned into text.
		return PhaseName;
	}
	
	/**
	 * Reads the three columns by name from the current row of the result set; advancing the row is
	 * left to the caller.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		PhaseID = rs.getInt("PhaseID");
		PrjID = rs.getInt("PrjID");
		PhaseName = rs.getString("PhaseName");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// PrimaryKey is never put into getContentValues, so SQLite assigns it on each insert.
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("PhaseID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("PhaseName", "TEXT"));
		
		// The SQL text comes from QCHelper using the table name and the list above.
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	public void insertValues(SQLiteDatabase db){
		db.insert(tblLevelPhase.TABLE_NAME, null, this.getContentValues());
	}
	
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("PhaseID", this.PhaseID);
		cv.put("PrjID", this.PrjID);
		cv.put("PhaseName", this.PhaseName);
		
		return cv;
	}
	
	/**
	 * Looks each column up by name, so any cursor that includes these three columns works,
	 * whatever its order.
	 */
	public static tblLevelPhase cursorToTable(Cursor cursor){
		tblLevelPhase tbl = new tblLevelPhase();
		tbl.PhaseID =  cursor.getInt(cursor.getColumnIndex("PhaseID"));
		tbl.PrjID =  cursor.getInt(cursor.getColumnIndex("PrjID"));
		tbl.PhaseName =  cursor.getString(cursor.getColumnIndex("PhaseName"));
	    return tbl;
	}
}
