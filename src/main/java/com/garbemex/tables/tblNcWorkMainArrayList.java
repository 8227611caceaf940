package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of local tblNcWorkMain rows (project database). Query methods append to the list and
 * never clear it. open() must be called first.
 */
public class tblNcWorkMainArrayList extends ArrayList<tblNcWorkMain> {
    public static final String TABLE_NAME = tblNcWorkMain.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB;
    private SQLiteDatabase _SQLiteDatabase;

    public tblNcWorkMainArrayList(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    public void UpdateWorkMain(tblNcWorkMain rec) {
        rec.updateValues(_SQLiteDatabase);
    }

    /**
     * The condition is the caller's SQL text, e.g. "MainID=5 And PrjID=2 And TabID=1".
     */
    public void DeleteRecs(String condition) {
        _SQLiteDatabase.delete(TABLE_NAME, condition, null);
    }

    public void QueryGetPendingForAction(String wherecond) {
        addRows(wherecond, null);
    }

    /**
     * Rows of the active project at the selected location that also match wherecond, which
     * has no leading AND.
     */
    public void QuerySelectAll4SelectedLocation(String wherecond) {
        ArrayList<String> args = new ArrayList<>();
        String condition = tblRFIWorkMainArrayList.selectedLocationWhere(args) + " AND " + wherecond;
        addRows(condition, args.toArray(new String[0]));
    }

    public void GetPendingToUploaded() {
        addRows("(NewRec='Yes' OR Modified='Yes')", null);
    }

    public void QuerySelectAllNewRecordsAreYes() {
        addRows("NewRec='Yes'", null);
    }

    public void QuerySelectAllModifiedsAreYes() {
        addRows("Modified='Yes'", null);
    }

    // Newest check first
    private void addRows(String condition, String[] args) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, args, null, null, "datetime(ChkdDate) DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblNcWorkMain.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
