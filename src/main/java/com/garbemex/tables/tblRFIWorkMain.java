/*
 * Maps one record between three forms: a JDBC ResultSet row from a server, a row of the local
 * SQLite table tblRFIWorkMain, and the public fields that callers read and change.
 * CreateTableIfDoesNotExist defines the columns, and getContentValues and cursorToTable must use
 * the same names for a row to round-trip. Server rows are copied with UpdateValuesFromDB, which
 * clears their change flags, and are then written with insertValues. Later edits go back through
 * updateValues, which matches on InternalID or, while that is 0, on MainID, PrjID and TabID. The
 * level lookup reads static selection fields on QCHelper, so its result depends on state set
 * elsewhere.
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
 * One row of the local tblRFIWorkMain table. It is filled from a JDBC ResultSet or an Android
 * Cursor and written back through getContentValues(). isExisting is true only when the row was
 * loaded from the local table.
 */
public class tblRFIWorkMain {
    public static final String TABLE_NAME = "tblRFIWorkMain";
    /**
     * Every int starts at 0. getWhereCondition reads InternalID 0 as having no local row id.
     */
    public int InternalID, MainID, PrjID, TabID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, RaisedBy, ChkdBy, AgreedBy, CategoryID, GroupID, Contractor, Cycle;

    public boolean isExisting;
    /**
     * Modified, NewRec, Confirmed and Uploaded are TEXT flags, not booleans, so their exact
     * spelling matters to any SQL filter on them.
     */
    public String Location1, AgreedOn, OrigDate, ChkdDate, ExpDate, CloseDate, Notes, DisApproveNotes, Status, Modified, NewRec, Confirmed, Uploaded, NextActionBy;

