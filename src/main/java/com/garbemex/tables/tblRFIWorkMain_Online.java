/*
 * Maps rows of the local tblRFIWorkMain_Online SQLite table to public fields and back. A record is
 * filled either from a JDBC ResultSet by UpdateValuesFromDB or from a local Cursor by
 * cursorToTable. QuerySelectForItemIDAndLevelIds uses cursorToTable to find a row by the level ids
 * held in QCHelper and flags it with isExisting. insertValues and updateValues both write the
 * values built by getContentValues, and updateValues picks its target rows through
 * getWhereCondition. CreateTableIfDoesNotExist must run before any of these touch the table.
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
 * Holds one row as plain public fields with no checks. Unlike tblRFIWorkMainAuditTrail, it does
 * not extend tblRFIWorkMain: it declares its own copies of the same columns plus five more.
 */
public class tblRFIWorkMain_Online {

    public static final String TABLE_NAME = "tblRFIWorkMain_Online";

    public int InternalID = 0;
    public int MainID = 0;
    public int PrjID = 0;
    public int TabID = 0;
    public int Cycle = 0;

    public int Level1ID = 0;
    public int Level2ID = 0;
    public int Level3ID = 0;
    public int Level4ID = 0;
    public int Level5ID = 0;
    public int Level6ID = 0;


    public String Location1 = "";
    public int RaisedBy = 0;
    public int ChkdBy = 0;
    public int AgreedBy = 0;
    /**
     * The date-like fields start as null rather than empty. getContentValues therefore stores an
     * unset date as SQL NULL, while unset text fields are stored as empty strings.
     */
    public String AgreedOn = null;

    public String OrigDate = null;
    public String ChkdDate = null;
    public String ExpDate = null;
    public String CloseDate = null;

    public int CategoryID = 0;
    public int GroupID = 0;
    public String Notes = "";
    public String DisApproveNotes = "";
    public int Contractor = 0;
    public String Status = "";

    /**
     * These five text columns exist only in this table. Within this class, Uploaded is assigned
     * only by cursorToTable, yet getContentValues always writes it.
     */
    public String Modified = "";
    public String NewRec = "";
    public String Confirmed = "";
    public String Uploaded = "";
    public String NextActionBy = "";

    // set when the record was found in the local table
    public boolean isExisting = false;

    public tblRFIWorkMain_Online() {
    }

