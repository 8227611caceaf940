/*
 * Moves one level-2 row from the server ResultSet into the local tblLevel2 table and back out
 * through a Cursor. level1ID is the parent link that tblLevel2ArrayList.QueryWithParentID filters
 * on. createTableIfDoesNotExist, getContentValues and cursorToTable each spell out the same column
 * names, and these must stay in step.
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
 * One level-2 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel2 {
	public static final String TABLE_NAME = "tblLevel2";

	public long level2ID = 0;
	public long level1ID = 0;
	public String level2Name = "";

	public tblLevel2(){
		
	}
	
	@Override
	public String toString(){
		return level2Name;
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level2ID = rs.getLong("Level2ID");
		level1ID = rs.getLong("Level1ID");
		level2Name = rs.getString("Level2Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level2ID", "INTEGER"));
		cols.add(new QCDBColumn("level1ID", "INTEGER"));
		cols.add(new QCDBColumn("level2Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	/**
	 * Each call adds a new row, and nothing checks for an existing level2ID. Inserting the same
	 * object twice therefore stores two rows.
	 */
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level2ID", this.level2ID);
		cv.put("level1ID", this.level1ID);
		cv.put("level2Name", this.level2Name);
		
		return cv;
	}
	
	/**
	 * PrimaryKey is not read back, so the returned object has no link to the local row it came
	 * from.
	 */
	public static tblLevel2 cursorToTable(Cursor cursor){
		tblLevel2 tbl = new tblLevel2();
		tbl.level2ID = cursor.getLong(cursor.getColumnIndex("level2ID"));
		tbl.level1ID = cursor.getLong(cursor.getColumnIndex("level1ID"));
		tbl.level2Name = cursor.getString(cursor.getColumnIndex("level2Name"));
	    return tbl;
	}
}
