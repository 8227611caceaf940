/*
 * Maps one BoQ photo row between three forms: a JDBC ResultSet row from the server, a local SQLite
 * row, and this plain object with public fields. Server rows come in through UpdateValuesFromDB
 * and are written locally by insertValues, and local rows come back through cursorToTable.
 * getContentValues is the one field-to-column mapping for writes. A new column must therefore be
 * added to it, to createTableIfDoesNotExist and to both readers.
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
 * One photo of a BoQ register row (ActID, PrjID, TabID). ImageName is the bare file name in the
 * project's photo folder. NewRec is "Yes" until the photo is uploaded.
 */
public class tblPivotActImage {

	public static final String TABLE_NAME = "tblPivotActImage";

	public int ImageID = 0;
	public int ActID = 0;
	public int PrjID = 0;
	public int TabID = 0;
	public String ImageName = "";
	public int AuditTrail_ID = 0;
	/**
	 * Compared as text: local queries test NewRec='Yes', so any other value, including the empty
	 * default and "N", is left out of the pending-upload queries.
	 */
	public String NewRec = "";

	public tblPivotActImage() {
		super();
	}

	@Override
	public String toString() {
		return this.ImageName;
	}

	/**
	 * Rows from the server are already uploaded, so they get NewRec "N".
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		// getInt returns 0 for an SQL NULL, so missing ids arrive as 0, while getString may leave
		// ImageName null.
		this.ImageID = resultSet.getInt("ImageID");
		this.ActID = resultSet.getInt("ActID");
		this.PrjID = resultSet.getInt("PrjID");
		this.TabID = resultSet.getInt("TabID");
		this.ImageName = resultSet.getString("ImageName");
		this.AuditTrail_ID = resultSet.getInt("AuditTrail_ID");
		this.NewRec = "N";
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		// PrimaryKey is a local-only key filled by SQLite on insert. getContentValues never writes
		// it and cursorToTable never reads it, so objects carry no local row id.
		arr.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		arr.add(new QCDBColumn("ImageID", "INTEGER"));
		arr.add(new QCDBColumn("ActID", "INTEGER"));
		arr.add(new QCDBColumn("PrjID", "INTEGER"));
		arr.add(new QCDBColumn("TabID", "INTEGER"));
		arr.add(new QCDBColumn("ImageName", "TEXT"));
		arr.add(new QCDBColumn("AuditTrail_ID", "INTEGER"));
		arr.add(new QCDBColumn("NewRec", "TEXT"));
		
		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		db.insert(TABLE_NAME, null, values);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("ImageID", ImageID);
		values.put("ActID", ActID);
		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("ImageName", ImageName);
		values.put("AuditTrail_ID", AuditTrail_ID);
		values.put("NewRec", NewRec);

		return values;
	}

	public static tblPivotActImage cursorToTable(Cursor cursor) {
		tblPivotActImage table = new tblPivotActImage();

		// getColumnIndex gives -1 for a column the cursor lacks, and reading index -1 fails. The
		// cursor must therefore hold all seven columns, as a query with a null column list does.
		table.ImageID = cursor.getInt(cursor.getColumnIndex("ImageID"));
		table.ActID = cursor.getInt(cursor.getColumnIndex("ActID"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.ImageName = cursor.getString(cursor.getColumnIndex("ImageName"));
		table.AuditTrail_ID = cursor.getInt(cursor.getColumnIndex("AuditTrail_ID"));
		table.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));

		return table;
	}
 
}
