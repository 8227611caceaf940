/*
 * Holds one user record and moves it between three forms: a JDBC ResultSet row read by
 * UpdateValuesFromDB, ContentValues built by getContentValues for insert and update, and an SQLite
 * Cursor row read back by cursorToTable. All three use the same eight column names, and
 * createTableIfDoesNotExist creates exactly those columns, so a column added in one of these four
 * places has to be added in the other three. The role checks are exact and case-sensitive matches.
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

/**
 * One user of the master database. The role tests compare AccessRights with one role name each.
 */
public class tblUsers {
    public static final String TABLE_NAME = "tblUsers";

    public long uid = 0;
    public String LoginName = "";
    public String Password = "";
    public String FirstName = "";
    public String LastName = "";
    public String AccessRights = "";
    public int CompanyID = 0;
    public String Active = "";

    public tblUsers() {
    }

    @Override
    public String toString() {
        // Empty names still give the space, e.g. an empty FirstName and LastName "B" give " B".
        return FirstName + " " + LastName;
    }

    public boolean IsSubContractor() {
        // The constant is the receiver, so a null AccessRights, as a NULL column leaves it, gives
        // false instead of throwing.
        return "Sub Contractor".equals(AccessRights);
    }

    public boolean IsMaker() {
        return "Maker".equals(AccessRights);
    }

    public boolean IsManagement() {
        return "Management".equals(AccessRights);
    }

    public boolean IsConsultant() {
        return "Consultant".equals(AccessRights);
    }

    public boolean IsQuality() {
        return "Quality".equals(AccessRights);
    }

    public boolean IsCRM() {
        return "CRM".equals(AccessRights);
    }

    public boolean IsOpHead() {
        return "Op Head".equals(AccessRights);
    }

    public boolean IsProjectHead() {
        return "Project Head".equals(AccessRights);
    }

    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        // The column is "UID" while the field is lower-case uid, as in tblUserMapping.
        this.uid = rs.getLong("UID");
        // getString returns null for a NULL column, replacing the empty-string default.
        this.LoginName = rs.getString("LoginName");
        this.Password = rs.getString("Password");
        this.FirstName = rs.getString("FirstName");
        this.LastName = rs.getString("LastName");
        this.AccessRights = rs.getString("AccessRights");
        // getInt returns 0 for a NULL column.
        this.CompanyID = rs.getInt("CompanyID");
        this.Active = rs.getString("Active");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqLiteDatabase){
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        dbColumns.add(new QCDBColumn("UID", "INTEGER"));
        dbColumns.add(new QCDBColumn("LoginName", "TEXT"));
        dbColumns.add(new QCDBColumn("Password", "TEXT"));
        dbColumns.add(new QCDBColumn("FirstName", "TEXT"));
        dbColumns.add(new QCDBColumn("LastName", "TEXT"));
        dbColumns.add(new QCDBColumn("AccessRights", "TEXT"));
        dbColumns.add(new QCDBColumn("CompanyID", "INTEGER"));
        dbColumns.add(new QCDBColumn("Active", "TEXT"));
        String query = QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns);
        sqLiteDatabase.execSQL(query);
    }

    public void insertValues(SQLiteDatabase sqLiteDatabase){
        // insert does not check for an existing uid, so writing the same user twice stores two
        // rows.
        sqLiteDatabase.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * Overwrites the stored row of this uid with this object's values.
     */
    public void UpdateUsrValues(SQLiteDatabase sqLiteDatabase){
        // When no row has this uid nothing changes and nothing is inserted; every row sharing the
        // uid gets the same values.
        sqLiteDatabase.update(TABLE_NAME, getContentValues(), "UID=?", new String[]{String.valueOf(this.uid)});
    }

    public ContentValues getContentValues(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("UID", this.uid);
        contentValues.put("LoginName", this.LoginName);
        contentValues.put("Password", this.Password);
        contentValues.put("FirstName", this.FirstName);
        contentValues.put("LastName", this.LastName);
        contentValues.put("AccessRights", this.AccessRights);
        contentValues.put("CompanyID", this.CompanyID);
        contentValues.put("Active", this.Active);
        return contentValues;
    }

    public static tblUsers cursorToTable(Cursor cursor){
        tblUsers table = new tblUsers();
        // A column missing from the cursor gives index -1 and the getter fails, so queries must
        // select all columns, as the null projection in tblUsersArrayList does.
        table.uid = cursor.getLong(cursor.getColumnIndex("UID"));
        table.LoginName = cursor.getString(cursor.getColumnIndex("LoginName"));
        table.Password = cursor.getString(cursor.getColumnIndex("Password"));
        table.FirstName = cursor.getString(cursor.getColumnIndex("FirstName"));
        table.LastName = cursor.getString(cursor.getColumnIndex("LastName"));
        table.AccessRights = cursor.getString(cursor.getColumnIndex("AccessRights"));
        table.CompanyID = cursor.getInt(cursor.getColumnIndex("CompanyID"));
        table.Active = cursor.getString(cursor.getColumnIndex("Active"));
        return table;
    }
}
