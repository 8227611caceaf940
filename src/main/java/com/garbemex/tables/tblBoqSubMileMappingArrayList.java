/*
 * Keeps a list of sub-milestone mapping records tied to an Android SQLite handle. It fills the
 * list from a JDBC ResultSet or from a local filtered query, and inserts its entries into the
 * local table. Use the Context constructor, then call open() before any read or write, and close()
 * when done; the no-argument constructor creates no helper for open() to use.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqSubMileMappingArrayList extends ArrayList<tblBoqSubMileMapping> {

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    public static final String TABLE_NAME = "tblBoqSubMileMapping";

    public tblBoqSubMileMappingArrayList(){

    }

    public tblBoqSubMileMappingArrayList(Context context){
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close(){
        _SQLiteDB.close();
    }

    /**
     * Adds the record to the in-memory list first, then inserts the same record into SQLite
     * through the open handle.
     */
    public void AddWork(tblBoqSubMileMapping obj) throws SQLException {
        this.add(obj);
        obj.insertValues(_SQLiteDatabase);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while(rs.next()){
            tblBoqSubMileMapping _oMapping = new tblBoqSubMileMapping();
            _oMapping.UpdateValuesFromDB(rs);
            this.add(_oMapping);
        }
    }

    /**
     * Loaded rows are appended without clearing the list, and writeAllDataToSQLite then inserts
     * every element, so entries already held are inserted again.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
        this.UpdateValuesFromDB(rs);
        writeAllDataToSQLite();
    }

    public void writeAllDataToSQLite(){
        for (tblBoqSubMileMapping oRec : this){
            oRec.insertValues(_SQLiteDatabase);
        }
    }

    public void querySelectAll(String _sAppendCond){
        // The filter reads static QCHelper state at call time (active project, phase, set and
        // three level IDs), so those values must be set first. For example, PID 3 and PhaseID 2
        // give "PrjID=3 AND PhaseID=2 AND SetID=...". _sAppendCond is pasted in raw after a space,
        // so it must be empty or a valid continuation such as an extra AND term.
        String strWhere = "PrjID=" + QCHelper.ActiveProject.PID + " AND" + getWhereConditionWithLevelIdsNew();
        strWhere = strWhere + " " + _sAppendCond;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblBoqSubMileMapping oItem = tblBoqSubMileMapping.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Starts with a space because querySelectAll appends it directly after "AND".
     */
    private static String getWhereConditionWithLevelIdsNew(){
        return " PhaseID=" + QCHelper.PhaseID
                + " AND SetID=" + QCHelper.BoqSetID
                + " AND Level1ID=" + QCHelper.level1ID
                + " AND Level2ID=" + QCHelper.Level2ID
                + " AND Level3ID=" + QCHelper.Level3ID;
    }

    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

}
