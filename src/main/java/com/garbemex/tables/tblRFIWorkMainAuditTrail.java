/*
 * Keeps snapshot copies of tblRFIWorkMain records in a local SQLite audit table, each copy tagged
 * with an Audit_ID. The copying constructor takes the next audit id from QCHelper, duplicates the
 * source record's fields and marks the copy as new. insertValues writes it through
 * getContentValues, and updateNewRecordsToBlank later clears that mark for every row of one audit
 * id. UpdateValuesFromDB and cursorToTable load records back from a JDBC ResultSet or an Android
 * Cursor. CreateTableIfDoesNotExist must run before any insert or query, and a renamed column must
 * change in every method, because each one repeats the column names as literals.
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

public class tblRFIWorkMainAuditTrail extends tblRFIWorkMain {


    public static final String TABLE_NAME = "tblRFIWorkMainAuditTrail";

    /**
     * Groups audit rows. The column is a plain INTEGER rather than a key, so several rows may
     * share one value, and updateNewRecordsToBlank changes all of them together. It stays 0 until
     * the copying constructor or a load sets it.
     */
    public int Audit_ID=0;


    /**
     * Leaves the inherited fields as tblRFIWorkMain's constructor sets them; cursorToTable uses
     * this and then overwrites each mapped column.
     */
    public tblRFIWorkMainAuditTrail (){
        super();
    }

    /**
     * The audit id is fetched from db before anything is copied, so db must be open, and an
     * SQLException from that call leaves no partial copy. String fields end up shared with the
     * source, which is harmless because Java strings are immutable.
     */
    public tblRFIWorkMainAuditTrail(tblRFIWorkMain rfiWorkMain, SQLiteDatabase db) throws SQLException {
        super();

        Audit_ID =  QCHelper.GetNextAuditId_RfiMain(db);


        // InternalID is copied, but getContentValues never writes it, so the inserted row gets a
        // fresh autoincrement key instead of this value.
        InternalID =  rfiWorkMain.InternalID;
        MainID =  rfiWorkMain.MainID;
        PrjID =  rfiWorkMain.PrjID;
        TabID =  rfiWorkMain.TabID;
        Cycle = rfiWorkMain.Cycle;

        Level1ID =  rfiWorkMain.Level1ID;
        Level2ID =  rfiWorkMain.Level2ID;
        Level3ID =  rfiWorkMain.Level3ID;
        Level4ID =  rfiWorkMain.Level4ID;
        Level5ID =  rfiWorkMain.Level5ID;
        Level6ID =  rfiWorkMain.Level6ID;


        Location1 =  rfiWorkMain.Location1;
        RaisedBy =  rfiWorkMain.RaisedBy;
        ChkdBy =  rfiWorkMain.ChkdBy;
        AgreedBy =  rfiWorkMain.AgreedBy;
        AgreedOn =  rfiWorkMain.AgreedOn;

        OrigDate =  rfiWorkMain.OrigDate;
        ChkdDate =  rfiWorkMain.ChkdDate;
        ExpDate =  rfiWorkMain.ExpDate;
        CloseDate =  rfiWorkMain.CloseDate;

        CategoryID =  rfiWorkMain.CategoryID;
        GroupID =  rfiWorkMain.GroupID;
        Notes =  rfiWorkMain.Notes;
        DisApproveNotes =  rfiWorkMain.DisApproveNotes;
        Contractor =  rfiWorkMain.Contractor;
        Status =  rfiWorkMain.Status;


        // Marks the copy as new with "Yes"; updateNewRecordsToBlank later empties it for the whole
        // audit id.
        NewRec =  "Yes";
    }

    /**
     * The caller must have positioned rs on a row. Under JDBC a SQL NULL reads as 0 from getInt
     * and null from getString. NewRec is forced to empty rather than read, so a record loaded this
     * way never counts as new.
     */
    @Override
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        InternalID=(rs.getInt("InternalID"));
        Audit_ID=(rs.getInt("Audit_ID"));
        MainID=(rs.getInt("MainID"));
        PrjID=(rs.getInt("PrjID"));
        TabID=(rs.getInt("TabID"));
        Cycle=(rs.getInt("Cycle"));

        Level1ID=(rs.getInt("Level1ID"));
        Level2ID=(rs.getInt("Level2ID"));
        Level3ID=(rs.getInt("Level3ID"));
        Level4ID=(rs.getInt("Level4ID"));
        Level5ID=(rs.getInt("Level5ID"));
        Level6ID=(rs.getInt("Level6ID"));

        Location1=(rs.getString("Location1"));
        RaisedBy=(rs.getInt("RaisedBy"));
        ChkdBy=(rs.getInt("ChkdBy"));
        AgreedBy=(rs.getInt("AgreedBy"));
        AgreedOn=(rs.getString("AgreedOn"));

        OrigDate=(rs.getString("OrigDate"));
        ChkdDate=(rs.getString("ChkdDate"));
        ExpDate=(rs.getString("ExpDate"));
        CloseDate=(rs.getString("CloseDate"));

        CategoryID=(rs.getInt("CategoryID"));
        GroupID=(rs.getInt("GroupID"));
        Notes=(rs.getString("Notes"));
        DisApproveNotes=(rs.getString("DisApproveNotes"));
        Contractor=(rs.getInt("Contractor"));
        Status=(rs.getString("Status"));
        NewRec = "";
    }


    /**
     * Declares 28 columns, with InternalID as the autoincrement key. QCHelper.getCreateTableQuery
     * turns the list into the SQL that db runs.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
        ArrayList<QCDBColumn> colList = new ArrayList<>();
        colList.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
        colList.add(new QCDBColumn("Audit_ID","INTEGER"));
        colList.add(new QCDBColumn("MainID","INTEGER"));
        colList.add(new QCDBColumn("PrjID","INTEGER"));
        colList.add(new QCDBColumn("TabID","INTEGER"));
        colList.add(new QCDBColumn("Cycle","INTEGER"));
        colList.add(new QCDBColumn("Level1ID","INTEGER"));
        colList.add(new QCDBColumn("Level2ID","INTEGER"));
        colList.add(new QCDBColumn("Level3ID","INTEGER"));
        colList.add(new QCDBColumn("Level4ID", "INTEGER"));
        colList.add(new QCDBColumn("Level5ID", "INTEGER"));
        colList.add(new QCDBColumn("Level6ID", "INTEGER"));
        colList.add(new QCDBColumn("Location1", "TEXT"));
        colList.add(new QCDBColumn("RaisedBy","INTEGER"));
        colList.add(new QCDBColumn("ChkdBy","INTEGER"));
        colList.add(new QCDBColumn("AgreedBy","INTEGER"));
        colList.add(new QCDBColumn("AgreedOn","TEXT"));
        colList.add(new QCDBColumn("OrigDate","TEXT" ));
        colList.add(new QCDBColumn("ChkdDate","TEXT" ));
        colList.add(new QCDBColumn("ExpDate","TEXT" ));
        colList.add(new QCDBColumn("CloseDate","TEXT" ));
        colList.add(new QCDBColumn("CategoryID","INTEGER"));
        colList.add(new QCDBColumn("GroupID","INTEGER"));
        colList.add(new QCDBColumn("Notes","TEXT" ));
        colList.add(new QCDBColumn("DisApproveNotes","TEXT" ));
        colList.add(new QCDBColumn("Contractor","INTEGER"));
        colList.add(new QCDBColumn("Status", "TEXT"));
        colList.add(new QCDBColumn("NewRec","TEXT"));

        String sql = QCHelper.getCreateTableQuery(TABLE_NAME,colList);
        db.execSQL(sql);
    }

    /**
     * Each call appends one row, so inserting the same object twice stores two rows with equal
     * Audit_ID and different InternalIDs.
     */
    @Override
    public void insertValues(SQLiteDatabase db ) {
        db.insert(TABLE_NAME, null, getContentValues());
    }


    /**
     * Uses the argument, not this object's Audit_ID. The clause is built by concatenating the int,
     * so audit_id 7 gives "Audit_ID=7", and an id with no rows changes nothing.
     */
    public void updateNewRecordsToBlank(SQLiteDatabase db, int audit_id )  {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NewRec","");
        db.update(TABLE_NAME, contentValues, "Audit_ID=" + audit_id, null);
    }


    /**
     * InternalID is left out so SQLite assigns the key; null strings such as unset dates are
     * stored as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Audit_ID", Audit_ID);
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

        values.put("NewRec", NewRec);
        return values;

    }

    /**
     * The caller must have positioned the cursor. getColumnIndex returns -1 for a column the query
     * did not select, so the query must select every column read here.
     */
    public static tblRFIWorkMainAuditTrail cursorToTable(Cursor cursor) {
        tblRFIWorkMainAuditTrail newReport = new tblRFIWorkMainAuditTrail();

        newReport.InternalID =( cursor.getInt(cursor.getColumnIndex("InternalID")));
        newReport.Audit_ID =( cursor.getInt(cursor.getColumnIndex("Audit_ID")));
        newReport.MainID =( cursor.getInt(cursor.getColumnIndex("MainID")));
        newReport.PrjID =( cursor.getInt(cursor.getColumnIndex("PrjID")));
        newReport.TabID =( cursor.getInt(cursor.getColumnIndex("TabID")));
        newReport.Cycle =( cursor.getInt(cursor.getColumnIndex("Cycle")));

        newReport.Level1ID =( cursor.getInt(cursor.getColumnIndex("Level1ID")));
        newReport.Level2ID =( cursor.getInt(cursor.getColumnIndex("Level2ID")));
        newReport.Level3ID =( cursor.getInt(cursor.getColumnIndex("Level3ID")));
        newReport.Level4ID =( cursor.getInt(cursor.getColumnIndex("Level4ID")));
        newReport.Level5ID =( cursor.getInt(cursor.getColumnIndex("Level5ID")));
        newReport.Level6ID =( cursor.getInt(cursor.getColumnIndex("Level6ID")));

        newReport.Location1 =( cursor.getString(cursor.getColumnIndex("Location1")));
        newReport.RaisedBy =( cursor.getInt(cursor.getColumnIndex("RaisedBy")));
        newReport.ChkdBy =( cursor.getInt(cursor.getColumnIndex("ChkdBy")));
        newReport.AgreedBy =( cursor.getInt(cursor.getColumnIndex("AgreedBy")));
        newReport.AgreedOn =( cursor.getString(cursor.getColumnIndex("AgreedOn")));

        newReport.OrigDate =( cursor.getString(cursor.getColumnIndex("OrigDate")));
        newReport.ChkdDate =( cursor.getString(cursor.getColumnIndex("ChkdDate")));
        newReport.ExpDate =( cursor.getString(cursor.getColumnIndex("ExpDate")));
        newReport.CloseDate =( cursor.getString(cursor.getColumnIndex("CloseDate")));

        newReport.CategoryID =( cursor.getInt(cursor.getColumnIndex("CategoryID")));
        newReport.GroupID =( cursor.getInt(cursor.getColumnIndex("GroupID")));
        newReport.Notes =( cursor.getString(cursor.getColumnIndex("Notes")));
        newReport.DisApproveNotes =( cursor.getString(cursor.getColumnIndex("DisApproveNotes")));
        newReport.Contractor =( cursor.getInt(cursor.getColumnIndex("Contractor")));
        newReport.Status =( cursor.getString(cursor.getColumnIndex("Status")));

        newReport.NewRec =( cursor.getString(cursor.getColumnIndex("NewRec")));

         return newReport;

    }

}
