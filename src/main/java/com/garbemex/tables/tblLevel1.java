/*
 * Carries one level-1 row between three forms: a server JDBC ResultSet read by UpdateValuesFromDB,
 * the local SQLite table defined in createTableIfDoesNotExist and filled by insertValues through
 * getContentValues, and a query Cursor read by cursorToTable. The column names in those places
 * must stay equal, so renaming one means renaming all of them.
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

/**
 * One level-1 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel1 {
	public static final String TABLE_NAME = "tblLevel1";

	public long level1ID = 0;
	public int PID = 0;
	public String level1Name = "";

	public tblLevel1(){
		
	}
	
	@Override
	public String toString(){
		// Only the name is returned, so rows with equal names print the same.
		return level1Name;
	}
	
	/**
	 * The server labels are capitalized. For example, Level1ID 12, PID 3 and Level1Name "Block A"
	 * become level1ID 12, PID 3 and level1Name "Block A". A SQL NULL name comes back from
	 * getString as null.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level1ID = rs.getLong("Level1ID");
		PID = rs.getInt("PID");
		level1Name = rs.getString("Level1Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level1ID", "INTEGER"));
		cols.add(new QCDBColumn("PID", "INTEGER"));
		cols.add(new QCDBColumn("level1Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level1ID", this.level1ID);
		cv.put("PID", this.PID);
		cv.put("level1Name", this.level1Name);
		
		return cv;
	}
	
	public static tblLevel1 cursorToTable(Cursor cursor){
		tblLevel1 tbl = new tblLevel1();
		tbl.level1ID = cursor.getLong(cursor.getColumnIndex("level1ID"));
		tbl.PID = cursor.getInt(cursor.getColumnIndex("PID"));
		tbl.level1Name = cursor.getString(cursor.getColumnIndex("level1Name"));
	    return tbl;
	}
}
