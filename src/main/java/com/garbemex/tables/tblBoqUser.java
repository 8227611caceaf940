/*
 * Holds one tblBoqUser row as three integer IDs (UID, PrjID, WorkOrderID) plus ten text columns.
 * It converts that row between a JDBC ResultSet row, ContentValues for insertion and an Android
 * Cursor row. The same thirteen column names appear in createTableIfDoesNotExist,
 * getContentValues, UpdateValuesFromDB and cursorToTable, and must be kept in step. toString
 * returns UserName, so any list or adapter that renders items with toString shows the user name.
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

public class tblBoqUser {
    public static final String TABLE_NAME = "tblBoqUser";
    public int UID=0;
    public int PrjID=0;
    public int WorkOrderID=0;
    public String UserName="";
    public String Access="";
    public String Issuer="";
    public String Checker="";
    public String MngrReview="";
    public String Approver="";
    public String ReviewQsHO="";
    public String ReviewGM="";
    public String Accounts="";
    public String BoqMapping="";


    /**
     * Returns UserName as stored. It can be null after a read from a row whose UserName is SQL
     * NULL.
     */
    @Override
    public String toString() {
        return UserName;
    }

    /**
     * Reads the ResultSet's current row by column name. Text columns come back null for SQL NULL,
     * which replaces the empty-string defaults.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        UID = rs.getInt("UID");
        PrjID = rs.getInt("PrjID");
        WorkOrderID = rs.getInt("WorkOrderID");
        UserName = rs.getString("UserName");
        Access = rs.getString("Access");
        Issuer = rs.getString("Issuer");
        Checker = rs.getString("Checker");
        MngrReview = rs.getString("MngrReview");
        Approver = rs.getString("Approver");
        ReviewQsHO = rs.getString("ReviewQsHO");
        ReviewGM = rs.getString("ReviewGM");
        Accounts = rs.getString("Accounts");
        BoqMapping = rs.getString("BoqMapping");
    }

    /**
     * The three ID columns are INTEGER and every other column is TEXT. The SQL comes from
     * QCHelper.getCreateTableQuery and runs through execSQL.
     */
    public static void createTableIfDoesNotExist(SQLiteDatabase database){
        ArrayList<QCDBColumn> _oColumnsList = new ArrayList<QCDBColumn>();
        _oColumnsList.add(new QCDBColumn("UID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("PrjID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("WorkOrderID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("UserName", "TEXT"));
        _oColumnsList.add(new QCDBColumn("Access", "TEXT"));
        _oColumnsList.add(new QCDBColumn("Issuer", "TEXT"));
        _oColumnsList.add(new QCDBColumn("Checker", "TEXT"));
        _oColumnsList.add(new QCDBColumn("MngrReview", "TEXT"));
        _oColumnsList.add(new QCDBColumn("Approver", "TEXT"));
        _oColumnsList.add(new QCDBColumn("ReviewQsHO", "TEXT"));
        _oColumnsList.add(new QCDBColumn("ReviewGM", "TEXT"));
        _oColumnsList.add(new QCDBColumn("Accounts", "TEXT"));
        _oColumnsList.add(new QCDBColumn("BoqMapping", "TEXT"));
        database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, _oColumnsList));
    }

    /**
     * Inserts a new row on each call and does not check for an existing row with the same UID and
     * work order.
     */
    public void insertValues(SQLiteDatabase database){
        database.insert(TABLE_NAME, null, getContentValues() );
    }

    public ContentValues getContentValues(){
        ContentValues _oContent = new ContentValues();
        _oContent.put("UID", UID);
        _oContent.put("PrjID", PrjID);
        _oContent.put("WorkOrderID", WorkOrderID);
        _oContent.put("UserName", UserName);
        _oContent.put("Access", Access);
        _oContent.put("Issuer", Issuer);
        _oContent.put("Checker",Checker);
        _oContent.put("MngrReview",MngrReview);
        _oContent.put("Approver",Approver);
        _oContent.put("ReviewQsHO", ReviewQsHO);
        _oContent.put("ReviewGM", ReviewGM);
        _oContent.put("Accounts", Accounts);
        _oContent.put("BoqMapping", BoqMapping);
        return _oContent;
    }

    /**
     * Any exception while reading, such as a missing column giving index -1, is printed and
     * swallowed. The returned object then holds the values read so far and defaults for the rest,
     * instead of failing the caller.
     */
    public static tblBoqUser cursorToTable(Cursor cursor){
        tblBoqUser oData = new tblBoqUser();
        try{
            oData.UID = cursor.getInt(cursor.getColumnIndex("UID"));
            oData.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
            oData.WorkOrderID = cursor.getInt(cursor.getColumnIndex("WorkOrderID"));
            oData.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
            oData.Access = cursor.getString(cursor.getColumnIndex("Access"));
            oData.Issuer = cursor.getString(cursor.getColumnIndex("Issuer"));
            oData.Checker = cursor.getString(cursor.getColumnIndex("Checker"));
            oData.MngrReview = cursor.getString(cursor.getColumnIndex("MngrReview"));
            oData.Approver = cursor.getString(cursor.getColumnIndex("Approver"));
            oData.ReviewQsHO = cursor.getString(cursor.getColumnIndex("ReviewQsHO"));
            oData.ReviewGM = cursor.getString(cursor.getColumnIndex("ReviewGM"));
            oData.Accounts = cursor.getString(cursor.getColumnIndex("Accounts"));
            oData.BoqMapping = cursor.getString(cursor.getColumnIndex("BoqMapping"));
        }catch (Exception e){
            e.printStackTrace();
        }

        return oData;
    }


}
