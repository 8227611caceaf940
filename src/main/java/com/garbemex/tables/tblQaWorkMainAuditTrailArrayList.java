package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Audit trail of tblQaWorkMain. No QA audit table is kept locally, so AddAuditTrail stores
 * nothing; its only caller, QCUploadData.AddAuditTrail(tblQaWorkMain), is never called.
 */
public class tblQaWorkMainAuditTrailArrayList {
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblQaWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddAuditTrail(tblQaWorkMain src) {
	}
}
