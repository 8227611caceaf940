package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Audit trail of tblNcWorkMain. No NC audit table is kept locally, so AddAuditTrail stores
 * nothing; its only caller, QCUploadData.AddAuditTrail(tblNcWorkMain), is never called.
 */
public class tblNcWorkMainAuditTrailArrayList {
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblNcWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddAuditTrail(tblNcWorkMain src) {
	}
}