    /**
     * Declares 31 columns, with InternalID as the autoincrement key, and gets the SQL from
     * QCHelper.getCreateTableQuery. The names must match getContentValues, cursorToTable and both
     * where clauses.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> colList = new ArrayList<>();
        colList.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        colList.add(new QCDBColumn("MainID", "INTEGER"));
        colList.add(new QCDBColumn("PrjID", "INTEGER"));
        colList.add(new QCDBColumn("TabID", "INTEGER"));
        colList.add(new QCDBColumn("Cycle", "INTEGER"));
        colList.add(new QCDBColumn("Level1ID", "INTEGER"));
        colList.add(new QCDBColumn("Level2ID", "INTEGER"));
        colList.add(new QCDBColumn("Level3ID", "INTEGER"));
        colList.add(new QCDBColumn("Level4ID", "INTEGER"));
        colList.add(new QCDBColumn("Level5ID", "INTEGER"));
        colList.add(new QCDBColumn("Level6ID", "INTEGER"));
        colList.add(new QCDBColumn("Location1", "TEXT"));
        colList.add(new QCDBColumn("RaisedBy", "INTEGER"));
        colList.add(new QCDBColumn("ChkdBy", "INTEGER"));
        colList.add(new QCDBColumn("AgreedBy", "INTEGER"));
        colList.add(new QCDBColumn("AgreedOn", "TEXT"));
        colList.add(new QCDBColumn("OrigDate", "TEXT"));
        colList.add(new QCDBColumn("ChkdDate", "TEXT"));
        colList.add(new QCDBColumn("ExpDate", "TEXT"));
        colList.add(new QCDBColumn("CloseDate", "TEXT"));
        colList.add(new QCDBColumn("CategoryID", "INTEGER"));
        colList.add(new QCDBColumn("GroupID", "INTEGER"));
        colList.add(new QCDBColumn("Notes", "TEXT"));
        colList.add(new QCDBColumn("DisApproveNotes", "TEXT"));
        colList.add(new QCDBColumn("Contractor", "INTEGER"));
        colList.add(new QCDBColumn("Status", "TEXT"));
        colList.add(new QCDBColumn("Modified", "TEXT"));
        colList.add(new QCDBColumn("NewRec", "TEXT"));
        colList.add(new QCDBColumn("Confirmed", "TEXT"));
        colList.add(new QCDBColumn("Uploaded", "TEXT"));
        colList.add(new QCDBColumn("NextActionBy", "TEXT"));

        String sql = QCHelper.getCreateTableQuery(TABLE_NAME, colList);
        db.execSQL(sql);
    }

    /**
     * InternalID is not among the values, so SQLite assigns it and this object's InternalID is
     * left unchanged. While it stays 0, a later updateValues matches on MainID, PrjID and TabID.
     */
    public void insertValues(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * Overwrites every column except InternalID on the matching rows. If no row matches, nothing
     * is written and no row is inserted.
     */
    public void updateValues(SQLiteDatabase db) {
        db.update(TABLE_NAME, getContentValues(), getWhereCondition(), null);
    }

    /**
     * The caller must position rs on a row. InternalID is taken from rs as well, so a later
     * updateValues matches on that value unless it is 0. Under JDBC a SQL NULL reads as 0 from
     * getInt and null from getString, and isExisting is left unchanged.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        InternalID = (rs.getInt("InternalID"));
        MainID = (rs.getInt("MainID"));
        PrjID = (rs.getInt("PrjID"));
        TabID = (rs.getInt("TabID"));
        Cycle = (rs.getInt("Cycle"));

        Level1ID = (rs.getInt("Level1ID"));
        Level2ID = (rs.getInt("Level2ID"));
        Level3ID = (rs.getInt("Level3ID"));
        Level4ID = (rs.getInt("Level4ID"));
        Level5ID = (rs.getInt("Level5ID"));
        Level6ID = (rs.getInt("Level6ID"));

        Location1 = (rs.getString("Location1"));
        RaisedBy = (rs.getInt("RaisedBy"));
        ChkdBy = (rs.getInt("ChkdBy"));
        AgreedBy = (rs.getInt("AgreedBy"));
        AgreedOn = (rs.getString("AgreedOn"));

        OrigDate = (rs.getString("OrigDate"));
        ChkdDate = (rs.getString("ChkdDate"));
        ExpDate = (rs.getString("ExpDate"));
        CloseDate = (rs.getString("CloseDate"));

        CategoryID = (rs.getInt("CategoryID"));
        GroupID = (rs.getInt("GroupID"));
        Notes = (rs.getString("Notes"));
        DisApproveNotes = (rs.getString("DisApproveNotes"));
        Contractor = (rs.getInt("Contractor"));
        Status = (rs.getString("Status"));
        NextActionBy = (rs.getString("NextActionBy"));

        Modified = "";
        NewRec = "";
        Confirmed = "No";
    }

    /**
     * Filters on the level ids held statically in QCHelper, not this class's fields. It returns
     * null when nothing matches. Otherwise only the first matching row is returned, with isExisting
     * set. The cursor is closed on both paths.
     */
    public static tblRFIWorkMain_Online QuerySelectForItemIDAndLevelIds(SQLiteDatabase db, int itemID) {
        Cursor cursor = db.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(itemID), null, null, null, null);
        // On an empty result, moveToFirst leaves the cursor past the end, which the isAfterLast
        // check detects.
        cursor.moveToFirst();

        tblRFIWorkMain_Online newReport = null;
        if (!cursor.isAfterLast()) {
            newReport = cursorToTable(cursor);
            newReport.isExisting = true;
        }

        cursor.close();
        return newReport;
    }

    /**
     * With InternalID 0 the clause falls back to the MainID, PrjID and TabID triple, which may
     * match and update several rows: MainID 5, PrjID 2, TabID 3 give "MainID=5 And PrjID=2 And
     * TabID=3". Any other InternalID, such as 12, gives "InternalID=12" and matches at most one
     * row, since that column is the primary key.
     */
    private String getWhereCondition() {
        if (InternalID == 0) {
            return "MainID=" + MainID + " And PrjID=" + PrjID + " And TabID=" + TabID;
        } else {
            return "InternalID=" + InternalID;
        }
    }

    /**
     * The table has no item column, so itemID is not compared and rows match on the six level ids.
     * Example: level ids 1, 2, 0, 0, 0, 0 give "Level1ID=1 AND Level2ID=2 AND Level3ID=0 AND
     * Level4ID=0 AND Level5ID=0 AND Level6ID=0".
     */
    private static String getWhereConditionWithItemIDandLevelIds(int itemID) {
        // The QCHelper values are read on every call, so the match follows whatever level ids
        // QCHelper holds at the time of the query.
        return "Level1ID=" + QCHelper.level1ID + " AND Level2ID=" + QCHelper.Level2ID + " AND Level3ID=" + QCHelper.Level3ID + " AND Level4ID=" + QCHelper.Level4ID + " AND Level5ID=" + QCHelper.Level5ID + " AND Level6ID=" + QCHelper.Level6ID;
    }


