/*
 * Carries one defect row between the server, the local tblDefects table and the screens.
 * UpdateValuesFromDB fills the fields from a JDBC ResultSet and clears Modified and NewRec.
 * getContentValues turns the fields into the column set that insertValues and updateValues write,
 * and cursorToTable reads a stored row back by column name. querySelectForItemIDAndLevelIds finds
 * the row for the six location levels held in QCHelper and sets isExisting on it. InternalID, the
 * local key, is never written: SQLite sets it on insert, and updateValues uses it only to select
 * the row.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One snag (defect) row of the local tblDefects table (project database). NewRec and Modified
 * are 'Yes' while the row waits for upload. isExisting is true for a row read from the table.
 */
public class tblDefects {
    public static final String TABLE_NAME = "tblDefects";
    public int InternalID, DfctID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy, UID, ChkdUser, ChkdBy, Contractor, IntimatedTo, ReAssignedTo;
    /**
     * Not a column: it is never put into ContentValues or read from a cursor, so it exists only on
     * the object.
     */
    public boolean isExisting;
    /**
     * These start as "" or null, but after UpdateValuesFromDB or cursorToTable they hold whatever
     * the source had, null included.
     */
    public String Notes, Status, Orient, DfctType, Modified, NewRec, ChkdDate, CloseDate, ExpDate;

    public tblDefects() {
        isExisting = false;
        InternalID = DfctID = PrjID = TabID = Level1ID = Level2ID = Level3ID = Level4ID = Level5ID = Level6ID = RaisedBy = UID = ChkdUser = ChkdBy = Contractor = IntimatedTo = ReAssignedTo = 0;
        Notes = Status = Orient = DfctType = Modified = NewRec = "";
        // Dates start as null so that SQL NULL is stored for an unset date.
        ChkdDate = CloseDate = ExpDate = null;
    }

    /**
     * Reads the current server row (the caller moves the ResultSet). A row from the server has
     * no pending local change.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // Every column is read except InternalID, which is local only. With JDBC a SQL NULL gives
        // 0 from getInt and null from getString, so unset server dates stay null, as in a new
        // object.
        DfctID = rs.getInt("DfctID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        Level1ID = rs.getInt("Level1ID");
        Level2ID = rs.getInt("Level2ID");
        Level3ID = rs.getInt("Level3ID");
        Level4ID = rs.getInt("Level4ID");
        Level5ID = rs.getInt("Level5ID");
        Level6ID = rs.getInt("Level6ID");
        RaisedBy = rs.getInt("RaisedBy");
        UID = rs.getInt("UID");
        ChkdUser = rs.getInt("ChkdUser");
        ChkdBy = rs.getInt("ChkdBy");
        Contractor = rs.getInt("Contractor");
        IntimatedTo = rs.getInt("IntimatedTo");
        ReAssignedTo = rs.getInt("ReAssignedTo");
        Notes = rs.getString("Notes");
        Status = rs.getString("Status");
        Orient = rs.getString("Orient");
        DfctType = rs.getString("DfctType");
        ChkdDate = rs.getString("ChkdDate");
        CloseDate = rs.getString("CloseDate");
        ExpDate = rs.getString("ExpDate");
        Modified = "";
        NewRec = "";
    }

    /**
     * First row at exactly the selected six levels (QCHelper.level1ID..Level6ID), with
     * isExisting set, or null when none matches.
     */
    public static tblDefects querySelectForItemIDAndLevelIds(SQLiteDatabase db) {
        // The values are bound as text. SQLite applies the INTEGER column affinity before
        // comparing, so the argument '5' matches a stored 5.
        String[] args = {String.valueOf(QCHelper.level1ID), String.valueOf(QCHelper.Level2ID), String.valueOf(QCHelper.Level3ID),
                String.valueOf(QCHelper.Level4ID), String.valueOf(QCHelper.Level5ID), String.valueOf(QCHelper.Level6ID)};
        Cursor cursor = db.query(TABLE_NAME, null, "Level1ID=? AND Level2ID=? AND Level3ID=? AND Level4ID=? AND Level5ID=? AND Level6ID=?", args, null, null, null);
        tblDefects row = null;
        // moveToFirst is false on an empty result, so row stays null. With several matches only
        // the first row in the cursor's order is returned, and no ORDER BY is given.
        if (cursor.moveToFirst()) {
            row = cursorToTable(cursor);
            row.isExisting = true;
        }
        cursor.close();
        return row;
    }