    public tblRFIWorkMain() {
        isExisting = false;
        InternalID = MainID = PrjID = TabID = Level1ID = Level2ID = Level3ID = Level4ID = Level5ID = Level6ID = RaisedBy = ChkdBy = AgreedBy = CategoryID = GroupID = Contractor = Cycle = 0;
        Location1 = Notes = DisApproveNotes ="";
        Status = Modified = NewRec = Confirmed = Uploaded = "";
        // Dates start as null rather than "", so an unset date is stored as SQL NULL by
        // getContentValues while the other text fields are stored as empty strings.
        AgreedOn = OrigDate = ChkdDate = ExpDate = CloseDate = null;
        NextActionBy = "";
    }
    /**
     * The caller must already have moved rs onto a row with next(). JDBC getInt gives 0 for SQL
     * NULL and getString gives null, so missing numbers become 0 and missing text becomes null.
     * Uploaded is not read and keeps its current value.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // InternalID also comes from the server row, so when it is non-zero updateValues matches
        // on it instead of on MainID, PrjID and TabID.
        InternalID = rs.getInt("InternalID");
        MainID = rs.getInt("MainID");
        PrjID = rs.getInt("PrjID");
        TabID = rs.getInt("TabID");
        Cycle = rs.getInt("Cycle");
        Level1ID = rs.getInt("Level1ID");
        Level2ID = rs.getInt("Level2ID");
        Level3ID = rs.getInt("Level3ID");
        Level4ID = rs.getInt("Level4ID");
        Level5ID = rs.getInt("Level5ID");
        Level6ID = rs.getInt("Level6ID");
        Location1 = rs.getString("Location1");
        RaisedBy = rs.getInt("RaisedBy");
        ChkdBy = rs.getInt("ChkdBy");
        AgreedBy = rs.getInt("AgreedBy");
        AgreedOn = rs.getString("AgreedOn");
        OrigDate = rs.getString("OrigDate");
        ChkdDate = rs.getString("ChkdDate");
        ExpDate = rs.getString("ExpDate");
        CloseDate = rs.getString("CloseDate");
        CategoryID = rs.getInt("CategoryID");
        GroupID = rs.getInt("GroupID");
        Notes = rs.getString("Notes");
        DisApproveNotes = rs.getString("DisApproveNotes");
        Contractor = rs.getInt("Contractor");
        Status = rs.getString("Status");
        NextActionBy = rs.getString("NextActionBy");

        // Records from the server start with no pending local changes
        Modified = "";
        NewRec = "";
        // Any Confirmed value the object held before is replaced by "No" on every call.
        Confirmed =  "No";
    }

    /**
     * Runs the statement that QCHelper builds from this column list. A column added here must also
     * be added to getContentValues and cursorToTable. InternalID is the only key and
     * getContentValues never sets it, so SQLite assigns it on insert.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> columns = new ArrayList<>();
        columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
        columns.add(new QCDBColumn("MainID", "INTEGER"));
        columns.add(new QCDBColumn("PrjID", "INTEGER"));
        columns.add(new QCDBColumn("TabID", "INTEGER"));
        columns.add(new QCDBColumn("Cycle", "INTEGER"));
        columns.add(new QCDBColumn("Level1ID", "INTEGER"));
        columns.add(new QCDBColumn("Level2ID", "INTEGER"));
        columns.add(new QCDBColumn("Level3ID", "INTEGER"));
        columns.add(new QCDBColumn("Level4ID", "INTEGER"));
        columns.add(new QCDBColumn("Level5ID", "INTEGER"));
        columns.add(new QCDBColumn("Level6ID", "INTEGER"));
        columns.add(new QCDBColumn("Location1", "TEXT"));
        columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
        columns.add(new QCDBColumn("ChkdBy", "INTEGER"));
        columns.add(new QCDBColumn("AgreedBy", "INTEGER"));
        columns.add(new QCDBColumn("AgreedOn", "TEXT"));
        columns.add(new QCDBColumn("OrigDate", "TEXT"));
        columns.add(new QCDBColumn("ChkdDate", "TEXT"));
        columns.add(new QCDBColumn("ExpDate", "TEXT"));
        columns.add(new QCDBColumn("CloseDate", "TEXT"));
        columns.add(new QCDBColumn("CategoryID", "INTEGER"));
        columns.add(new QCDBColumn("GroupID", "INTEGER"));
        columns.add(new QCDBColumn("Notes", "TEXT"));
        columns.add(new QCDBColumn("DisApproveNotes", "TEXT"));
        columns.add(new QCDBColumn("Contractor", "INTEGER"));
        columns.add(new QCDBColumn("Status", "TEXT"));
        columns.add(new QCDBColumn("Modified", "TEXT"));
        columns.add(new QCDBColumn("NewRec", "TEXT"));
        columns.add(new QCDBColumn("Confirmed", "TEXT"));
        columns.add(new QCDBColumn("Uploaded", "TEXT"));
        columns.add(new QCDBColumn("NextActionBy", "TEXT"));

        String createQuery = QCHelper.getCreateTableQuery(TABLE_NAME, columns);
        db.execSQL(createQuery);
    }

    /**
     * The row id that insert returns is not stored back into InternalID. If InternalID was 0, a
     * later updateValues on this object still matches by MainID, PrjID and TabID.
     */
    public void insertValues(SQLiteDatabase db) {
        db.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * Rewrites every column except InternalID in each row that getWhereCondition matches. With
     * InternalID 0 that can be several rows sharing MainID, PrjID and TabID. With no match nothing
     * changes.
     */
    public void updateValues(SQLiteDatabase db) {
        db.update(TABLE_NAME, getContentValues(), this.getWhereCondition(), null);
    }

    /**
     * Returns the first local row whose six level IDs equal the current QCHelper selection, or
     * null when none match. ItemID does not narrow the search. The break means the loop body runs
     * at most once, so it acts as an if on an empty cursor.
     */
    public static tblRFIWorkMain QuerySelectForItemIDAndLevelIds(SQLiteDatabase db, int ItemID) {
        Cursor cursor = db.query(TABLE_NAME, null, getWhereConditionWithItemIDandLevelIds(ItemID), null, null, null, null);
        cursor.moveToFirst();
        tblRFIWorkMain newtblRFIWorkMain = null;
        while (!cursor.isAfterLast()) {
            newtblRFIWorkMain = tblRFIWorkMain.cursorToTable(cursor);
            newtblRFIWorkMain.isExisting = true; // all the items are existing, as they are fetched from the db
            break;
        }
        cursor.close();
        return newtblRFIWorkMain;
    }

    /**
     * Picks the match key for updateValues. Example: InternalID 12 gives "InternalID=12", while
     * InternalID 0 with MainID 15, PrjID 7 and TabID 2 gives "MainID=15 And PrjID=7 And TabID=2".
     */
    private String getWhereCondition() {
        String cond;
        if (InternalID == 0)
            cond = "MainID=" + MainID + " And PrjID=" + PrjID + " And TabID=" + TabID;
        else
            cond = "InternalID=" + InternalID;
        return cond;
    }

    /**
     * All six levels are always compared, including those at 0. The table has no item column, so
     * ItemID is not compared. Example: levels 4,9,0,0,0,0 give "Level1ID=4 AND Level2ID=9 AND Level3ID=0 ...".
     */
    private static String getWhereConditionWithItemIDandLevelIds(int ItemID) {
        String cond;
        // The level values are read from QCHelper at call time, so the filter follows whatever
        // selection is current when the query runs.
        cond = "Level1ID=" + QCHelper.level1ID + " AND Level2ID=" + QCHelper.Level2ID + " AND Level3ID=" + QCHelper.Level3ID + " AND Level4ID=" + QCHelper.Level4ID + " AND Level5ID=" + QCHelper.Level5ID + " AND Level6ID=" + QCHelper.Level6ID;
        return cond;
    }

    /**
     * The names must match those in CreateTableIfDoesNotExist. A null String field, such as an
     * unset date, is stored as SQL NULL.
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
     * Reads the cursor's current row and does not advance it. The cursor must contain every column
     * listed here. isExisting stays false, and callers set it themselves.
     */
    public static tblRFIWorkMain cursorToTable(Cursor cursor) {
        // A NULL text column comes back as null from getString, and a NULL integer column is read
        // through getInt.
        tblRFIWorkMain newtblRFIWorkMain = new tblRFIWorkMain();
        newtblRFIWorkMain.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
        newtblRFIWorkMain.MainID = cursor.getInt(cursor.getColumnIndex("MainID"));
        newtblRFIWorkMain.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        newtblRFIWorkMain.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));
        newtblRFIWorkMain.Cycle = cursor.getInt(cursor.getColumnIndex("Cycle"));
        newtblRFIWorkMain.Level1ID = cursor.getInt(cursor.getColumnIndex("Level1ID"));
        newtblRFIWorkMain.Level2ID = cursor.getInt(cursor.getColumnIndex("Level2ID"));
        newtblRFIWorkMain.Level3ID = cursor.getInt(cursor.getColumnIndex("Level3ID"));
        newtblRFIWorkMain.Level4ID = cursor.getInt(cursor.getColumnIndex("Level4ID"));
        newtblRFIWorkMain.Level5ID = cursor.getInt(cursor.getColumnIndex("Level5ID"));
        newtblRFIWorkMain.Level6ID = cursor.getInt(cursor.getColumnIndex("Level6ID"));
        newtblRFIWorkMain.Location1 = cursor.getString(cursor.getColumnIndex("Location1"));
        newtblRFIWorkMain.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
        newtblRFIWorkMain.ChkdBy = cursor.getInt(cursor.getColumnIndex("ChkdBy"));
        newtblRFIWorkMain.AgreedBy = cursor.getInt(cursor.getColumnIndex("AgreedBy"));
        newtblRFIWorkMain.AgreedOn = cursor.getString(cursor.getColumnIndex("AgreedOn"));
        newtblRFIWorkMain.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
        newtblRFIWorkMain.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
        newtblRFIWorkMain.ExpDate = cursor.getString(cursor.getColumnIndex("ExpDate"));
        newtblRFIWorkMain.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
        newtblRFIWorkMain.CategoryID = cursor.getInt(cursor.getColumnIndex("CategoryID"));
        newtblRFIWorkMain.GroupID = cursor.getInt(cursor.getColumnIndex("GroupID"));
        newtblRFIWorkMain.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
        newtblRFIWorkMain.DisApproveNotes = cursor.getString(cursor.getColumnIndex("DisApproveNotes"));
        newtblRFIWorkMain.Contractor = cursor.getInt(cursor.getColumnIndex("Contractor"));
        newtblRFIWorkMain.Status = cursor.getString(cursor.getColumnIndex("Status"));
        newtblRFIWorkMain.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
        newtblRFIWorkMain.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
        newtblRFIWorkMain.Confirmed = cursor.getString(cursor.getColumnIndex("Confirmed"));
        newtblRFIWorkMain.Uploaded = cursor.getString(cursor.getColumnIndex("Uploaded"));
        newtblRFIWorkMain.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
        return newtblRFIWorkMain;
    }

}
