/*
 * Holds one sub-activity row and moves it between three forms: a JDBC ResultSet read by
 * UpdateValuesFromDB, an Android SQLite Cursor read by cursorToTable, and the ContentValues that
 * insertValues and updateValues write locally. createTableIfDoesNotExist passes a column list to
 * QCHelper to build the local schema. Those column names are the same keys used by
 * getContentValues and cursorToTable, so all three must change together. Only the ResultSet path
 * rewrites CRLF in the name.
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

public class tblSubActivity {
    public static final String TABLE_NAME = "tblSubActivity";

    public int SubActID;
    public int ActivityID;
    public String SubActName;
    public String Unit;
    public String Description;
    public int BaseSubActID;
    public String SubActType;

    /**
     * Numbers start at zero and text at empty strings rather than null, and the type defaults to
     * "O".
     */
    public tblSubActivity() {
        SubActID = 0;
        ActivityID = 0;
        SubActName = "";
        Unit = "";
        Description = "";
        BaseSubActID = 0;
        SubActType = "O";
    }

    /**
     * Unit and Description are not parameters here and start as empty strings.
     */
    public tblSubActivity(int SubActID, int ActivityID, String SubActName, int BaseSubActID,String subActType) {
        this.SubActID = SubActID;
        this.ActivityID = ActivityID;
        this.SubActName = SubActName;
        this.Unit = "";
        this.Description = "";
        this.BaseSubActID = BaseSubActID;
        this.SubActType = subActType;
    }

    @Override
    public String toString() {
        return SubActName;
    }

    /**
     * The caller must have moved rs onto a row, and each label must exist in the result or
     * getInt/getString throws SQLException. SQL NULL text arrives as null.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        SubActID = rs.getInt("SubActID");
        ActivityID = rs.getInt("ActivityID");
        SubActName = rs.getString("SubActName");
        Unit = rs.getString("Unit");
        Description = rs.getString("Description");
        BaseSubActID = rs.getInt("BaseSubActID");
        SubActType = rs.getString("SubActType");
        // CRLF pairs become a single space so the name reads on one line; a lone \r or \n is kept.
        // A NULL SubActName is kept as null.
        if (SubActName != null && SubActName.contains("\r\n")) {
            SubActName = SubActName.replace("\r\n", " ");
        }
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqLiteDatabase) {
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        // As an INTEGER PRIMARY KEY in SQLite this column aliases the rowid, so two rows can never
        // share a SubActID.
        dbColumns.add(new QCDBColumn("SubActID", "INTEGER PRIMARY KEY"));
        dbColumns.add(new QCDBColumn("ActivityID", "INTEGER"));
        dbColumns.add(new QCDBColumn("SubActName", "TEXT"));
        dbColumns.add(new QCDBColumn("Unit", "TEXT"));
        dbColumns.add(new QCDBColumn("Description", "TEXT"));
        dbColumns.add(new QCDBColumn("BaseSubActID", "INTEGER"));
        dbColumns.add(new QCDBColumn("SubActType", "TEXT"));
        String query = QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns);
        sqLiteDatabase.execSQL(query);
    }

    public void insertValues(SQLiteDatabase sqLiteDatabase) {
        ContentValues contentValues = getContentValues();
        // SubActID is inserted explicitly, so an existing id makes the insert fail, and
        // SQLiteDatabase.insert then returns -1, which is ignored here.
        sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
    }

    public void updateValues(SQLiteDatabase sqLiteDatabase) {
        ContentValues contentValues = getContentValues();
        // The row is matched on SubActID only. If no row has that id, nothing changes and no row
        // is added.
        sqLiteDatabase.update(TABLE_NAME, contentValues, "SubActID=?", new String[]{String.valueOf(this.SubActID)});
    }

    /**
     * All seven columns go in, including the key, so the same map serves both insert and update.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SubActID", this.SubActID);
        contentValues.put("ActivityID", this.ActivityID);
        contentValues.put("SubActName", this.SubActName);
        contentValues.put("Unit", this.Unit);
        contentValues.put("Description", this.Description);
        contentValues.put("BaseSubActID", this.BaseSubActID);
        contentValues.put("SubActType", this.SubActType);
        return contentValues;
    }

    /**
     * The cursor must already sit on a row whose result includes every column named here. Unlike
     * UpdateValuesFromDB, the name is copied as stored, with no CRLF change.
     */
    public static tblSubActivity cursorToTable(Cursor cursor) {
        tblSubActivity table = new tblSubActivity();
        table.SubActID = cursor.getInt(cursor.getColumnIndex("SubActID"));
        table.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
        table.SubActName = cursor.getString(cursor.getColumnIndex("SubActName"));
        table.Unit = cursor.getString(cursor.getColumnIndex("Unit"));
        table.Description = cursor.getString(cursor.getColumnIndex("Description"));
        table.BaseSubActID = cursor.getInt(cursor.getColumnIndex("BaseSubActID"));
        table.SubActType = cursor.getString(cursor.getColumnIndex("SubActType"));
        return table;
    }
}
