/*
 * Holds one row of the tblBoqSubMileMapping table as public fields and converts it between three
 * forms: a JDBC ResultSet row, Android ContentValues for insertion, and an Android Cursor row.
 * Column names are string literals repeated in each method. The schema in
 * CreateTableIfDoesNotExist, the keys in getContentValues and the reads in UpdateValuesFromDB and
 * cursorToTable must therefore stay in step. The usual path is ResultSet into UpdateValuesFromDB,
 * then insertValues into SQLite, and later cursorToTable to read the row back.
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

public class tblBoqSubMileMapping {

    public static final String TABLE_NAME = "tblBoqSubMileMapping";
    public int SubMilestoneMapID = 0;
    public int PrjID = 0;
    public int SetID = 0;
    public int PhaseID = 0;
    public long Level1ID = 0;
    public long Level2ID = 0;
    public long Level3ID = 0;
    public int PackageID = 0;
    public int BoqID = 0;
    public int BoqItemID = 0;
    public int MileStoneID = 0;
    public int SubMileStoneID = 0;
    public double TargetQty = 0;

    /**
     * Copies the ResultSet's current row into the fields by column name. The caller must already
     * have moved onto a row with next(), and a column missing from the result raises SQLException.
     * The three level IDs are read as long, TargetQty as double, and the rest as int.
     */
    public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
        SubMilestoneMapID = rs.getInt("SubMilestoneMapID");
        PrjID = rs.getInt("PrjID");
        SetID = rs.getInt("SetID");
        PhaseID = rs.getInt("PhaseID");
        Level1ID = rs.getLong("Level1ID");
        Level2ID = rs.getLong("Level2ID");
        Level3ID = rs.getLong("Level3ID");
        PackageID = rs.getInt("PackageID");
        BoqID = rs.getInt("BoqID");
        BoqItemID = rs.getInt("BoqItemID");
        MileStoneID = rs.getInt("MileStoneID");
        SubMileStoneID = rs.getInt("SubMileStoneID");
        TargetQty = rs.getDouble("TargetQty");
    }

    /**
     * Builds the column list with the same names and types that getContentValues writes and
     * cursorToTable reads, then runs the SQL produced by QCHelper.getCreateTableQuery through
     * execSQL. Renaming or adding a column means changing all of these places together.
     */
    public static void CreateTableIfDoesNotExist(SQLiteDatabase database) {
        ArrayList<QCDBColumn> _oColumnsList = new ArrayList<QCDBColumn>();
        _oColumnsList.add(new QCDBColumn("SubMilestoneMapID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("PrjID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("SetID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("PhaseID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("Level1ID", "LONG"));
        _oColumnsList.add(new QCDBColumn("Level2ID", "LONG"));
        _oColumnsList.add(new QCDBColumn("Level3ID", "LONG"));
        _oColumnsList.add(new QCDBColumn("PackageID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("BoqID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("BoqItemID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("MileStoneID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("SubMileStoneID", "INTEGER"));
        _oColumnsList.add(new QCDBColumn("TargetQty", "DOUBLE"));
        database.execSQL(QCHelper.getCreateTableQuery(TABLE_NAME, _oColumnsList));
    }

    public void insertValues(SQLiteDatabase database) {
        database.insert(TABLE_NAME, null, getContentValues());
    }

    /**
     * With a mapping ID set, the ID alone picks the row: 7 gives "SubMilestoneMapID=7". With it at
     * 0, the row is matched on package, BOQ, item, milestone, sub-milestone, set, phase and the
     * three level IDs, and PrjID is not part of the filter.
     */
    private String getWhereCond() {
        if (SubMilestoneMapID == 0)
            return "PackageID=" + PackageID + " AND BoqID=" + BoqID + " AND BoqItemID=" + BoqItemID + " AND MileStoneID=" + MileStoneID + " AND SubMileStoneID=" + SubMileStoneID + " AND SetID=" + SetID + " AND PhaseID=" + PhaseID + " AND Level1ID=" + Level1ID + " AND Level2ID=" + Level2ID + " AND Level3ID=" + Level3ID;
        else
            return "SubMilestoneMapID=" + SubMilestoneMapID;
    }

    /**
     * Keys must equal the column names created in CreateTableIfDoesNotExist. The long level IDs
     * and the double TargetQty go through ContentValues' matching put overloads, so they keep
     * their full width.
     */
    public ContentValues getContentValues() {
        ContentValues _oContent = new ContentValues();
        _oContent.put("SubMilestoneMapID", SubMilestoneMapID);
        _oContent.put("PrjID", PrjID);
        _oContent.put("SetID", SetID);
        _oContent.put("PhaseID", PhaseID);
        _oContent.put("Level1ID", Level1ID);
        _oContent.put("Level2ID", Level2ID);
        _oContent.put("Level3ID", Level3ID);
        _oContent.put("PackageID", PackageID);
        _oContent.put("BoqID", BoqID);
        _oContent.put("BoqItemID", BoqItemID);
        _oContent.put("MileStoneID", MileStoneID);
        _oContent.put("SubMileStoneID", SubMileStoneID);
        _oContent.put("TargetQty", TargetQty);
        return _oContent;
    }

    /**
     * Reads the row the cursor currently points at, looking each column up by name. getColumnIndex
     * returns -1 for an absent column, which makes the getter throw, so the query must return
     * every column; a null projection does.
     */
    public static tblBoqSubMileMapping cursorToTable(Cursor cursor) {
        tblBoqSubMileMapping table = new tblBoqSubMileMapping();
        table.SubMilestoneMapID = cursor.getInt(cursor.getColumnIndex("SubMilestoneMapID"));
        table.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
        table.SetID = cursor.getInt(cursor.getColumnIndex("SetID"));
        table.PhaseID = cursor.getInt(cursor.getColumnIndex("PhaseID"));
        table.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
        table.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
        table.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
        table.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
        table.BoqID = cursor.getInt(cursor.getColumnIndex("BoqID"));
        table.BoqItemID = cursor.getInt(cursor.getColumnIndex("BoqItemID"));
        table.MileStoneID = cursor.getInt(cursor.getColumnIndex("MileStoneID"));
        table.SubMileStoneID = cursor.getInt(cursor.getColumnIndex("SubMileStoneID"));
        table.TargetQty = cursor.getDouble(cursor.getColumnIndex("TargetQty"));
        return table;
    }

}
