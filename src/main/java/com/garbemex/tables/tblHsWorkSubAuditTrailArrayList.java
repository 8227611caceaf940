package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

/**
 * Audit trail of tblHsWorkSub. No HSE audit table is kept locally, so addAuditTrail stores
 * nothing; its only caller, QCUploadData.AddAuditTrail(tblHsWorkSub), is never called.
 */
public class tblHsWorkSubAuditTrailArrayList {
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	public tblHsWorkSubAuditTrailArrayList(Context context) {
		_SQLiteDB = new QCSQLiteDB(context);
	}

	public void open() throws SQLException {
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}

	public void addAuditTrail(tblHsWorkSub src) {
	}
}
