/*
 * Holds one NC photo row and converts it to and from the local SQLite table. getContentValues
 * feeds insertValues, and cursorToTable reads a row back. Both use the same seven column names as
 * createTableIfDoesNotExist, so those three methods must change together.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * One photo of an NC (tblNcWorkMain), keyed by the record's MainID, PrjID and TabID. NewRec is 'Yes' for a
 * photo taken on this tablet.
 */
public class tblPivotNcImage {
	public static final String TABLE_NAME = "tblPivotNcImage";

	public int ImageID = 0;
	public int MainID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public String ImageName = "";
	public int AuditTrail_ID = 0;
	/**
	 * The list class sets this to "Yes" for a new photo, and pending-photo queries match that
	 * exact text, so the empty default is never picked up as pending.
	 */
	public String NewRec = "";

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {
		ArrayList<QCDBColumn> cols = new ArrayList<QCDBColumn>();
		// SQLite fills the autoincrement PrimaryKey on insert, and no field maps to it, so an
		// object read back does not tell which local row it came from.
		cols.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		cols.add(new QCDBColumn("ImageID", "INTEGER"));
		cols.add(new QCDBColumn("MainID", "INTEGER"));
		cols.add(new QCDBColumn("PrjID", "INTEGER"));
		cols.add(new QCDBColumn("TabID", "INTEGER"));
		cols.add(new QCDBColumn("ImageName", "TEXT"));
		cols.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
		cols.add(new QCDBColumn("NewRec", "TEXT"));

		db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, cols));
	}

	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("ImageID", ImageID);
		cv.put("MainID", MainID);
		cv.put("PrjID", PrjID);
		cv.put("TabID", TabID);
		cv.put("ImageName", ImageName);
		cv.put("AuditTrail_ID", AuditTrail_ID);
		cv.put("NewRec", NewRec);
		return cv;
	}

	public static tblPivotNcImage cursorToTable(Cursor cursor) {
		tblPivotNcImage tbl = new tblPivotNcImage();
		// The cursor must contain every column read here; a missing column gives index -1 and the
		// read fails.
		tbl.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		tbl.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
		tbl.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		tbl.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		tbl.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		tbl.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		tbl.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		return tbl;
	}
}
