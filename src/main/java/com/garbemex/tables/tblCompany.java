/*
 * Maps one contractor company between a JDBC ResultSet, the local tblCompany table and a Cursor.
 * createTableIfDoesNotExist defines the columns, getContentValues supplies insertValues, and
 * cursorToTable rebuilds an object by column name. The names used in those three must agree, since
 * getColumnIndex looks each one up by its text.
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
 * One contractor company. toString returns the code, so the object can be shown directly as text.
 */
public class tblCompany {

	public static final String TABLE_NAME = "tblCompany";

	/**
	 * compID is long throughout: it is read with getLong and stored in an INTEGER column, which
	 * SQLite holds as a 64-bit value.
	 */
	public long compID = 0;
	public String compCode = "";
	public String compName = "";

	public tblCompany() {
		super();
	}

	@Override
	public String toString() {
		// The field is returned as is, so a null compCode read from the server gives null here.
		return this.compCode;
	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		this.compID = resultSet.getLong("CompID");
		this.compCode = resultSet.getString("compCode");
		this.compName = resultSet.getString("compName");
	}

	public static void createTableIfDoesNotExist(SQLiteDatabase db) {

		ArrayList<QCDBColumn> arr = new ArrayList<QCDBColumn>();
		// Column names as in tblCompanyArrayList._AllColumns.
		arr.add(new QCDBColumn("PrimaryKey", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		arr.add(new QCDBColumn("compID", "INTEGER"));
		arr.add(new QCDBColumn("compCode", "TEXT"));
		arr.add(new QCDBColumn("compName", "TEXT"));
		
		String QUERY_CREATE_TABLE = QCHelper.getCreateTableQuery(TABLE_NAME, arr);
		db.execSQL(QUERY_CREATE_TABLE);
	}

	public void insertValues(SQLiteDatabase db) {
		ContentValues values = getContentValues();
		// Each call adds a row with a new PrimaryKey, and compID is not checked, so duplicates
		// become separate rows.
		db.insert(TABLE_NAME, null, values);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("compID", compID);
		values.put("compCode", compCode);
		values.put("compName", compName);

		return values;
	}

	public static tblCompany cursorToTable(Cursor cursor) {
		tblCompany table = new tblCompany();

		table.compID = cursor.getLong(cursor.getColumnIndex("compID"));
		table.compCode = cursor.getString(cursor.getColumnIndex("compCode"));
		table.compName = cursor.getString(cursor.getColumnIndex("compName"));

		return table;
	}
 
}
