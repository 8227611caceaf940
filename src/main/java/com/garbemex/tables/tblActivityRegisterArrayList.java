/*
 * Keeps a list of activity-register rows in step with the local SQLite table tblActivityRegister.
 * A list is built with a Context and open() must run before any query or write, because every
 * method uses the database handle that open() sets. Rows come in from a JDBC ResultSet
 * (UpdateValuesFromDB, ExportDBDataToSQLite) or from the local table through the Query methods,
 * which add rows to this list. Filters are raw WHERE strings built from the static selection held
 * in QCHelper: the active project, phase, BOQ set and six level ids. The upload helpers pick rows
 * by their NewRec, Modified and Confirmed flags, and MarkAsUploaded sets those flags to 'N'.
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

public class tblActivityRegisterArrayList extends ArrayList<tblActivityRegister> {
    public static final String TABLE_NAME = "tblActivityRegister";
    /**
     * Null until the Context constructor runs, so a list made with the no-argument constructor
     * cannot call open() or close().
     */
    private QCSQLiteDB _SQLiteDB = null;
    /**
     * Set only by open(); every query, insert and delete below goes through this handle.
     */
    private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblActivityRegisterArrayList()
	{}
    
	public tblActivityRegisterArrayList(Context context)
    {
    	_SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Adds to the in-memory list first and then inserts the row, so the list keeps the item even
     * if the insert writes nothing.
     */
    public void AddWork(tblActivityRegister item) throws SQLException 
    {
        add(item);
        item.insertValues(_SQLiteDatabase);
    }

    /**
     * Changes only the database row; the list entry is not replaced.
     */
    public void UpdateWork(tblActivityRegister item) throws SQLException
    {
        item.updateValues(_SQLiteDatabase);
    }
	
	 /**
	  * Reads every remaining row of the ResultSet and appends one new object per row, so repeated
	  * calls add to the list without clearing it.
	  */
	 public void UpdateValuesFromDB (ResultSet rs) throws SQLException
	 {
		 while(rs.next())
		 {
			 tblActivityRegister newItem = new tblActivityRegister();
			 newItem.UpdateValuesFromDB(rs);
			 add(newItem);
		 }
	 }

    /**
     * The aggregate query always returns a single row, so the loop reads one value. The result is
     * the highest ActID in the active project, or the initial 0 when the cursor is empty.
     */
    public int GetActIDMax() {
        String where = " WHERE PrjID=" +
                QCHelper.ActiveProject.PID;
        int id = 0;
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT MAX(ActID) AS mActID FROM "
                + TABLE_NAME + where,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            id = cursor.getInt(cursor.getColumnIndex("mActID"));
            cursor.moveToNext();
        }
        cursor.close();
        return id;
    }
	
	public void open() throws SQLException
    {
    	_SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }
    
    public void close()
    {
    	_SQLiteDB.close();
    }
    
    /**
     * Appends the incoming rows and then inserts the whole list, so items that were already in the
     * list are inserted again.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
    {
    	UpdateValuesFromDB(rs);
    	writeAllDataToSQLite();
    }
    
    
    public void writeAllDataToSQLite()
	 {
		 for(tblActivityRegister item : this)
		 {
			 item.insertValues(_SQLiteDatabase);
		 }
	 }

    /**
     * With no matching row a fresh, empty object comes back with isExisting left at its default.
     * With several rows the last one wins.
     */
    public tblActivityRegister QueryGetPMDetails(int id) {
        String where = "ActID=" + id;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);
        // Starts from an empty object so the caller never gets null.
        tblActivityRegister pm = new tblActivityRegister();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            pm = tblActivityRegister.cursorToTable(cursor);
            pm.isExisting = true;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return pm;
    }

    /**
     * Same lookup and result rules as QueryGetPMDetails: an empty object when no row matches, and
     * the last row when several match.
     */
    public tblActivityRegister QueryGetDetails(int id) {
        String where = "ActID=" + id;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);
        tblActivityRegister header = new tblActivityRegister();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            header = tblActivityRegister.cursorToTable(cursor);
            header.isExisting = true;
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return header;
    }
	 
    /**
     * The caller's where is used as the whole filter. Rows are added newest first by ChkdDate, and
     * isExisting is left unset on them.
     */
    public void QueryGetPendingForAction(String where) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, where, null,
                null, null, "datetime(ChkdDate) DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblActivityRegister newItem = tblActivityRegister
                    .cursorToTable(cursor);
            add(newItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * The caller's fragment is appended with no separator, so it must supply its own leading space
     * and connective. Example: PID 5 plus " AND Confirmed='Yes'" gives "PrjID=5 AND PhaseID=...
     * AND Level6ID=0 AND Confirmed='Yes'".
     */
    public void QuerySelectAll4SelectedLocation(String where) {
        String condition = "PrjID="
                + QCHelper.ActiveProject.PID + " AND";
        // The "AND" above has no trailing space; the helper's result begins with a space, which
        // keeps the SQL valid.
        condition += getWhereConditionWithLevelIdsNew();
        condition += where;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                condition, null, null, null,
                null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            tblActivityRegister header = tblActivityRegister.cursorToTable(cursor);
            header.isExisting = true;
            add(header);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Loads every row that matches the current project, phase, set and all six level ids exactly;
     * the rows are marked isExisting.
     */
    public void querySelectAll() {
        String where = "PrjID="
                + QCHelper.ActiveProject.PID + " AND";
        where += getWhereConditionWithLevelIdsNew();
        // Sub contractors only see their own company's activities
        if (QCHelper.ActiveUser.AccessRights.equals("Sub Contractor"))
            where += " AND ContractorID="
                    + QCHelper.ActiveUser.CompanyID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblActivityRegister header = tblActivityRegister.cursorToTable(cursor);
            header.isExisting = true;
            add(header);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Includes a level only when its id is positive. If level1ID is 0 but a deeper level is set,
     * the string starts with " AND".
     */
    private static String getWhereConditionWithSelectedLevels() {
        String where = "";
        if (QCHelper.level1ID > 0) {
            where = " Level1ID=" + QCHelper.level1ID;
        }
        if (QCHelper.Level2ID > 0) {
            where += " AND Level2ID=" + QCHelper.Level2ID;
        }
        if (QCHelper.Level3ID > 0) {
            where += " AND Level3ID=" + QCHelper.Level3ID;
        }
        if (QCHelper.Level4ID > 0) {
            where += " AND Level4ID=" + QCHelper.Level4ID;
        }
        if (QCHelper.Level5ID > 0) {
            where += " AND Level5ID=" + QCHelper.Level5ID;
        }
        if (QCHelper.Level6ID > 0) {
            where += " AND Level6ID=" + QCHelper.Level6ID;
        }
        return where;
    }

    /**
     * Puts every level in the filter, including zeros. Example: level1ID 3 and the rest 0 gives
     * "... AND Level1ID=3 AND Level2ID=0 ... AND Level6ID=0", which matches only rows stored at
     * exactly that depth.
     */
    private static String getWhereConditionWithLevelIdsNew() {
        String where = " PhaseID=" + QCHelper.PhaseID;
        where += " AND SetID=" + QCHelper.BoqSetID;
        where += " AND Level1ID=" + QCHelper.level1ID;
        where += " AND Level2ID=" + QCHelper.Level2ID;
        where += " AND Level3ID=" + QCHelper.Level3ID;
        where += " AND Level4ID=" + QCHelper.Level4ID;
        where += " AND Level5ID=" + QCHelper.Level5ID;
        where += " AND Level6ID=" + QCHelper.Level6ID;
        return where;
    }

    /**
     * Picks rows that are new or modified (either 'Yes' or 'Y') and have also been confirmed; rows
     * that are not confirmed stay local.
     */
    public void GetPendingToUploaded() {
        String where = "(NewRec='Yes' OR "
                + "Modified='Yes' OR "
                + "Modified='Y') And "
                + "Confirmed='Yes'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblActivityRegister newItem = tblActivityRegister.cursorToTable(cursor);
            add(newItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Joins the ActIDs of rows with Modified exactly 'Yes' into a comma list. Example: 4, 7, 9
     * gives "4,7,9"; no rows gives "".
     */
    public String QueryGetMainIDsNotUploaded() {
        String where = "Modified='Yes'";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);

        cursor.moveToFirst();
        String mainIDs = "";
        int i = 0;
        while (!cursor.isAfterLast()) {
            tblActivityRegister mObj = tblActivityRegister.cursorToTable(cursor);
            // The counter leaves out the comma before the first id.
            if (i == 0)
                mainIDs += mObj.ActID;
            else
                mainIDs += "," + mObj.ActID;

            i++;
            cursor.moveToNext();
        }
        cursor.close();
        return mainIDs;
    }

    /**
     * Same as the method above, but it collects PDA_ID values in place of ActID.
     */
    public String QueryGetTabIDsNotUploaded() {
        String where = "Modified='Yes'";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);

        cursor.moveToFirst();
        String tabIDs = "";
        int i = 0;
        while (!cursor.isAfterLast()) {
            tblActivityRegister mObj = tblActivityRegister.cursorToTable(cursor);
            if (i == 0)
                tabIDs += mObj.PDA_ID;
            else
                tabIDs += "," + mObj.PDA_ID;

            i++;
            cursor.moveToNext();
        }
        cursor.close();
        return tabIDs;
    }

    /**
     * Matches only the short flag 'Y'; rows flagged 'Yes' are not included.
     */
    public void QuerySelectAllModifiedsAreYes() {

        String where = "Modified='Y'";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblActivityRegister docHeader = tblActivityRegister.cursorToTable(cursor);
            add(docHeader);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void QuerySelectAllNewRecordsAreYes() {

        String where = "NewRec='Yes'";

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblActivityRegister docHeader = tblActivityRegister.cursorToTable(cursor);
            add(docHeader);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public tblActivityRegister querySelectForItemIDAndLevelIds() {
        return tblActivityRegister.querySelectForItemIDAndLevelIds(_SQLiteDatabase);
    }

    /**
     * Empties the whole table for every project; the in-memory list is left as it is.
     */
    public void deleteAllData() {
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * Deletes only rows still flagged as new, so a row that has already been uploaded or no longer
     * exists gives 0.
     */
    public int DeleteRecord(int iID) {
        String where = "InternalID=" + iID + " AND NewRec='Yes'";
        int i = _SQLiteDatabase.delete(TABLE_NAME, where, null);
        return i;
    }

    /**
     * Setting both flags to 'N' takes every row with this ActID out of the filters used by
     * GetPendingToUploaded and the NotUploaded methods.
     */
    public void MarkAsUploaded(int mainID) {
        ContentValues values = new ContentValues();
        values.put("Modified", "N");
        values.put("NewRec", "N");
        String where = "ActID=" + mainID;
        _SQLiteDatabase.update(TABLE_NAME, values, where, null);
    }
}
