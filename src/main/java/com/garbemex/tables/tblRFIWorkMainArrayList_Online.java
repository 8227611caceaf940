/*
 * Holds a list of tblRFIWorkMain_Online records and runs the SQLite reads and writes for the table
 * tblRFIWorkMain_Online through one database handle. After the Context constructor, open() must be
 * called before any method that uses _SQLiteDatabase, and close() releases the helper. Server rows
 * come in through UpdateValuesFromDB or ExportDBDataToSQLite, and each query method appends its
 * matches to this list without clearing it first. The Modified and NewRec flags decide which rows
 * are pending upload, which are marked done and which deleteAllData may remove.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblRFIWorkMainArrayList_Online extends ArrayList<tblRFIWorkMain_Online> {
    private QCSQLiteDB _SQLiteDB;
    /**
     * Stays null until open() runs; every query, insert, update and delete here goes through it.
     */
    private SQLiteDatabase _SQLiteDatabase;
    public static final String TABLE_NAME = "tblRFIWorkMain_Online";

    public tblRFIWorkMainArrayList_Online() {
        super();
        _SQLiteDB = null;
        _SQLiteDatabase = null;
    }

    public tblRFIWorkMainArrayList_Online(Context context) {
        super();
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void AddRFIWorkMain(tblRFIWorkMain_Online newRFIWorkMain) throws SQLException {
        this.add(newRFIWorkMain);
        newRFIWorkMain.insertValues(_SQLiteDatabase);
    }

    public void UpdateRFIWorkMain(tblRFIWorkMain_Online newRFIWorkMain) throws SQLException {
        newRFIWorkMain.updateValues(_SQLiteDatabase);
    }


    /**
     * Reads rs through to its end and adds one new object per row. Nothing is written to SQLite
     * until writeAllDataToSQLite runs.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while (rs.next()) {
            tblRFIWorkMain_Online newRFIWorkMain = new tblRFIWorkMain_Online();
            newRFIWorkMain.UpdateValuesFromDB(rs);
            this.add(newRFIWorkMain);
        }
    }

    /**
     * Returns the highest MainID stored for the active project and tab. MAX always yields one row,
     * whose value is NULL when nothing matches. Any exception inside the try is printed rather
     * than thrown.
     */
    public int GetInspectionIdMax() {
        int id = 0;
        String condition = " WHERE PrjID=" + QCHelper.ActiveProject.PID + " AND TabID=" + QCHelper.Settings.TabID;
        try {
            Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(MainID) AS MainID FROM " + TABLE_NAME + condition, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                id = cursor.getInt(cursor.getColumnIndex("MainID"));
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close() {
        _SQLiteDB.close();
    }

    /**
     * writeAllDataToSQLite inserts every element of the list, not only those read from rs, so
     * calling this on a non-empty list writes the earlier elements again.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException {
        UpdateValuesFromDB(rs);
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite() {
        for (tblRFIWorkMain_Online item : this) {
            item.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * reportType is appended directly after the project test, so it must be empty or start with "
     * AND ". Example: PID 7 with " AND Cycle=2" gives "PrjID=7 AND Cycle=2". ChkdDate is sorted as
     * plain text here, not through datetime().
     */
    public void QuerySelectAll(String reportType) {
        String cond = "PrjID=" + QCHelper.ActiveProject.PID + reportType;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, cond, null, null, null, "ChkdDate DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblRFIWorkMain_Online wi = tblRFIWorkMain_Online.cursorToTable(cursor);
            this.add(wi);
            cursor.moveToNext();
        }
        cursor.close();
    }


    /**
     * Matches rows whose NewRec or Modified is exactly 'Yes'. MarkAsUploaded sets both flags to
     * 'N', which drops the row from this result.
     */
    public void GetPendingToUploaded() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "(NewRec='Yes' OR Modified='Yes')", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblRFIWorkMain_Online wi = tblRFIWorkMain_Online.cursorToTable(cursor);
            this.add(wi);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void QuerySelectAllModifiedsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Modified='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblRFIWorkMain_Online wi = tblRFIWorkMain_Online.cursorToTable(cursor);
            this.add(wi);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void QuerySelectAllNewRecordsAreYes() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "NewRec='Yes'", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblRFIWorkMain_Online wi = tblRFIWorkMain_Online.cursorToTable(cursor);
            this.add(wi);
            cursor.moveToNext();
        }
        cursor.close();
    }


    /**
     * wherecond is the whole filter. datetime() yields NULL for text SQLite cannot parse as a
     * date, and those rows sort last in DESC order.
     */
    public void QueryGetPendingForAction(String wherecond) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, wherecond, null, null, null, "datetime(ChkdDate) DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblRFIWorkMain_Online dct = tblRFIWorkMain_Online.cursorToTable(cursor);
            this.add(dct);
            cursor.moveToNext();
        }
        cursor.close();
    }

    // Removes only records without pending local changes
    public void deleteAllData() {
        // A row is kept when either flag is 'Yes' or when the two flags differ, such as Modified
        // 'N' with NewRec ''.
        _SQLiteDatabase.delete(TABLE_NAME, "(Modified='N' And NewRec='N') OR (Modified='' And NewRec='')", null);
    }

    /**
     * condition is passed to the delete unchanged, and a null condition removes every row.
     */
    public void DeleteRecs(String condition) {
        _SQLiteDatabase.delete(TABLE_NAME, condition, null);
    }

    /**
     * When no row matches, this returns a new empty object with isExisting false. When several rows
     * match, the last one wins.
     */
    public tblRFIWorkMain_Online QueryGetQADetails(int InternalID) {
        String condition = "InternalID=" + InternalID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, null);

        cursor.moveToFirst();
        tblRFIWorkMain_Online wi = new tblRFIWorkMain_Online();
        while (!cursor.isAfterLast()) {
            wi = tblRFIWorkMain_Online.cursorToTable(cursor);
            wi.isExisting = true;
            cursor.moveToNext();
        }
        cursor.close();
        return wi;
    }

    /**
     * wherecond is always joined with " AND ", so it must be a non-empty condition. Unlike
     * QuerySelectAll, these rows are marked isExisting. If the query fails, the error is printed
     * and the list keeps any rows added before it.
     */
    public void QuerySelectAll4SelectedLocation(String wherecond) {
        String condition = "PrjID=" + QCHelper.ActiveProject.PID ;
        // Each level term brings its own " AND". Example: PID 7 with levels 4 and 9 gives
        // "PrjID=7 AND Level1ID=4 AND Level2ID=9 AND <wherecond>"; no level gives "PrjID=7 AND <wherecond>".
        condition = condition + getWhereConditionWithSelectedLevels();
        condition = condition + " AND " + wherecond;

        try {
            Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, condition, null, null, null, "datetime(ChkdDate) DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tblRFIWorkMain_Online wi = tblRFIWorkMain_Online.cursorToTable(cursor);
                wi.isExisting = true;
                this.add(wi);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Builds the filter for the location levels currently selected (IDs greater than 0)
    private static String getWhereConditionWithSelectedLevels() {
        // Every level is appended with " AND". Example: levels 4,9,0,0,0,0 give
        // " AND Level1ID=4 AND Level2ID=9".
        String cond = "";

        // A level at 0 or below adds no term, so that level is not filtered.
        if (QCHelper.level1ID > 0)
            cond = " AND Level1ID=" + QCHelper.level1ID;
        if (QCHelper.Level2ID > 0)
            cond = cond + " AND Level2ID=" + QCHelper.Level2ID;
        if (QCHelper.Level3ID > 0)
            cond = cond + " AND Level3ID=" + QCHelper.Level3ID;
        if (QCHelper.Level4ID > 0)
            cond = cond + " AND Level4ID=" + QCHelper.Level4ID;
        if (QCHelper.Level5ID > 0)
            cond = cond + " AND Level5ID=" + QCHelper.Level5ID;
        if (QCHelper.Level6ID > 0)
            cond = cond + " AND Level6ID=" + QCHelper.Level6ID;

        return cond;
    }

    /**
     * Sets both change flags to 'N' on one row, so GetPendingToUploaded no longer returns it and
     * deleteAllData may remove it. Other columns stay as they are.
     */
    public void MarkAsUploaded(int InternalID){
        ContentValues values = new ContentValues();
        values.put("Modified", "N");
        values.put("NewRec", "N");
        String condition = "InternalID=" + InternalID;
        _SQLiteDatabase.update(TABLE_NAME, values, condition, null);
    }

}
