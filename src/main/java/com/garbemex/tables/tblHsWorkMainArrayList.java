/*
 * Fills the list with tblHsWorkMain rows picked by their upload flags. Each public query passes a
 * fixed WHERE text to addRows, which runs it against the handle set by open() and turns each
 * cursor row into an object with tblHsWorkMain.cursorToTable.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of local tblHsWorkMain rows (project database). Query methods append to the list and
 * never clear it. open() must be called first.
 */
public class tblHsWorkMainArrayList extends ArrayList<tblHsWorkMain> {
    public static final String TABLE_NAME = tblHsWorkMain.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB;
    private SQLiteDatabase _SQLiteDatabase;

    public tblHsWorkMainArrayList(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * Both flags are checked in one query with OR, so a row flagged both ways is added once.
     * Calling the two single-flag queries one after the other would add that row twice.
     */
    public void GetPendingToUploaded() {
        addRows("(NewRec='Yes' OR Modified='Yes')");
    }

    public void QuerySelectAllNewRecordsAreYes() {
        addRows("NewRec='Yes'");
    }

    public void QuerySelectAllModifiedsAreYes() {
        addRows("Modified='Yes'");
    }

    private void addRows(String condition) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblHsWorkMain.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