    /**
     * InternalID is the local key, assigned by SQLite on insert.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<>();
        // AUTOINCREMENT keeps SQLite from reusing the key of a deleted row, so an InternalID once
        // read never later names a different defect.
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("DfctID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("Level1ID", "INTEGER"));
        columns.add(new QCDBColumn("Level2ID", "INTEGER"));
        columns.add(new QCDBColumn("Level3ID", "INTEGER"));
        columns.add(new QCDBColumn("Level4ID", "INTEGER"));
        columns.add(new QCDBColumn("Level5ID", "INTEGER"));
        columns.add(new QCDBColumn("Level6ID", "INTEGER"));
        columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
        columns.add(new QCDBColumn("UID", "INTEGER"));
        columns.add(new QCDBColumn("ChkdUser", "INTEGER"));
        columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        columns.add(new QCDBColumn("Contractor", "INTEGER"));
        columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
        columns.add(new QCDBColumn("ReAssignedTo", "INTEGER"));
        columns.add(new QCDBColumn("Notes", "TEXT"));
        columns.add(new QCDBColumn("Status", "TEXT"));
        columns.add(new QCDBColumn("Orient", "TEXT"));
        columns.add(new QCDBColumn("DfctType", "TEXT"));
        columns.add(new QCDBColumn("Modified", "TEXT"));
        columns.add(new QCDBColumn("NewRec", "TEXT"));
        columns.add(new QCDBColumn("ChkdDate", "TEXT"));
        columns.add(new QCDBColumn("CloseDate", "TEXT"));
        columns.add(new QCDBColumn("ExpDate", "TEXT"));

        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    /**
     * insert returns the new key, but it is not kept, so this object's InternalID stays as it was.
     * Re-read the row before calling updateValues on it.
     */
    public void insertValues(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, getContentValues());
    }

    public void updateValues(SQLiteDatabase db) {
        // The row is selected by InternalID, so the object must come from cursorToTable or
        // querySelectForItemIDAndLevelIds. A new object has InternalID 0, which matches no row
        // because AUTOINCREMENT keys start at 1, and the update then changes nothing.
        db.update(TABLE_NAME, getContentValues(), "InternalID=?", new String[]{String.valueOf(InternalID)});
    }

    /**
     * InternalID is left out, so an update never changes the key.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("DfctID", DfctID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Level1ID", Level1ID);
        values.put("Level2ID", Level2ID);
        values.put("Level3ID", Level3ID);
        values.put("Level4ID", Level4ID);
        values.put("Level5ID", Level5ID);
        values.put("Level6ID", Level6ID);
        values.put("RaisedBy", RaisedBy);
        values.put("UID", UID);
        values.put("ChkdUser", ChkdUser);
        values.put("ChkdBy", ChkdBy);
        values.put("Contractor", Contractor);
        values.put("IntimatedTo", IntimatedTo);
        values.put("ReAssignedTo", ReAssignedTo);
        values.put("Notes", Notes);
        values.put("Status", Status);
        values.put("Orient", Orient);
        values.put("DfctType", DfctType);
        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("ChkdDate", ChkdDate);
        values.put("CloseDate", CloseDate);
        values.put("ExpDate", ExpDate);
        return values;
    }

    public static tblDefects cursorToTable(Cursor cursor) {
        // The constructor sets isExisting false and this method leaves it that way; only
        // querySelectForItemIDAndLevelIds sets it true.
        tblDefects row = new tblDefects();
        // Columns are looked up by name, so a column renamed in createTableIfDoesNotExist must
        // also be renamed here and in getContentValues. A name that is not found gives index -1.
        row.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        row.DfctID = cursor.getInt(cursor.getColumnIndex("DfctID"));
        row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        row.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
        row.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
        row.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
        row.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
        row.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
        row.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
        row.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        row.UID = cursor.getInt(cursor.getColumnIndex("UID"));
        row.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));
        row.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        row.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        row.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
        row.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
        row.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        row.Status = cursor.getString(cursor.getColumnIndex("Status"));
        row.Orient = cursor.getString(cursor.getColumnIndex("Orient"));
        row.DfctType = cursor.getString(cursor.getColumnIndex("DfctType"));
        row.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        row.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        row.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        row.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        row.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
        return row;
    }
}
