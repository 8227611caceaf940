/*
 * Maps one level-5 row between the server ResultSet, the local tblLevel5 table and a query Cursor.
 * level4ID is the parent link that tblLevel5ArrayList.QueryWithParentID filters on, and tblLevel6
 * rows refer back through level5ID. Keep the column names in createTableIfDoesNotExist,
 * getContentValues and cursorToTable identical.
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
 * One level-5 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel5 {
	public static final String TABLE_NAME = "tblLevel5";

	public long level5ID = 0;
	public long level4ID = 0;
	public String level5Name = "";

	public tblLevel5(){
		
	}
	
	@Override
	public String toString(){
		return level5Name;
	}
	
	/**
	 * For example, a server row with Level5ID 40 and Level4ID 9 becomes level5ID 40 under parent
	 * level4ID 9, which tblLevel5ArrayList.QueryWithParentID(9) later finds.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level5ID = rs.getLong("Level5ID");
		level4ID = rs.getLong("Level4ID");
		level5Name = rs.getString("Level5Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level5ID", "INTEGER"));
		cols.add(new QCDBColumn("level4ID", "INTEGER"));
		cols.add(new QCDBColumn("level5Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	/**
	 * The keys are the lowercase local column names, unlike the capitalized server labels read in
	 * UpdateValuesFromDB.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level5ID", this.level5ID);
		cv.put("level4ID", this.level4ID);
		cv.put("level5Name", this.level5Name);
		
		return cv;
	}
	
	public static tblLevel5 cursorToTable(Cursor cursor){
		tblLevel5 tbl = new tblLevel5();
		tbl.level5ID = cursor.getLong(cursor.getColumnIndex("level5ID"));
		tbl.level4ID = cursor.getLong(cursor.getColumnIndex("level4ID"));
		tbl.level5Name = cursor.getString(cursor.getColumnIndex("level5Name"));
	    return tbl;
	}
}
