/*
 * Holds one tblBoqWorkOrder row (ID, project, number and type). It converts the row between a JDBC
 * ResultSet row, ContentValues and an Android Cursor row, and can insert or update it in SQLite.
 * toString returns WorkOrderNo for display.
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

public class tblBoqWorkOrder {

    public static final String TABLE_NAME = "tblBoqWorkOrder";
    public int WorkOrderID=0;
    public int PrjID=0;
    public String WorkOrderNo="";
    /**
     * Starts as "O". UpdateValuesFromDB and cursorToTable replace it with whatever the row holds,
     * including null.
     */
    public String WoType="O";

    @Override
    public String toString() {
        return WorkOrderNo;
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        WorkOrderID = rs.getInt("WorkOrderID");
        PrjID = rs.getInt("PrjID");
        WorkOrderNo = rs.getString("WorkOrderNo");
        WoType = rs.getString("WoType");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase database){
        ArrayList<QCDBColumn> _oColumnsList = new ArrayList<QCDBColumn>();
        _oColumnsList.add(new QCDBColumn("WorkOrderID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("PrjID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("WorkOrderNo", "TEXT"));
        _oColumnsList.add(new QCDBColumn("WoType", "TEXT"));
        database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, _oColumnsList));
    }

    public void insertValues(SQLiteDatabase database){
        database.insert(TABLE_NAME, null, getContentValues() );
    }

    /**
     * Rewrites all four columns of every row whose WorkOrderID equals this object's, passing the
     * ID as a bound argument. If no row matches, nothing changes and no row is inserted.
     */
    public void updateValues(SQLiteDatabase database){
        database.update(TABLE_NAME, getContentValues(), "WorkOrderID=?", new String[]{String.valueOf(WorkOrderID)});
    }

    public ContentValues getContentValues(){
        ContentValues _oContent = new ContentValues();
        _oContent.put("WorkOrderID", WorkOrderID);
        _oContent.put("PrjID", PrjID);
        _oContent.put("WorkOrderNo", WorkOrderNo);
        _oContent.put("WoType", WoType);
        return _oContent;
    }

    /**
     * The cursor must be positioned on a row that has all four columns. Unlike
     * tblBoqUser.cursorToTable, a missing column throws straight to the caller.
     */
    public static tblBoqWorkOrder cursorToTable(Cursor cursor){
        tblBoqWorkOrder oData = new tblBoqWorkOrder();
        oData.WorkOrderID = cursor.getInt(cursor.getColumnIndex("WorkOrderID"));
        oData.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        oData.WorkOrderNo = cursor.getString(cursor.getColumnIndex("WorkOrderNo"));
        oData.WoType = cursor.getString(cursor.getColumnIndex("WoType"));

        return oData;
    }

}
