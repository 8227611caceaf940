/*
 * Keeps a list of work-order records bound to an Android SQLite handle. It loads the list from a
 * JDBC ResultSet or from local queries, and inserts its entries into tblBoqWorkOrder. Use the
 * Context constructor, call open() before any query, insert or delete, and close() at the end.
 * Every load method appends to the list without clearing it, so reusing one instance accumulates
 * rows.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblBoqWorkOrderArrayList extends ArrayList<tblBoqWorkOrder> {

    public static final String TABLE_NAME = "tblBoqWorkOrder";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblBoqWorkOrderArrayList(){

    }

    public tblBoqWorkOrderArrayList(Context context){
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close(){
        _SQLiteDB.close();
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while(rs.next()){
            tblBoqWorkOrder _oWorkOrder = new tblBoqWorkOrder();
            _oWorkOrder.UpdateValuesFromDB(rs);
            this.add(_oWorkOrder);
        }
    }

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
        this.UpdateValuesFromDB(rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite(){
        for (tblBoqWorkOrder oRec : this){
            oRec.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Finds out whether rows exist by fetching every row of the table and reading getCount.
     * isAnyDataAvailable asks SQLite for a COUNT instead.
     */
    public boolean isAnyDataAvailable_selectQuery(){
        Cursor oCursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        oCursor.moveToFirst();
        int nCount = oCursor.getCount();
        oCursor.close();
        if(nCount > 0){
            return true;
        }
        return false;
    }

    /**
     * Appends each row whose WorkOrderID matches, none when the ID is absent, rather than
     * returning a record; the caller reads the result from this list.
     */
    public void GetSingleRec(int _nWorkOrderID){
        String strSelection = "WorkOrderID=" + _nWorkOrderID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strSelection, null, null, null, null);

        cursor.moveToFirst();
        tblBoqWorkOrder _oWorkOrder = new tblBoqWorkOrder();
        while(!cursor.isAfterLast()){
            tblBoqWorkOrder oItem = tblBoqWorkOrder.cursorToTable(cursor);
            this.add(oItem );
            cursor.moveToNext();
        }

        cursor.close();
    }

    /**
     * Keeps only the work orders of project _nPID that have a tblBoqUser row with UID _nUserID,
     * ordered by WorkOrderNo. For example, PID 5 and user 12 give "PrjID=5 AND WorkOrderID In
     * (Select WorkOrderID From tblBoqUser Where UID=12)". Both tables must live in the same
     * database.
     */
    public void querySelectAll(int _nPID, int _nUserID){
        String strWhere = "PrjID=" + _nPID + " AND WorkOrderID In (Select WorkOrderID From tblBoqUser Where UID=" + _nUserID + ")";
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, "WorkOrderNo");

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblBoqWorkOrder oItem = tblBoqWorkOrder.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void querySelectAll(){
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblBoqWorkOrder oItem = tblBoqWorkOrder.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * An ungrouped COUNT always yields exactly one row, so the isAfterLast check passes even on an
     * empty table and the result rests on the count: 0 gives false, anything above gives true.
     * Rows with a NULL WorkOrderID are not counted.
     */
    public boolean isAnyDataAvailable(){
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT COUNT(WorkOrderID) AS nSetID FROM " + TABLE_NAME, null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            long Count = cursor.getLong(cursor.getColumnIndex("nSetID"));
            if(Count>0){
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
}
