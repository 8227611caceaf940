package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of local tblRFIWorkMain rows (project database). Query methods append to the list and
 * never clear it. open() must be called first.
 */
public class tblRFIWorkMainArrayList extends ArrayList<tblRFIWorkMain> {
    public static final String TABLE_NAME = tblRFIWorkMain.TABLE_NAME;
    private QCSQLiteDB _SQLiteDB;
    private SQLiteDatabase _SQLiteDatabase;

    public tblRFIWorkMainArrayList(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    public void UpdateRFIWorkMain(tblRFIWorkMain rec) {
        rec.updateValues(_SQLiteDatabase);
    }

    /**
     * The condition is the caller's SQL text, e.g. "MainID=4 And PrjID=1 And TabID=2".
     */
    public void DeleteRecs(String condition) {
        _SQLiteDatabase.delete(TABLE_NAME, condition, null);
    }

    public void QueryGetPendingForAction(String wherecond) {
        addRows(wherecond, null);
    }

    public void GetPendingToUploaded() {
        addRows("(NewRec='Yes' OR Modified='Yes')", null);
    }

    /**
     * Rows of the active project at the selected location that also match wherecond, which
     * has no leading AND.
     */
    public void QuerySelectAll4SelectedLocation(String wherecond) {
        ArrayList<String> args = new ArrayList<>();
        String condition = selectedLocationWhere(args) + " AND " + wherecond;
        addRows(condition, args.toArray(new String[0]));
    }

    /**
     * "PrjID=?" plus " AND LevelNID=?" for every selected level (ID above 0); the values are
     * added to args. Also used by tblNcWorkMainArrayList.
     */
    static String selectedLocationWhere(ArrayList<String> args) {
        long[] levels = {QCHelper.level1ID, QCHelper.Level2ID, QCHelper.Level3ID, QCHelper.Level4ID, QCHelper.Level5ID, QCHelper.Level6ID};
        String cond = "PrjID=?";
        args.add(String.valueOf(QCHelper.ActiveProject.PID));
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] > 0) {
                cond += " AND Level" + (i + 1) + "ID=?";
                args.add(String.valueOf(levels[i]));
            }
        }
        return cond;
    }

    // Newest check first
    private void addRows(String condition, String[] args) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, args, null, null, "datetime(ChkdDate) DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            this.add(tblRFIWorkMain.cursorToTable(cursor));
            cursor.moveToNext();
        }
        cursor.close();
    }
}
