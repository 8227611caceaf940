/*
 * Keeps a list of checklist category records bound to an Android SQLite handle. It loads the list
 * from a JDBC ResultSet or from local queries on tblChkListCategory, and inserts its entries
 * there. Use the Context constructor, then call open() before any database call, and close()
 * afterwards. The row conversions come from tblChkListCategory's UpdateValuesFromDB, insertValues
 * and cursorToTable; this class runs the loops and builds the queries.
 */
package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class tblChkListCategoryArrayList extends ArrayList<tblChkListCategory> {

    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;
    public static final String TABLE_NAME = "tblChkListCategory";
    /**
     * Projection for isAnyDataAvailable_selectQuery. If the table lacks any of these three
     * columns, that query raises an SQLite error.
     */
    private String []_AllColumns = {"PrimaryKey", "CategoryID", "CategoryName"};

    public tblChkListCategoryArrayList(){

    }

    public tblChkListCategoryArrayList(Context context){
        _SQLiteDB = new QCSQLiteDB(context);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        while(rs.next()){
            tblChkListCategory _oCategory = new tblChkListCategory();
            _oCategory.UpdateValuesFromDB(rs);
            this.add(_oCategory );
        }
    }

    public void open() throws SQLException {
        _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
    }

    public void close(){
        _SQLiteDB.close();
    }

    /**
     * Appends the ResultSet rows to whatever the list already holds, then inserts every element,
     * so earlier entries are written a second time.
     */
    public void ExportDBDataToSQLite(ResultSet rs) throws SQLException{
        this.UpdateValuesFromDB(rs);
        writeDataToSQLite();
    }

    public void writeDataToSQLite(){
        for (tblChkListCategory oRec : this){
            oRec.insertValues(_SQLiteDatabase);
        }
    }

    public boolean isAnyDataAvailable_selectQuery(){
        Cursor oCursor = _SQLiteDatabase.query(TABLE_NAME, _AllColumns, null, null, null, null, null);
        oCursor.moveToFirst();
        int nCount = oCursor.getCount();
        oCursor.close();
        if(nCount > 0){
            return true;
        }
        return false;
    }

    /**
     * Returns a record and leaves this list unchanged, unlike the list-filling methods. When
     * several rows share the ID, the last one read wins. When none match, a fresh default
     * tblChkListCategory comes back rather than null.
     */
    public tblChkListCategory GetSingleRec(int _nCategoryID){
        String strSelection = "CategoryID=" + _nCategoryID;

        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strSelection, null, null, null, null);

        cursor.moveToFirst();
        tblChkListCategory _oCategory = new tblChkListCategory();
        while(!cursor.isAfterLast()){
            _oCategory = tblChkListCategory.cursorToTable(cursor);
            cursor.moveToNext();
        }

        cursor.close();
        return _oCategory;
    }

    public void querySelectAll(){
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblChkListCategory oItem = tblChkListCategory.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * _nGroupID is matched against CategoryID: 4 gives the filter "CategoryID=4", and each
     * matching row is appended to this list.
     */
    public void querySelectAll(int _nGroupID){
        String strWhere = "CategoryID=" + _nGroupID;
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, strWhere, null, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            tblChkListCategory oItem = tblChkListCategory.cursorToTable(cursor);
            this.add(oItem);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Builds and returns a separate list holding only CategoryName values, in whatever order
     * SQLite returns them, since there is no ORDER BY. This list object itself is not changed.
     */
    public ArrayList<String> queryGetAllCategoryNamesList(){
        ArrayList<String> oList = new ArrayList<String>();
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, new String[]{"CategoryName"}, null, null, null, null, null);

        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            String _CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
            oList.add(_CategoryName);
            cursor.moveToNext();
        }
        cursor.close();
        return  oList;
    }

    public void deleteAllData(){
        _SQLiteDatabase.delete(TABLE_NAME, null, null);
    }

    /**
     * Runs a single-row COUNT of non-null CategoryID values and returns true only when it is above
     * 0. The cursor is closed on both return paths.
     */
    public boolean isAnyDataAvailable(){
        Cursor cursor = _SQLiteDatabase.rawQuery("SELECT COUNT(CategoryID) AS nGroupIDs FROM " + TABLE_NAME, null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            long Count = cursor.getLong(cursor.getColumnIndex("nGroupIDs"));
            if(Count>0){
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }
}
