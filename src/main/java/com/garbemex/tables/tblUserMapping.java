/*
 * Holds one user's access settings for one project: a user id, a project id and seven text access
 * values. It copies them from a JDBC ResultSet, writes them to the local SQLite table through
 * ContentValues, and reads them back from a Cursor. The schema built through QCHelper declares no
 * key, so every insertValues call adds a row, and the same UID and PrjID pair can appear more than
 * once. The field uid is stored and read under the column name "UID", which the ResultSet,
 * ContentValues and Cursor code all share.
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

public class tblUserMapping {
    public static final String TABLE_NAME = "tblUserMapping";

    public int uid;
    public int PrjID;
    public String PrjAccess;
    public String QaAccess;
    public String HseAccess;
    public String SnagAccess;
    public String ObsAccess;
    public String BoqAccess;
    public String PmAccess;

    /**
     * Access values start as empty strings rather than null, so a default object writes empty
     * text, not NULL, for each of them.
     */
    public tblUserMapping() {
        this.uid = 0;
        this.PrjID = 0;
        this.PrjAccess = "";
        this.QaAccess = "";
        this.HseAccess = "";
        this.SnagAccess = "";
        this.ObsAccess = "";
        this.BoqAccess = "";
        this.PmAccess = "";
    }

    /**
     * Arguments are stored as given, so null access values stay null and are later written as
     * NULL.
     */
    public tblUserMapping(int uid, int PrjID, String PrjAccess, String QaAccess, String HseAccess, String SnagAccess, String ObsAccess, String BoqAccess, String PmAccess) {
        this.uid = uid;
        this.PrjID = PrjID;
        this.PrjAccess = PrjAccess;
        this.QaAccess = QaAccess;
        this.HseAccess = HseAccess;
        this.SnagAccess = SnagAccess;
        this.ObsAccess = ObsAccess;
        this.BoqAccess = BoqAccess;
        this.PmAccess = PmAccess;
    }

    /**
     * The cursor of rs must sit on a row. A NULL access column becomes null here, unlike the empty
     * strings that the default constructor sets.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        this.uid = rs.getInt("UID");
        this.PrjID = rs.getInt("PrjID");
        this.PrjAccess = rs.getString("PrjAccess");
        this.QaAccess = rs.getString("QaAccess");
        this.HseAccess = rs.getString("HseAccess");
        this.SnagAccess = rs.getString("SnagAccess");
        this.ObsAccess = rs.getString("ObsAccess");
        this.BoqAccess = rs.getString("BoqAccess");
        this.PmAccess = rs.getString("PmAccess");
    }

    public static void createTableIfDoesNotExist(SQLiteDatabase sqLiteDatabase){
        ArrayList<QCDBColumn> dbColumns = new ArrayList<>();
        // UID is a plain INTEGER with no primary key or unique constraint, so duplicate
        // user/project rows are not rejected.
        dbColumns.add(new QCDBColumn("UID", "INTEGER"));
        dbColumns.add(new QCDBColumn("PrjID", "INTEGER"));
        dbColumns.add(new QCDBColumn("PrjAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("QaAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("HseAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("SnagAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("ObsAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("BoqAccess", "TEXT"));
        dbColumns.add(new QCDBColumn("PmAccess", "TEXT"));
        String query = QCHelper.getCreateTableQuery(TABLE_NAME, dbColumns);
        sqLiteDatabase.execSQL(query);
    }

    public void insertValues(SQLiteDatabase sqLiteDatabase){
        ContentValues contentValues = getContentValues();
        // Each call appends a row. The row id or -1 returned by insert is discarded.
        sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
    }

    public ContentValues getContentValues(){
        ContentValues contentValues = new ContentValues();
        contentValues.put("UID", this.uid);
        contentValues.put("PrjID", this.PrjID);
        contentValues.put("PrjAccess", this.PrjAccess);
        contentValues.put("QaAccess", this.QaAccess);
        contentValues.put("HseAccess", this.HseAccess);
        contentValues.put("SnagAccess", this.SnagAccess);
        contentValues.put("ObsAccess", this.ObsAccess);
        contentValues.put("BoqAccess", this.BoqAccess);
        contentValues.put("PmAccess", this.PmAccess);
        return contentValues;
    }

    /**
     * Any exception is printed and the partly filled object is still returned. Fields read before
     * the failure keep cursor values and the rest keep constructor defaults. For example, if
     * reading HseAccess throws, uid, PrjID, PrjAccess and QaAccess are set, and HseAccess through
     * PmAccess stay empty strings.
     */
    public static tblUserMapping cursorToTable(Cursor cursor){
        tblUserMapping table = new tblUserMapping();
        try {
            table.uid = cursor.getInt(cursor.getColumnIndex("UID"));
            table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
            table.PrjAccess = cursor.getString(cursor.getColumnIndex("PrjAccess"));
            table.QaAccess = cursor.getString(cursor.getColumnIndex("QaAccess"));
            table.HseAccess = cursor.getString(cursor.getColumnIndex("HseAccess"));
            table.SnagAccess = cursor.getString(cursor.getColumnIndex("SnagAccess"));
            table.ObsAccess = cursor.getString(cursor.getColumnIndex("ObsAccess"));
            table.BoqAccess = cursor.getString(cursor.getColumnIndex("BoqAccess"));
            table.PmAccess = cursor.getString(cursor.getColumnIndex("PmAccess"));
        } catch (Exception e){
            e.printStackTrace();
        }

        return table;
    }
}
