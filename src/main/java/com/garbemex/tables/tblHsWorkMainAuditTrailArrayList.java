package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Audit trail of tblHsWorkMain. No HSE audit table is kept locally, so AddAuditTrail stores
 * nothing; its only caller, QCUploadData.AddAuditTrail(tblHsWorkMain), is never called.
 */
public class tblHsWorkMainAuditTrailArrayList {
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWorkMainAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void AddAuditTrail(tblHsWorkMain src) {
	}
}
