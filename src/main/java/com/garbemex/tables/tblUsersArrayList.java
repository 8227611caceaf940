package com.garbemex.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds user rows of the master database's tblUsers. open() must run before any query, write or
 * delete.
 */
public class tblUsersArrayList extends ArrayList<tblUsers>  {
	public static final String TABLE_NAME = "tblUsers";
    private QCSQLiteDB _SQLiteDB = null;
    private SQLiteDatabase _SQLiteDatabase = null;

	public tblUsersArrayList(){
		_SQLiteDB = null;
		_SQLiteDatabase = null;
	}

	public tblUsersArrayList(Context context){
 		_SQLiteDB = new QCSQLiteDB(context);
 	}
	
	public void UpdateValuesFromDB(ResultSet rsItems) throws SQLException{
		while (rsItems.next()) {
			tblUsers tbl = new tblUsers();
			tbl.UpdateValuesFromDB(rsItems);
			
			this.add(tbl);			
		}
	}
	
	public void open() throws SQLException {
	    _SQLiteDatabase = _SQLiteDB.getWritableDatabase();
	}

	public void close() {
		_SQLiteDB.close();
	}
	
	public void ExportDBDataToSQLite(ResultSet rsItems) throws SQLException{
		this.UpdateValuesFromDB(rsItems);		
		this.writeDataToSQLite();
	}
	
	public void writeDataToSQLite(){
		for (tblUsers tbl : this)  {
			tbl.insertValues(_SQLiteDatabase);			
		}
	}
	
    /**
     * Appends the rows of this user; callers take the last one.
     */
    public void GetUserDetails(int UserID) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "UID=?", new String[]{String.valueOf(UserID)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblUsers tbl = tblUsers.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    /**
     * Appends the rows with this login name; the login screen takes the last one.
     */
    public void GetUserByLoginName(String LoginName) {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, "LoginName=?", new String[]{String.valueOf(LoginName)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblUsers tbl = tblUsers.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    /**
     * Appends every user.
     */
    public void querySelectAll() {
        Cursor cursor = _SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	tblUsers tbl = tblUsers.cursorToTable(cursor);
            add(tbl);
            
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
    }
    
    public void deleteAllData() {
    	_SQLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
