/*
 * Maps one level-6 row between the server ResultSet, the local tblLevel6 table and a query Cursor.
 * level5ID is the parent link that tblLevel6ArrayList.QueryWithParentID filters on. The column
 * names in createTableIfDoesNotExist, getContentValues and cursorToTable must stay equal.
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
 * One level-6 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel6 {
	public static final String TABLE_NAME = "tblLevel6";

	public long level6ID = 0;
	public long level5ID = 0;
	public String level6Name = "";

	public tblLevel6(){
		
	}
	
	@Override
	public String toString(){
		// Only the name is returned, so a null name from the server makes this return null.
		return level6Name;
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level6ID = rs.getLong("Level6ID");
		level5ID = rs.getLong("Level5ID");
		level6Name = rs.getString("Level6Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level6ID", "INTEGER"));
		cols.add(new QCDBColumn("level5ID", "INTEGER"));
		cols.add(new QCDBColumn("level6Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level6ID", this.level6ID);
		cv.put("level5ID", this.level5ID);
		cv.put("level6Name", this.level6Name);
		
		return cv;
	}
	
	/**
	 * Columns are found by name, so the query may return them in any order. However, level6ID,
	 * level5ID and level6Name must all be present, because getColumnIndex gives -1 for a missing
	 * one.
	 */
	public static tblLevel6 cursorToTable(Cursor cursor){
		tblLevel6 tbl = new tblLevel6();
		tbl.level6ID = cursor.getLong(cursor.getColumnIndex("level6ID"));
		tbl.level5ID = cursor.getLong(cursor.getColumnIndex("level5ID"));
		tbl.level6Name = cursor.getString(cursor.getColumnIndex("level6Name"));
	    return tbl;
	}
}
