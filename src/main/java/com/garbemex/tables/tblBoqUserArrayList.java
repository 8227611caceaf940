/*
 * Loads BoQ user rows from a JDBC ResultSet into the list, writes them into the local tblBoqUser
 * table, and reads back the checkers of one work order. UpdateValuesFromDB appends each remaining
 * server row. writeDataToSQLite inserts every element through the handle that open() got, and
 * ExportDBDataToSQLite runs the two in that order.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * List of BoQ users with its own SQLite handle. open() must come before every query, insert or
 * delete, and open/close need the Context constructor.
 */
public class tblBoqUserArrayList extends ArrayList<tblBoqUser> {

    public static final String TABLE_NAME = "tblBoqUser";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

    public tblBoqUserArrayList(){

    }

    public tblBoqUserArrayList(Context context){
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
            tblBoqUser oUser = new tblBoqUser();
            oUser.UpdateValuesFromDB(rs);
            this.add(oUser);
        }
    }

    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
        this.UpdateValuesFromDB(rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite(){
        for (tblBoqUser oRec : this){
            oRec.insertValues(_SQLiteDatabase);
        }
    }

    /**
     * Appends the checkers of the work order chosen on the location screen.
     */
    public void GetCheckers(){
        // QCHelper.WorkOrderID is read at call time, so it must already be set. Checker must be
        // exactly 'Y', and matches are appended without clearing earlier elements.
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "Checker='Y' AND WorkOrderID=?",
                new String[]{String.valueOf(QCHelper.WorkOrderID)}, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblBoqUser oItem = tblBoqUser.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Empties the table only; elements already in the list are kept.
     */
    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
