/*
 * Maps one row of the local tblPackage table onto public fields. UpdateValuesFromDB fills it from
 * a JDBC ResultSet, getContentValues feeds insertValues and updateValues, and cursorToTable
 * rebuilds it from a SQLite cursor.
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

public class tblPackage {

	public static final String TABLE_NAME = "tblPackage";

	public int PackageID = 0;
	public String PackageName = "";
	public int PrjID = 0;
	public int WorkOrderID = 0;
	public int BasePackageID = 0;

	public tblPackage() {
		super();
	}

	/**
	 * Returns just the name, which can be null when the source row had NULL.
	 */
	@Override
	public String toString() {
		return this.PackageName;
	}

	/**
	 * Expects the ResultSet already on a row. Each CR LF pair in the name becomes one space, so
	 * Block A, CR LF, Level 2 is kept as Block A Level 2; a lone LF stays.
	 */
	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		 
		this.PackageID = resultSet.getInt("PackageID");
		this.PackageName = resultSet.getString("PackageName");
		this.PrjID = resultSet.getInt("PrjID");
		this.WorkOrderID = resultSet.getInt("WorkOrderID");
		this.BasePackageID = resultSet.getInt("BasePackageID");
		
		if (this.PackageName != null && this.PackageName.contains("\r\n")) {
			this.PackageName = this.PackageName.replace("\r\n", " ");
		}

	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		// PrimaryKey is local only: getContentValues never sets it, so SQLite assigns it, and
		// cursorToTable never reads it. PackageID itself has no uniqueness rule.
		arr.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		arr.add(new QCDBColumn("PackageID", "INTEGER"));
		arr.add(new QCDBColumn("PackageName", "TEXT"));
		arr.add(new QCDBColumn("PrjID", "INTEGER"));
		arr.add(new QCDBColumn("WorkOrderID", "INTEGER"));
		arr.add(new QCDBColumn("BasePackageID", "INTEGER"));
		
		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		db.insert(TABLE_NAME, null, values);
	}

	public void updateValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		// Only the rows with this PackageID are overwritten with this package's values.
		db.update(TABLE_NAME, values, "PackageID=?", new String[]{String.valueOf(PackageID)});
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("PackageID", PackageID);
		values.put("PackageName", PackageName);
		values.put("PrjID", PrjID);
		values.put("WorkOrderID", WorkOrderID);
		values.put("BasePackageID", BasePackageID);

		return values;
	}

	/**
	 * Reads columns by name from the current row, so it also serves the join in GetFlats, where
	 * PackageName holds the combined label.
	 */
	public static tblPackage cursorToTable(Cursor cursor) {
		tblPackage table = new tblPackage();

		table.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		table.PackageName = cursor.getString(cursor.getColumnIndex("PackageName"));
		table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		table.WorkOrderID = cursor.getInt(cursor.getColumnIndex("WorkOrderID"));
		table.BasePackageID = cursor.getInt(cursor.getColumnIndex("BasePackageID"));

		return table;
	}
 
}
