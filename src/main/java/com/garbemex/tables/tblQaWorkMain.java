/*
 * Maps one QA inspection row between the local SQLite table and a plain object with public fields.
 * getContentValues supplies the columns for insertValues, and cursorToTable rebuilds an object
 * from a row holding every column, including InternalID. The constructor sets every int to 0 and
 * every text field except the two dates to the empty string. A fresh object therefore inserts
 * zeros and empty text rather than NULL for those columns. Column names are repeated across the
 * create, write and read methods and must stay in step.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.util.ArrayList;

/**
 * One QA inspection row of the local tblQaWorkMain table (project database). NewRec and
 * Modified are 'Yes' while the row waits for upload (counted by the logout check).
 */
public class tblQaWorkMain {
    public static final String TABLE_NAME = "tblQaWorkMain";
    public int InternalID, MainID, PrjID, TabID, Cycle, ChkdBy, Contractor, IntimatedTo;
    /**
     * Modified and NewRec start empty, which is not 'Yes', so a fresh object counts as pending
     * only once a caller sets one of them.
     */
    public String Location1, Notes, Status, DwgNo, WI_Spec, Modified, NewRec, ChkdDate, CloseDate;

    public tblQaWorkMain() {
        InternalID = MainID = PrjID = TabID = Cycle = ChkdBy = Contractor = IntimatedTo = 0;
        Location1 = Notes = Status = DwgNo = WI_Spec = Modified = NewRec = "";
        // Dates start as null so that SQL NULL is stored for an unset date.
        ChkdDate = CloseDate = null;
    }

    /**
     * InternalID is the local key, assigned by SQLite on insert.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<>();
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("MainID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("Cycle", "INTEGER"));
        columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        columns.add(new QCDBColumn("Contractor", "INTEGER"));
        columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
        columns.add(new QCDBColumn("Location1", "TEXT"));
        columns.add(new QCDBColumn("Notes", "TEXT"));
        columns.add(new QCDBColumn("Status", "TEXT"));
        columns.add(new QCDBColumn("DwgNo", "TEXT"));
        columns.add(new QCDBColumn("WI_Spec", "TEXT"));
        columns.add(new QCDBColumn("Modified", "TEXT"));
        columns.add(new QCDBColumn("NewRec", "TEXT"));
        // The dates are plain TEXT, so their format is whatever the caller stores. SQLite date
        // functions such as datetime() understand only certain text layouts.
        columns.add(new QCDBColumn("ChkdDate", "TEXT"));
        columns.add(new QCDBColumn("CloseDate", "TEXT"));

        db.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, columns));
    }

    public void insertValues(SQLiteDatabase db) {
        // The row id returned by insert is not kept, so this object's InternalID stays 0 after the
        // call; read the row back to learn it.
        db.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * InternalID is left out, so an update never changes the key.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("MainID", MainID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Cycle", Cycle);
        values.put("ChkdBy", ChkdBy);
        values.put("Contractor", Contractor);
        values.put("IntimatedTo", IntimatedTo);
        values.put("Location1", Location1);
        values.put("Notes", Notes);
        values.put("Status", Status);
        values.put("DwgNo", DwgNo);
        values.put("WI_Spec", WI_Spec);
        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("ChkdDate", ChkdDate);
        values.put("CloseDate", CloseDate);
        return values;
    }

    public static tblQaWorkMain cursorToTable(Cursor cursor) {
        tblQaWorkMain row = new tblQaWorkMain();
        // InternalID comes only from the cursor, so the cursor must include it. A query that lists
        // chosen columns without InternalID makes getColumnIndex return -1 and the read fail.
        row.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        row.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        row.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        row.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        row.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
        row.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        row.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        row.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
        row.Location1 = cursor.getString(cursor.getColumnIndex("Location1"));
        row.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        row.Status = cursor.getString(cursor.getColumnIndex("Status"));
        row.DwgNo = cursor.getString(cursor.getColumnIndex("DwgNo"));
        row.WI_Spec = cursor.getString(cursor.getColumnIndex("WI_Spec"));
        row.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        row.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        // getString returns null for a NULL date, matching the constructor's null default, so an
        // unset date stays null after a write and read.
        row.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        row.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        return row;
    }
}
