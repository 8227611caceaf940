/*
 * Maps one level-4 row between the server ResultSet, the local tblLevel4 table and a query Cursor.
 * level3ID is its parent link, and tblLevel5 rows refer back through level4ID. Only level4ID,
 * level3ID and level4Name pass through UpdateValuesFromDB, getContentValues and cursorToTable, and
 * these three must agree on column names.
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
 * One level-4 row. PrimaryKey is local only, so SQLite assigns it on insert.
 */
public class tblLevel4 {
	public static final String TABLE_NAME = "tblLevel4";

	public long level4ID = 0;
	public long level3ID = 0;
	public String level4Name = "";
	// Ancestor ids: the server row carries only its parent id, so no query fills these.
	public long level1ID = 0;
	/**
	 * This field is not in getContentValues either, so it is never written to tblLevel4. A row
	 * read back through cursorToTable has 0 here.
	 */
	public long level2ID = 0;

	public tblLevel4(){
		
	}
	
	@Override
	public String toString(){
		return level4Name;
	}
	
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException{
		level4ID = rs.getLong("Level4ID");
		level3ID = rs.getLong("Level3ID");
		level4Name = rs.getString("Level4Name");
	}
	
	public static void createTableIfDoesNotExist(SQLiteDatabase db){
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		cols.add(new QCDBColumn("PrimaryKey","INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("level4ID", "INTEGER"));
		cols.add(new QCDBColumn("level3ID", "INTEGER"));
		cols.add(new QCDBColumn("level4Name", "TEXT"));
		
		String strSQL = QCHelper.getCreateTableQuery(TABLE_NAME, cols);
		db.execSQL(strSQL);
	}
	
	/**
	 * Repeated calls insert duplicates, because the schema above puts no unique constraint on
	 * level4ID.
	 */
	public void insertValues(SQLiteDatabase db){
		db.insert(TABLE_NAME, null, this.getContentValues());
	}
	
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		
		cv.put("level4ID", this.level4ID);
		cv.put("level3ID", this.level3ID);
		cv.put("level4Name", this.level4Name);
		
		return cv;
	}
	
	public static tblLevel4 cursorToTable(Cursor cursor){
		tblLevel4 tbl = new tblLevel4();
		tbl.level4ID = cursor.getLong(cursor.getColumnIndex("level4ID"));
		tbl.level3ID = cursor.getLong(cursor.getColumnIndex("level3ID"));
		tbl.level4Name = cursor.getString(cursor.getColumnIndex("level4Name"));
	    return tbl;
	}
}
