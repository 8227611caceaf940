package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Work permits. The Wp module is switched off and keeps no local table, so deleteAllData and
 * ExportDBDataToSQLite store nothing; their only callers (QCSelectTasksAct) are unreachable.
 */
public class tblWorkPermitsArrayList {
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblWorkPermitsArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void deleteAllData() {
	}

	public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
	}
}
