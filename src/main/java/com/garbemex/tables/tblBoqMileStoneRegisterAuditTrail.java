/*
 * Models one audit snapshot of a milestone register row, stored in its own table with an extra
 * Audit_ID column. A snapshot is made either by copying a live register object, which takes the
 * next audit number from QCHelper and is flagged NewRec "Yes", or by reading a ResultSet, flagged
 * "No". createTableIfDoesNotExist defines the schema, getContentValues and cursorToTable map
 * fields to and from those columns, and insertValues sends writes to this table. InternalID is an
 * autoincrement key that getContentValues never writes, so SQLite assigns it on each insert.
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

public class tblBoqMileStoneRegisterAuditTrail extends tblBoqMileStoneRegister
{
	public static final String TABLE_NAME = "tblBoqMileStoneRegisterAuditTrail";
	
	/**
	 * Audit sequence number; 0 until set by the copy constructor, a ResultSet or a cursor.
	 */
	public int Audit_ID = 0;

	public tblBoqMileStoneRegisterAuditTrail() { }
	
	/**
	 * The audit number is fetched before any field is copied, using the given handle, which must
	 * already be open. isExisting is not copied.
	 */
	public tblBoqMileStoneRegisterAuditTrail(tblBoqMileStoneRegister pSrc, SQLiteDatabase pSQLiteDatabase) throws SQLException
	{
		this.Audit_ID = QCHelper.GetNextAuditId_BoQ(pSQLiteDatabase);
		
		// src: tblBoqMileStoneRegister
		this.InternalID = pSrc.InternalID;
		this.MileID = pSrc.MileID;
		this.PrjID = pSrc.PrjID;
		this.TabID = pSrc.TabID;
		this.SetID = pSrc.SetID;
		this.PhaseID = pSrc.PhaseID;
		this.Level1ID = pSrc.Level1ID;
		this.Level2ID = pSrc.Level2ID;
		this.Level3ID = pSrc.Level3ID;
		this.RaisedBy = pSrc.RaisedBy;
		this.ChkdUser = pSrc.ChkdUser;
		this.OrigDate = pSrc.OrigDate;
		this.ChkdDate = pSrc.ChkdDate;
		this.PackageID = pSrc.PackageID;
		this.ActivityID = pSrc.ActivityID;
		this.SubActivityID = pSrc.SubActivityID;
		this.MilestoneID = pSrc.MilestoneID;
		this.SubMilestoneID = pSrc.SubMilestoneID;
		this.Notes = pSrc.Notes;
		this.NotesChecker = pSrc.NotesChecker;
		this.Status = pSrc.Status;
		this.QtyTotal = pSrc.QtyTotal;
		this.QtyConsumed = pSrc.QtyConsumed;
		this.IntimatedTo = pSrc.IntimatedTo;
        this.RaNo = pSrc.RaNo;
        this.NextActionBy = pSrc.NextActionBy;
        
		// Flags the snapshot as not yet uploaded, so querySelectAllNewRecordsAreYes in the list
		// class picks it up.
		this.NewRec = "Yes";
	}
	
	/**
	 * Also reads Audit_ID; InternalID is not read, so the local key comes from the insert. These
	 * rows are marked "No" because they were read from the ResultSet rather than created locally.
	 */
	@Override
	public void UpdateValuesFromDB(ResultSet rSet) throws SQLException
	{
		this.Audit_ID = rSet.getInt("Audit_ID");
		
		this.MileID = rSet.getInt("MileID");
		this.PrjID = rSet.getInt("PrjID");
		this.TabID = rSet.getInt("TabID");
		this.SetID = rSet.getInt("SetID");
		this.PhaseID = rSet.getInt("PhaseID");
		this.Level1ID = rSet.getLong("Level1ID");
		this.Level2ID = rSet.getLong("Level2ID");
		this.Level3ID = rSet.getLong("Level3ID");

		this.RaisedBy = rSet.getInt("RaisedBy");
		this.ChkdUser = rSet.getInt("ChkdUser");

		this.OrigDate = rSet.getString("OrigDate");
		this.ChkdDate = rSet.getString("ChkdDate");

		this.PackageID = rSet.getInt("PackageID");
		this.ActivityID = rSet.getInt("ActivityID");
		this.SubActivityID = rSet.getInt("SubActivityID");
		this.MilestoneID = rSet.getInt("MilestoneID");
		this.SubMilestoneID = rSet.getInt("SubMilestoneID");
		
		this.Notes = rSet.getString("Notes");
		this.NotesChecker = rSet.getString("NotesChecker");
		this.Status = rSet.getString("Status");
		this.QtyTotal = rSet.getDouble("QtyTotal");
		this.QtyConsumed = rSet.getDouble("QtyConsumed");
		
		this.IntimatedTo = rSet.getInt("IntimatedTo");
		this.RaNo = rSet.getInt("RaNo");
		this.NextActionBy = rSet.getString("NextActionBy");
		
		this.NewRec = "No";
	}
	
	/**
	 * Columns are turned into SQL by QCHelper.getCreateTableQuery in the order added. Under SQLite
	 * type affinity "LONG" gets NUMERIC and "DOUBLE" gets REAL, so level IDs and quantities keep
	 * numeric values.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase SQLiteDatabase)
	{
		ArrayList<QCDBColumn> columns = new ArrayList<QCDBColumn>();
		
		columns.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		columns.add(new QCDBColumn("Audit_ID", "INTEGER"));

		columns.add(new QCDBColumn("MileID", "INTEGER"));
		columns.add(new QCDBColumn("PrjID", "INTEGER"));
		columns.add(new QCDBColumn("TabID", "INTEGER"));

		columns.add(new QCDBColumn("SetID", "INTEGER"));
		columns.add(new QCDBColumn("PhaseID", "INTEGER"));
		
		columns.add(new QCDBColumn("Level1ID", "LONG"));
		columns.add(new QCDBColumn("Level2ID", "LONG"));
		columns.add(new QCDBColumn("Level3ID", "LONG"));

		columns.add(new QCDBColumn("RaisedBy", "INTEGER"));
		columns.add(new QCDBColumn("ChkdUser", "INTEGER"));

		columns.add(new QCDBColumn("OrigDate", "TEXT"));
		columns.add(new QCDBColumn("ChkdDate", "TEXT"));
		
		columns.add(new QCDBColumn("PackageID", "INTEGER"));
		columns.add(new QCDBColumn("ActivityID", "INTEGER"));
		columns.add(new QCDBColumn("SubActivityID", "INTEGER"));
		columns.add(new QCDBColumn("MilestoneID", "INTEGER"));
		columns.add(new QCDBColumn("SubMilestoneID", "INTEGER"));

		columns.add(new QCDBColumn("Notes", "TEXT"));
		columns.add(new QCDBColumn("NotesChecker", "TEXT"));
        columns.add(new QCDBColumn("Status", "TEXT"));

        columns.add(new QCDBColumn("QtyTotal", "DOUBLE"));
        columns.add(new QCDBColumn("QtyConsumed", "DOUBLE"));
        
		columns.add(new QCDBColumn("NewRec", "TEXT"));
		columns.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		columns.add(new QCDBColumn("RaNo", "INTEGER"));
		columns.add(new QCDBColumn("NextActionBy", "TEXT"));
		
        String createQuery = QCHelper.getCreateTableQuery(TABLE_NAME, columns); 

		SQLiteDatabase.execSQL(createQuery);
	}
	
    /**
     * Writes to the audit table; the row id that insert returns, or -1 on failure, is discarded.
     */
    @Override
    public void insertValues(SQLiteDatabase pSQLiteDatabase)
	{
		pSQLiteDatabase.insert(TABLE_NAME, null, this.getContentValues());
	}
    
    /**
     * Blanks NewRec for the single row whose InternalID matches; this instance's fields are
     * neither used nor changed. Afterwards that row no longer matches NewRec='Yes'.
     */
    public void updateNewRecordsToBlank(SQLiteDatabase pSQLiteDatabase, int pInternalIDMax)
    {
		ContentValues values = new ContentValues();
		values.put("NewRec", "");

		String whereCondi = "InternalID=" + pInternalIDMax;
		
		pSQLiteDatabase.update(TABLE_NAME, values, whereCondi, null);
    }
    
	/**
	 * InternalID is left out so SQLite assigns it, and isExisting has no column, so neither
	 * survives a round trip through the table.
	 */
	@Override
	public ContentValues getContentValues() 
	{
		ContentValues values = new ContentValues();

		values.put("Audit_ID", this.Audit_ID);
		
		values.put("MileID", this.MileID);
		values.put("PrjID", this.PrjID);
		values.put("TabID", this.TabID);

		values.put("SetID", this.SetID);
		values.put("PhaseID", this.PhaseID);

		values.put("Level1ID", this.Level1ID);
		values.put("Level2ID", this.Level2ID);
		values.put("Level3ID", this.Level3ID);

		values.put("PackageID", this.PackageID);
		values.put("ActivityID", this.ActivityID);
		values.put("SubActivityID", this.SubActivityID);
		values.put("MilestoneID", this.MilestoneID);
		values.put("SubMilestoneID", this.SubMilestoneID);

		values.put("QtyTotal", this.QtyTotal);
		values.put("QtyConsumed", this.QtyConsumed);
		
		values.put("RaisedBy", this.RaisedBy);
		values.put("ChkdUser", this.ChkdUser);

		values.put("OrigDate", this.OrigDate);
		values.put("ChkdDate", this.ChkdDate);

		values.put("Notes", this.Notes);
		values.put("NotesChecker", this.NotesChecker);
		values.put("Status", this.Status);

		values.put("NewRec", this.NewRec);
		
		values.put("IntimatedTo", this.IntimatedTo);
		values.put("RaNo", this.RaNo);
		values.put("NextActionBy", this.NextActionBy);

		return values;
	}
	
	/**
	 * Reads the row at the cursor's current position; the cursor must include every column named
	 * here, since getColumnIndex returns -1 for a missing one. This static method hides the
	 * parent's cursorToTable rather than overriding it, so callers get an audit object only by
	 * naming this class.
	 */
	public static tblBoqMileStoneRegisterAuditTrail cursorToTable(Cursor cursor) 
	{
		tblBoqMileStoneRegisterAuditTrail dObj = new tblBoqMileStoneRegisterAuditTrail();

		dObj.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		dObj.Audit_ID = cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		
		dObj.MileID = cursor.getInt(cursor.getColumnIndex("MileID"));
		dObj.PrjID =  cursor.getInt(cursor.getColumnIndex("PrjID"));
		dObj.TabID =  cursor.getInt(cursor.getColumnIndex("TabID"));

		dObj.SetID = cursor.getInt(cursor.getColumnIndex("SetID"));
		dObj.PhaseID = cursor.getInt(cursor.getColumnIndex("PhaseID"));
		
		dObj.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
		dObj.Level2ID =  cursor.getLong(cursor.getColumnIndex("Level2ID"));
		dObj.Level3ID =  cursor.getLong(cursor.getColumnIndex("Level3ID"));

		dObj.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		dObj.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));

		dObj.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
	    dObj.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
	    
	    dObj.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
	    dObj.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
	    dObj.SubActivityID = cursor.getInt(cursor.getColumnIndex("SubActivityID"));
	    dObj.MilestoneID = cursor.getInt(cursor.getColumnIndex("MilestoneID"));
	    dObj.SubMilestoneID = cursor.getInt(cursor.getColumnIndex("SubMilestoneID"));

	    dObj.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
	    dObj.NotesChecker = cursor.getString(cursor.getColumnIndex("NotesChecker"));
	    dObj.Status = cursor.getString(cursor.getColumnIndex("Status"));
	    
	    dObj.QtyTotal = cursor.getDouble(cursor.getColumnIndex("QtyTotal"));
	    dObj.QtyConsumed = cursor.getDouble(cursor.getColumnIndex("QtyConsumed"));
	    
		dObj.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));

		dObj.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		dObj.RaNo = cursor.getInt(cursor.getColumnIndex("RaNo"));
		dObj.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		
		return dObj;
	}
}
