/*
 * Carries one NC row between its Java fields and the local SQLite table. createTableIfDoesNotExist
 * declares the columns. getContentValues turns the fields into the values that insertValues adds
 * and that updateValues writes over the row keyed by InternalID. cursorToTable rebuilds an object
 * from a query cursor. Each column name appears in all three places and must be spelled alike in
 * each. Dates and status flags are plain TEXT, with no checks or conversion here.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * One NC (observation) row of the local tblNcWorkMain table (project database); the central
 * server calls it tblObsWorkMain. NewRec, Modified and Confirmed are 'Yes' while a change waits
 * for upload.
 */
public class tblNcWorkMain {
    public static final String TABLE_NAME = "tblNcWorkMain";
    /**
     * The ints start at 0, so a 0 here cannot be told apart from a stored 0. They map to INTEGER
     * columns and come back through getInt.
     */
    public int InternalID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, CategoryID, GroupID, RaisedBy, ChkdBy, IntimatedTo, ReAssignedTo, Contractor;
    /**
     * ChkdDate and CloseDate are held as text exactly as written, with no parsing or format check
     * in this class.
     */
    public String Observation, Notes, RootCause, CorrectiveAction, PreventiveAction, Status, NextActionBy, Modified, NewRec, Confirmed, ChkdDate, CloseDate;

    public tblNcWorkMain() {
        // The chained assignment runs right to left and sets every int field to 0.
        InternalID = MainID = PrjID = TabID = Level1ID = Level2ID = Level3ID = Level4ID = Level5ID = Level6ID = CategoryID = GroupID = RaisedBy = ChkdBy = IntimatedTo = ReAssignedTo = Contractor = 0;
        // Text fields start non-null, so a fresh row stores text rather than NULL. Its flags equal
        // 'Yes' only once a caller sets them.
        Observation = Notes = RootCause = CorrectiveAction = PreventiveAction = Status = NextActionBy = Modified = NewRec = Confirmed = "";
        // Dates start as null so that SQL NULL is stored for an unset date.
        ChkdDate = CloseDate = null;
    }

    /**
     * InternalID is the local key, assigned by SQLite on insert.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<>();
        // AUTOINCREMENT hands out ids that start at 1, grow, and are not reused after a delete.
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("MainID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("Level1ID", "INTEGER"));
        columns.add(new QCDBColumn("Level2ID", "INTEGER"));
        columns.add(new QCDBColumn("Level3ID", "INTEGER"));
        columns.add(new QCDBColumn("Level4ID", "INTEGER"));
        columns.add(new QCDBColumn("Level5ID", "INTEGER"));
        columns.add(new QCDBColumn("Level6ID", "INTEGER"));
        columns.add(new QCDBColumn("CategoryID", "INTEGER"));
        columns.add(new QCDBColumn("GroupID", "INTEGER"));
        columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
        columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
        columns.add(new QCDBColumn("ReAssignedTo", "INTEGER"));
        columns.add(new QCDBColumn("Contractor", "INTEGER"));
        columns.add(new QCDBColumn("Observation", "TEXT"));
        columns.add(new QCDBColumn("Notes", "TEXT"));
        columns.add(new QCDBColumn("RootCause", "TEXT"));
        columns.add(new QCDBColumn("CorrectiveAction", "TEXT"));
        columns.add(new QCDBColumn("PreventiveAction", "TEXT"));
        columns.add(new QCDBColumn("Status", "TEXT"));
        columns.add(new QCDBColumn("NextActionBy", "TEXT"));
        columns.add(new QCDBColumn("Modified", "TEXT"));
        columns.add(new QCDBColumn("NewRec", "TEXT"));
        columns.add(new QCDBColumn("Confirmed", "TEXT"));
        columns.add(new QCDBColumn("ChkdDate", "TEXT"));
        columns.add(new QCDBColumn("CloseDate", "TEXT"));

        // The SQL comes from QCHelper.getCreateTableQuery and runs on every call.
        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    public void insertValues(SQLiteDatabase db) {
        // The new row id returned by insert is dropped, so InternalID on this object stays as it
        // was, which is 0 for a new object. The row must be read back before updateValues can find
        // it.
        db.insert(TABLE_NAME, null, getContentValues());
    }

    public void updateValues(SQLiteDatabase db) {
        // For example, InternalID 7 gives the clause InternalID=? with "7" and overwrites every
        // other column of that row. InternalID 0 matches no row, since AUTOINCREMENT ids start at
        // 1.
        db.update(TABLE_NAME, getContentValues(), "InternalID=?", new String[]{String.valueOf(InternalID)});
    }

    /**
     * InternalID is left out, so an update never changes the key.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("MainID", MainID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Level1ID", Level1ID);
        values.put("Level2ID", Level2ID);
        values.put("Level3ID", Level3ID);
        values.put("Level4ID", Level4ID);
        values.put("Level5ID", Level5ID);
        values.put("Level6ID", Level6ID);
        values.put("CategoryID", CategoryID);
        values.put("GroupID", GroupID);
        values.put("RaisedBy", RaisedBy);
        values.put("ChkdBy", ChkdBy);
        values.put("IntimatedTo", IntimatedTo);
        values.put("ReAssignedTo", ReAssignedTo);
        values.put("Contractor", Contractor);
        values.put("Observation", Observation);
        values.put("Notes", Notes);
        values.put("RootCause", RootCause);
        values.put("CorrectiveAction", CorrectiveAction);
        values.put("PreventiveAction", PreventiveAction);
        values.put("Status", Status);
        values.put("NextActionBy", NextActionBy);
        // Flags are written as held, so an update keeps the row marked pending only while a field
        // still holds 'Yes'.
        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("Confirmed", Confirmed);
        values.put("ChkdDate", ChkdDate);
        values.put("CloseDate", CloseDate);
        return values;
    }

    /**
     * Columns are looked up by name, so the query can list them in any order but must include all
     * of them. getColumnIndex returns -1 for a missing one.
     */
    public static tblNcWorkMain cursorToTable(Cursor cursor) {
        tblNcWorkMain row = new tblNcWorkMain();
        // InternalID is read back here, and updateValues later matches on it.
        row.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        row.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        row.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
        row.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
        row.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
        row.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
        row.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
        row.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
        row.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        row.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        row.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        row.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        row.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
        row.ReAssignedTo = cursor.getInt(cursor.getColumnIndex("ReAssignedTo"));
        row.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        // Text columns come back through getString as stored, replacing the constructor's defaults
        // with whatever the row holds.
        row.Observation = cursor.getString(cursor.getColumnIndex("Observation"));
        row.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        row.RootCause = cursor.getString(cursor.getColumnIndex("RootCause"));
        row.CorrectiveAction = cursor.getString(cursor.getColumnIndex("CorrectiveAction"));
        row.PreventiveAction = cursor.getString(cursor.getColumnIndex("PreventiveAction"));
        row.Status = cursor.getString(cursor.getColumnIndex("Status"));
        row.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
        row.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        row.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        row.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
        // Dates are read as text unchanged, matching how getContentValues writes them.
        row.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        row.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        return row;
    }
}
