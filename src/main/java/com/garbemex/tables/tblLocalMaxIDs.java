/*
 * Maps one row of the local SQLite table tblLocalMaxIDs onto public int fields: fourteen integer
 * columns, with each row identified by a PrjID and TabID pair. Rows come in from a JDBC ResultSet
 * through UpdateValuesFromDB. They go into SQLite through getContentValues with insertValues or
 * updateValues, and come back through cursorToTable. createTableIfDoesNotExist must have built the
 * table before the SQLite methods run. The column list there, the ContentValues keys and the names
 * cursorToTable reads must stay identical.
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

public class tblLocalMaxIDs {

	public static final String TABLE_NAME = "tblLocalMaxIDs";

	/**
	 * PrjID and TabID pick the row; the other twelve fields are the stored values.
	 */
	public int PrjID = 0;
	public int TabID = 0;
	public int QaMaxID = 0;
	public int QaSubMaxID = 0;
	public int QaImgMaxID = 0;
	public int HsMaxID = 0;
	public int HsSubMaxID = 0;
	public int HsImgMaxID = 0;
	public int NcMaxID = 0;
	public int NcImgMaxID = 0;
	public int SnagMaxID = 0;
	public int SnagImgMaxID = 0;
	public int RfiMaxID = 0;
	public int RfiImgMaxID = 0;

	public tblLocalMaxIDs() {
		super();
	}

	/**
	 * Copies the row the ResultSet currently points at, by column name, so the caller must already
	 * have called next(); JDBC getInt turns SQL NULL into 0.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		this.PrjID = resultSet.getInt("PrjID");
		this.TabID = resultSet.getInt("TabID");
		this.QaMaxID = resultSet.getInt("QaMaxID");
		this.RfiMaxID = resultSet.getInt("RfiMaxID");
		this.HsMaxID = resultSet.getInt("HsMaxID");
		this.NcMaxID = resultSet.getInt("NcMaxID");
		this.SnagMaxID = resultSet.getInt("SnagMaxID");
		this.QaSubMaxID = resultSet.getInt("QaSubMaxID");
		this.HsSubMaxID = resultSet.getInt("HsSubMaxID");
		this.QaImgMaxID = resultSet.getInt("QaImgMaxID");
		this.RfiImgMaxID = resultSet.getInt("RfiImgMaxID");
		this.HsImgMaxID = resultSet.getInt("HsImgMaxID");
		this.NcImgMaxID = resultSet.getInt("NcImgMaxID");
		this.SnagImgMaxID = resultSet.getInt("SnagImgMaxID");

	}

	/**
	 * No key column is declared, so the schema does not keep PrjID and TabID pairs unique, and
	 * updateValues changes every row that shares the pair.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		arr.add(new QCDBColumn("PrjID", "INTEGER"));
		arr.add(new QCDBColumn("TabID", "INTEGER"));
		arr.add(new QCDBColumn("QaMaxID", "INTEGER"));
		arr.add(new QCDBColumn("QaSubMaxID", "INTEGER"));
		arr.add(new QCDBColumn("HsMaxID", "INTEGER"));
		arr.add(new QCDBColumn("HsSubMaxID", "INTEGER"));
		arr.add(new QCDBColumn("NcMaxID", "INTEGER"));
		arr.add(new QCDBColumn("SnagMaxID", "INTEGER"));
		arr.add(new QCDBColumn("RfiMaxID", "INTEGER"));
		arr.add(new QCDBColumn("QaImgMaxID", "INTEGER"));
		arr.add(new QCDBColumn("HsImgMaxID", "INTEGER"));
		arr.add(new QCDBColumn("NcImgMaxID", "INTEGER"));
		arr.add(new QCDBColumn("SnagImgMaxID", "INTEGER"));
		arr.add(new QCDBColumn("RfiImgMaxID", "INTEGER"));

		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	/**
	 * Always adds a new row, even when a row for the same PrjID and TabID already exists.
	 */
	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		db.insert(TABLE_NAME, null, values);
	}

	public void updateValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		// Only the row of this PrjID and TabID receives these values.
		db.update(TABLE_NAME, values, "PrjID=? AND TabID=?", new String[]{String.valueOf(PrjID), String.valueOf(TabID)});
	}

	/**
	 * Each row overwrites table, so the result is the last row the cursor returns. An empty table
	 * yields a new object with every field 0. The object this is called on is left unchanged.
	 */
	public tblLocalMaxIDs querySelectAll(SQLiteDatabase db) {
		tblLocalMaxIDs table = new tblLocalMaxIDs();

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			table = cursorToTable(cursor);
			cursor.moveToNext();
		}

		cursor.close();

		return table;
	}

	/**
	 * Keys are the same fourteen names as the created columns; a key that matched no column would
	 * make the insert or update fail.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("PrjID", PrjID);
		values.put("TabID", TabID);
		values.put("QaMaxID", QaMaxID);
		values.put("QaSubMaxID", QaSubMaxID);
		values.put("HsMaxID", HsMaxID);
		values.put("HsSubMaxID", HsSubMaxID);
		values.put("NcMaxID", NcMaxID);
		values.put("SnagMaxID", SnagMaxID);
		values.put("RfiMaxID", RfiMaxID);
		values.put("QaImgMaxID", QaImgMaxID);
		values.put("HsImgMaxID", HsImgMaxID);
		values.put("NcImgMaxID", NcImgMaxID);
		values.put("SnagImgMaxID", SnagImgMaxID);
		values.put("RfiImgMaxID", RfiImgMaxID);

		return values;
	}

	/**
	 * Finds each column by name, so column order does not matter; it reads the cursor's current
	 * row and does not move the cursor.
	 */
	public static tblLocalMaxIDs cursorToTable(Cursor cursor) {
		tblLocalMaxIDs table = new tblLocalMaxIDs();

		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
		table.QaMaxID = cursor.getInt(cursor.getColumnIndex("QaMaxID"));
		table.QaSubMaxID = cursor.getInt(cursor.getColumnIndex("QaSubMaxID"));
		table.HsMaxID = cursor.getInt(cursor.getColumnIndex("HsMaxID"));
		table.HsSubMaxID = cursor.getInt(cursor.getColumnIndex("HsSubMaxID"));
		table.NcMaxID = cursor.getInt(cursor.getColumnIndex("NcMaxID"));
		table.SnagMaxID = cursor.getInt(cursor.getColumnIndex("SnagMaxID"));
		table.RfiMaxID = cursor.getInt(cursor.getColumnIndex("RfiMaxID"));
		table.QaImgMaxID = cursor.getInt(cursor.getColumnIndex("QaImgMaxID"));
		table.HsImgMaxID = cursor.getInt(cursor.getColumnIndex("HsImgMaxID"));
		table.NcImgMaxID = cursor.getInt(cursor.getColumnIndex("NcImgMaxID"));
		table.SnagImgMaxID = cursor.getInt(cursor.getColumnIndex("SnagImgMaxID"));
		table.RfiImgMaxID = cursor.getInt(cursor.getColumnIndex("RfiImgMaxID"));

		return table;
	}

	/**
	 * Removes the rows of all projects and tabs.
	 */
	public void deleteAllData(SQLiteDatabase _SQLiteDatabase) {
		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}
}
