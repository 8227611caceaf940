/*
 * Reads and writes NC photo rows in the local database for one NC record at a time. Every query
 * selects by the record's MainID, PrjID and TabID through WHERE_RECORD and recordArgs. A photo is
 * found only while those three values equal the ones copied in at insert time. open() sets the
 * database handle that each method uses, and close() closes the helper behind it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Photos of NC (tblNcWorkMain) records (project database). open() must be called first.
 */
public class tblPivotNcImageArrayList extends ArrayList<tblPivotNcImage> {
	public static final String TABLE_NAME = tblPivotNcImage.TABLE_NAME;
	/**
	 * The placeholder order is fixed; recordArgs must give its values in this same order.
	 */
	private static final String WHERE_RECORD = "MainID=? AND PrjID=? AND TabID=?";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblPivotNcImageArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	/**
	 * Appends the record's photos that are not uploaded yet (NewRec='Yes').
	 */
	public void GetNewRecordsAreYes(tblNcWorkMain rec) {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, WHERE_RECORD + " AND NewRec='Yes'", recordArgs(rec), null, null, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop adds
		// nothing. Earlier list contents are kept, so a second call appends the same photos again.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			this.add(tblPivotNcImage.cursorToTable(cursor));
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * File names of all the record's photos. The list itself is not changed.
	 */
	public ArrayList<String> queryGetPhotosList(tblNcWorkMain rec) {
		ArrayList<String> names = new ArrayList<String>();
		// Only ImageName is fetched, so cursorToTable, which needs all columns, could not read
		// this cursor.
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "ImageName" }, WHERE_RECORD, recordArgs(rec), null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			names.add(cursor.getString(cursor.getColumnIndex("ImageName")));
			cursor.moveToNext();
		}
		cursor.close();
		return names;
	}

	public void insertNewImageDataToSQLite(tblNcWorkMain rec, int auditTrailId, int imageId, String imageName) {
		tblPivotNcImage img = new tblPivotNcImage();
		img.ImageID = imageId;
		img.MainID = rec.MainID;
		img.PrjID = rec.PrjID;
		img.TabID = rec.TabID;
		img.ImageName = imageName;
		img.AuditTrail_ID = auditTrailId;
		img.NewRec = "Yes";
		img.insertValues(_SQLiteDatabase);
	}

	private static String[] recordArgs(tblNcWorkMain rec) {
		// Example: MainID 5, PrjID 2, TabID 1 gives {"5", "2", "1"}, bound in that order to the
		// three placeholders.
		return new String[] { String.valueOf(rec.MainID), String.valueOf(rec.PrjID), String.valueOf(rec.TabID) };
	}
}
