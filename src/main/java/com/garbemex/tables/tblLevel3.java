/*
 * Maps one level-3 row between the server ResultSet, the local tblLevel3 table and a query Cursor.
 * level2ID is the parent link that tblLevel3ArrayList.QueryWithParentID filters on, and tblLevel4
 * rows point back here through level3ID. The column names in createTableIfDoesNotExist,
 * getContentValues and cursorToTable must match one another.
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
 * One level-3 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel3 {
	public static final String TABLE_NAME = "tblLevel3";

	public long level3ID = 0;
	public long level2ID = 0;
	public String level3Name = "";
	// Ancestor ids: the server row carries only its parent id, so no query fills these.
	public long level1ID = 0;

	public tblLevel3(){
		
	}
	
	@Override
	public String toString(){
		return level3Name;
	}
	
	/**
	 * Reads only the three server columns Level3ID, Level2ID and Level3Name, so level1ID keeps its
	 * earlier value.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level3ID = rs.getLong("Level3ID");
		level2ID = rs.getLong("Level2ID");
		level3Name = rs.getString("Level3Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level3ID", "INTEGER"));
		cols.add(new QCDBColumn("level2ID", "INTEGER"));
		cols.add(new QCDBColumn("level3Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	/**
	 * level1ID is not among the stored values. Whatever a caller puts there is lost on a round
	 * trip through SQLite, and the row reads back with 0 in that field.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level3ID", this.level3ID);
		cv.put("level2ID", this.level2ID);
		cv.put("level3Name", this.level3Name);
		
		return cv;
	}
	
	public static tblLevel3 cursorToTable(Cursor cursor){
		tblLevel3 tbl = new tblLevel3();
		tbl.level3ID = cursor.getLong(cursor.getColumnIndex("level3ID"));
		tbl.level2ID = cursor.getLong(cursor.getColumnIndex("level2ID"));
		tbl.level3Name = cursor.getString(cursor.getColumnIndex("level3Name"));
	    return tbl;
	}
}