    /**
     * Used for both insert and update. InternalID is omitted, so inserts get a generated key and
     * updates never change it; isExisting is not a column and is never stored.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("MainID", MainID);
        values.put("PrjID", PrjID);
        values.put("TabID", TabID);
        values.put("Cycle", Cycle);

        values.put("Level1ID", Level1ID);
        values.put("Level2ID", Level2ID);
        values.put("Level3ID", Level3ID);
        values.put("Level4ID", Level4ID);
        values.put("Level5ID", Level5ID);
        values.put("Level6ID", Level6ID);

        values.put("Location1", Location1);
        values.put("RaisedBy", RaisedBy);
        values.put("ChkdBy", ChkdBy);
        values.put("AgreedBy", AgreedBy);
        values.put("AgreedOn", AgreedOn);

        values.put("OrigDate", OrigDate);
        values.put("ChkdDate", ChkdDate);
        values.put("ExpDate", ExpDate);
        values.put("CloseDate", CloseDate);

        values.put("CategoryID", CategoryID);
        values.put("GroupID", GroupID);
        values.put("Notes", Notes);
        values.put("DisApproveNotes", DisApproveNotes);
        values.put("Contractor", Contractor);
        values.put("Status", Status);

        values.put("Modified", Modified);
        values.put("NewRec", NewRec);
        values.put("Confirmed", Confirmed);
        values.put("Uploaded", Uploaded);
        values.put("NextActionBy", NextActionBy);

        return values;

    }

    /**
     * Reads the cursor's current row, which the caller must have positioned. isExisting stays false
     * here; QuerySelectForItemIDAndLevelIds sets it after this returns.
     */
    public static tblRFIWorkMain_Online cursorToTable(Cursor cursor) {
        tblRFIWorkMain_Online newReport = new tblRFIWorkMain_Online();

        // getColumnIndex returns -1 for an unselected column, so the cursor must include every
        // column read here. QuerySelectForItemIDAndLevelIds passes a null projection, which
        // selects them all.
        newReport.InternalID = (cursor.getInt(cursor.getColumnIndex("InternalID")));
        newReport.MainID = (cursor.getInt(cursor.getColumnIndex("MainID")));
        newReport.PrjID = (cursor.getInt(cursor.getColumnIndex("PrjID")));
        newReport.TabID = (cursor.getInt(cursor.getColumnIndex("TabID")));
        newReport.Cycle = (cursor.getInt(cursor.getColumnIndex("Cycle")));

        newReport.Level1ID = (cursor.getInt(cursor.getColumnIndex("Level1ID")));
        newReport.Level2ID = (cursor.getInt(cursor.getColumnIndex("Level2ID")));
        newReport.Level3ID = (cursor.getInt(cursor.getColumnIndex("Level3ID")));
        newReport.Level4ID = (cursor.getInt(cursor.getColumnIndex("Level4ID")));
        newReport.Level5ID = (cursor.getInt(cursor.getColumnIndex("Level5ID")));
        newReport.Level6ID = (cursor.getInt(cursor.getColumnIndex("Level6ID")));

        newReport.Location1 = (cursor.getString(cursor.getColumnIndex("Location1")));
        newReport.RaisedBy = (cursor.getInt(cursor.getColumnIndex("RaisedBy")));
        newReport.ChkdBy = (cursor.getInt(cursor.getColumnIndex("ChkdBy")));
        newReport.AgreedBy = (cursor.getInt(cursor.getColumnIndex("AgreedBy")));
        newReport.AgreedOn = (cursor.getString(cursor.getColumnIndex("AgreedOn")));

        newReport.OrigDate = (cursor.getString(cursor.getColumnIndex("OrigDate")));
        newReport.ChkdDate = (cursor.getString(cursor.getColumnIndex("ChkdDate")));
        newReport.ExpDate = (cursor.getString(cursor.getColumnIndex("ExpDate")));
        newReport.CloseDate = (cursor.getString(cursor.getColumnIndex("CloseDate")));

        newReport.CategoryID = (cursor.getInt(cursor.getColumnIndex("CategoryID")));
        newReport.GroupID = (cursor.getInt(cursor.getColumnIndex("GroupID")));
        newReport.Notes = (cursor.getString(cursor.getColumnIndex("Notes")));
        newReport.DisApproveNotes = (cursor.getString(cursor.getColumnIndex("DisApproveNotes")));
        newReport.Contractor = (cursor.getInt(cursor.getColumnIndex("Contractor")));
        newReport.Status = (cursor.getString(cursor.getColumnIndex("Status")));

        // These columns are read back exactly as stored, whereas UpdateValuesFromDB sets Modified,
        // NewRec and Confirmed to fixed values and leaves Uploaded alone.
        newReport.Modified = (cursor.getString(cursor.getColumnIndex("Modified")));
        newReport.NewRec = (cursor.getString(cursor.getColumnIndex("NewRec")));
        newReport.Confirmed = (cursor.getString(cursor.getColumnIndex("Confirmed")));
        newReport.Uploaded = (cursor.getString(cursor.getColumnIndex("Uploaded")));
        newReport.NextActionBy = (cursor.getString(cursor.getColumnIndex("NextActionBy")));

        return newReport;

    }

}
