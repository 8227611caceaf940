/*
 * Holds tblPackage items and fills them from a JDBC ResultSet or from SQLite queries against
 * tblPackage and its joined activity tables. Every query method appends to the list without
 * clearing it, so items from earlier calls stay. open() must run after the Context constructor and
 * before any query, insert or delete, since those use the database handle it sets.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblPackageArrayList extends ArrayList<tblPackage> {

	public static final String TABLE_NAME = "tblPackage";
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblPackageArrayList() {

	}

	/**
	 * Only this constructor creates the helper that open() and close() use.
	 */
	public tblPackageArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);

	}

	public void UpdateValuesFromDB(ResultSet resultSet) throws SQLException {
		tblPackage item;
		while (resultSet.next()) {
			item = new tblPackage();
			item.UpdateValuesFromDB(resultSet);
			this.add(item);
		}
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	// get the data from the result set, put it in this class, then write it to
	// SQLite DB
	public void ExportDBDataToSQLite(ResultSet pResultSet) throws SQLException {
		UpdateValuesFromDB(pResultSet);
		writeDataToSQLite();
	}

	public void writeDataToSQLite() {

		for (tblPackage item : this) {
			item.insertValues(_SQLiteDatabase);
		}
	}

	/**
	 * True when a full select of the table returns at least one row.
	 */
	public boolean isAnyDataAvailable_selectQuery() {

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		boolean BPresent = cursor.getCount() > 0;
		cursor.close();

		return BPresent;

	}

	/**
	 * Appends every row with this PackageID; more than one can match, because the schema does not
	 * make PackageID unique.
	 */
	public void GetSingleRec(int PackageID) {

		String whereClause = "PackageID=" + PackageID;

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, whereClause, null, null, null, null);
		cursor.moveToFirst();
		tblPackage item;
		while (!cursor.isAfterLast()) {
			item = new tblPackage();
			item = tblPackage.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	public void querySelectAll() {
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblPackage item = tblPackage.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Appends only the packages whose PrjID and WorkOrderID both equal the arguments.
	 */
	public void querySelectAll(int PrjID, int WorkOrderID) {
		String strWhere = "PrjID=" + PrjID + " AND WorkOrderID=" + WorkOrderID;
		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tblPackage item = tblPackage.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * WorkOrderFilter is pasted verbatim as the condition of the inner WHERE, so it must be a
	 * complete SQL expression over tblActivityRegister columns. One item is appended per matching
	 * sub-activity, sorted by the combined label.
	 */
	public void GetFlats(String WorkOrderFilter) {

		// The three names are joined with ': ', giving for example "Pkg: Act: Sub". In SQLite, ||
		// yields NULL if any part is NULL.
		// Each row is a package item whose PackageName is that label.
		String QUERY_SELECT_01 = "SELECT L1.PackageID, L3.ActivityID, (L1.PackageName || ': ' || L2.Activity || ': ' || L3.SubActName) As PackageName, L1.PrjID, L1.WorkOrderID, L1.BasePackageID ";
		// L3 is the sub-activity, L2 its activity in tblActivity, and L1 the package that activity
		// belongs to.
		String QUERY_FROM = "FROM tblSubActivity L3 " + "INNER JOIN tblActivity L2 ON L2.ActivityID=L3.ActivityID "
				+ "INNER JOIN tblPackage L1 ON L1.PackageID=L2.PackageID ";
		// Because of IN, a sub-activity is listed once, however many register rows match it.
		String QUERY_WHERE_291216 = "WHERE L3.SubActID IN (SELECT Distinct SubActivityID FROM tblActivityRegister WHERE " + WorkOrderFilter + ")";
		String QUERY_ORDERBY = " ORDER BY PackageName";

		String strQuery = QUERY_SELECT_01 + QUERY_FROM + QUERY_WHERE_291216 + QUERY_ORDERBY;

		Cursor cursor = _SQLiteDatabase.rawQuery(strQuery, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// cursorToTable skips the selected ActivityID, so items from one package share its IDs
			// and differ only in the label.
			tblPackage item = tblPackage.cursorToTable(cursor);
			this.add(item);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * Returns every stored name in the order the query yields them, duplicates and nulls included.
	 */
	public ArrayList<String> queryGetAllCategoryNamesList() {

		ArrayList<String> CatList = new ArrayList<String>();

		Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[] { "PackageName" }, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CatList.add(cursor.getString(cursor.getColumnIndex("PackageName")));
			cursor.moveToNext();
		}
		cursor.close();

		return CatList;
	}

	public void deleteAllData() {

		_SQLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * COUNT returns exactly one row, so the loop runs once. COUNT(PackageID) ignores rows whose
	 * PackageID is NULL, which isAnyDataAvailable_selectQuery still counts.
	 */
	public boolean isAnyDataAvailable() {
		String sql = "SELECT COUNT(PackageID) AS nGroupIDs FROM " + TABLE_NAME;

		Cursor cursor = _SQLiteDatabase.rawQuery(sql, null);
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			long nGroupIDs = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
			if (nGroupIDs > 0) {
				cursor.close();
				return true;
			}
			cursor.moveToNext();
		}
		cursor.close();
		return false;
	}
}
