/*
 * Stores and reads back snapshots of RFI rows: AddAuditTrail builds a tblRFIWorkMainAuditTrail
 * from a tblRFIWorkMain and inserts it through the handle set by open(), and GetAuditTrails
 * appends the stored snapshots of one RFI to this list without clearing it.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of RFI audit snapshots (project database). open() must be called first.
 */
public class tblRFIWorkMainAuditTrailArrayList extends ArrayList<tblRFIWorkMainAuditTrail> {
    public static final String TABLE_NAME = tblRFIWorkMainAuditTrail.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB;
    private SQLiteDatabase _SQLiteDatabase;

    public tblRFIWorkMainAuditTrailArrayList(Context context) {
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    public void AddAuditTrail(tblRFIWorkMain src) throws SQLException {
        // The same handle goes to the snapshot's constructor and to its insert, so open() must
        // have run before this call.
        new tblRFIWorkMainAuditTrail(src, _SQLiteDatabase).insertValues(_SQLiteDatabase);
    }

    /**
     * Appends every snapshot of that RFI (same MainID, PrjID and TabID), oldest first.
     */
    public void GetAuditTrails(tblRFIWorkMain rec) {
        String[] args = {String.valueOf(rec.MainID), String.valueOf(rec.PrjID), String.valueOf(rec.TabID)};
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "MainID=? AND PrjID=? AND TabID=?", args, null, null, "Audit_ID");
        // With no matching snapshot, moveToFirst leaves the cursor after the last row, so the loop
        // adds nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblRFIWorkMainAuditTrail.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
