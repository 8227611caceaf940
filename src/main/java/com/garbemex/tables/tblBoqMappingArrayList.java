/*
 * Keeps a list of BOQ mapping rows in step with the local tblBoqMapping table. A list is built
 * with a Context, and open() must run before any query or write. Rows come in from a JDBC
 * ResultSet or from local queries filtered by the active project and the three-level selection in
 * QCHelper.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqMappingArrayList extends ArrayList<tblBoqMapping> {
	public static final String TABLE_NAME = "tblBoqMapping";
	/**
	 * Created only by the Context constructor; the no-argument constructor leaves this list unable
	 * to open.
	 */
	private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
	
	public tblBoqMappingArrayList()
	{}
    
	public tblBoqMappingArrayList(Context context)
    {
    	_SQLiteDB = new QCSQLiteDB(context);
    }

    /**
     * Adds to the list and then inserts the row through the handle set by open().
     */
    public void AddWork(tblBoqMapping item) throws SQLException 
    {
        add(item);
        item.insertValues(_SQLiteDatabase);
    }

    public void UpdateWork(tblBoqMapping item) throws SQLException
    {
        item.updateValues(_SQLiteDatabase);
    }
	
	 /**
	  * Appends one object per remaining ResultSet row and does not clear earlier entries.
	  */
	 public void UpdateValuesFromDB (ResultSet rs) throws SQLException
	 {
		 while(rs.next())
		 {
			 tblBoqMapping newItem = new tblBoqMapping();
			 newItem.UpdateValuesFromDB(rs);
			 add(newItem);
		 }
	 }

    /**
     * Reads the single aggregate row and returns 0 if the cursor is empty.
     */
    public int GetActIDMax() {
        String where = " WHERE PrjID=" +
                QCHelper.ActiveProject.PID;
        where += " AND PDA_ID=" +
                QCHelper.Settings.TabID;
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
     * Inserts the whole list after appending, so entries that were already present are written
     * again.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException
    {
    	UpdateValuesFromDB(rs);
    	writeAllDataToSQLite();
    }
    
    
    public void writeAllDataToSQLite()
	 {
		 for(tblBoqMapping item : this)
		 {
			 item.insertValues(_SQLiteDatabase);
		 }
	 }
	 
    /**
     * A space is placed before the caller's fragment, which must start with its own connective.
     * Example: "AND BoqID=5" gives "PrjID=... AND PhaseID=... AND Level3ID=... AND BoqID=5". An
     * empty where leaves only a trailing space.
     */
    public void querySelectAll(String where) {
        String condition = "PrjID="
                + QCHelper.ActiveProject.PID + " AND";
        condition += getWhereConditionWithLevelIdsNew();
        condition += " " + where;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null,
                condition, null, null, null,
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tblBoqMapping header = tblBoqMapping.cursorToTable(cursor);
            add(header);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Includes only positive level ids; when level1ID is 0 the result can begin with " AND".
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
     * Stops at Level3ID because tblBoqMapping stores only three level columns; zero ids are still
     * matched exactly.
     */
    private static String getWhereConditionWithLevelIdsNew() {

        String where = " PhaseID=" + QCHelper.PhaseID;
        where += " AND SetID=" + QCHelper.BoqSetID;
        where += " AND Level1ID=" + QCHelper.level1ID;
        where += " AND Level2ID=" + QCHelper.Level2ID;
        where += " AND Level3ID=" + QCHelper.Level3ID;
        return where;
    }

    /**
     * Deletes every mapping row in the table; the in-memory list is left as it is.
     */
    public void deleteAllData() {
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
