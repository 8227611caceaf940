/*
 * Stores snapshots of activity-register records as rows of a local SQLite audit table. A snapshot
 * is built in one of two ways: by copying every field of a tblActivityRegister and drawing a new
 * Audit_ID from the write database, or by reading a java.sql ResultSet. The first way marks NewRec
 * "Yes" and the second marks it "No". getContentValues feeds insertValues, and cursorToTable
 * rebuilds an object from a local row. createTableIfDoesNotExist has to run before any insert or
 * update, since both write straight to TABLE_NAME.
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
 * Holds the register fields inherited from tblActivityRegister and adds only Audit_ID, so every
 * column written here apart from Audit_ID comes from the parent's fields.
 */
public class tblActAuditTrail extends tblActivityRegister {
	public static final String TABLE_NAME = "tblActAuditTrail";
	
	/* defined the fields */
	public int Audit_ID = 0;
	/* End fields */
	
	/* Constructor */
	public tblActAuditTrail(){
		super();
	}
	
	/**
	 * The next Audit_ID is fetched from the write database before any field is copied. InternalID
	 * is copied too, but getContentValues never writes it, so an inserted snapshot gets a fresh
	 * AUTOINCREMENT id instead of the register's id.
	 */
	public tblActAuditTrail(tblActivityRegister ActReg, SQLiteDatabase QCDbWrite) throws SQLException
	{
		Audit_ID = QCHelper.GetNextAuditId_BoQ(QCDbWrite);
		InternalID = ActReg.InternalID;
		ActID = ActReg.ActID;
		PrjID = ActReg.PrjID;
		PDA_ID = ActReg.PDA_ID;
		SetID = ActReg.SetID;
		PhaseID = ActReg.PhaseID;
		Level1ID = ActReg.Level1ID;
		Level2ID = ActReg.Level2ID;
		Level3ID = ActReg.Level3ID;
		Level4ID = ActReg.Level4ID;
		Level5ID = ActReg.Level5ID;
		Level6ID = ActReg.Level6ID;
		RaisedBy = ActReg.RaisedBy;
		ChkdUser = ActReg.ChkdUser;
		OrigDate = ActReg.OrigDate;
		ChkdDate = ActReg.ChkdDate;
		CloseDate = ActReg.CloseDate;
		PackageID = ActReg.PackageID;
		ActivityID = ActReg.ActivityID;
		SubActivityID = ActReg.SubActivityID;
		Notes = ActReg.Notes;
		NotesChecker = ActReg.NotesChecker;
		Status = ActReg.Status;
		Closed = ActReg.Closed;
		ContractorID = ActReg.ContractorID;
		BoqTotal = ActReg.BoqTotal;
		BoqConsumed = ActReg.BoqConsumed;
		BoqUnit = ActReg.BoqUnit;
		IntimatedTo = ActReg.IntimatedTo;
		RaNo = ActReg.RaNo;
		NextActionBy = ActReg.NextActionBy;
		// NewRec has three states set by the code shown: "Yes" for a snapshot made here, "No"
		// after UpdateValuesFromDB, and "" after updateNewRecordsToBlank.
		NewRec = "Yes";
	}
	
	/**
	 * Columns are read by label, so the ResultSet must expose every name below or the getter
	 * throws SQLException. Under JDBC rules a SQL NULL in a numeric column reads as 0 or 0.0
	 * rather than failing.
	 */
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException
	{
		Audit_ID = rs.getInt("Audit_ID");
		InternalID = rs.getInt("InternalID");
		ActID = rs.getInt("ActID");
		PrjID = rs.getInt("PrjID");
		PDA_ID = rs.getInt("PDA_ID");
		SetID = rs.getInt("SetID");
		PhaseID = rs.getInt("PhaseID");
		Level1ID = rs.getLong("Level1ID");
		Level2ID = rs.getLong("Level2ID");
		Level3ID = rs.getLong("Level3ID");
		Level4ID = rs.getLong("Level4ID");
		Level5ID = rs.getLong("Level5ID");
		Level6ID = rs.getLong("Level6ID");
		RaisedBy = rs.getInt("RaisedBy");
		ChkdUser = rs.getInt("ChkdUser");
		OrigDate = rs.getString("OrigDate");
		ChkdDate = rs.getString("ChkdDate");
		CloseDate = rs.getString("CloseDate");
		PackageID = rs.getInt("PackageID");
		ActivityID = rs.getInt("ActivityID");
		SubActivityID = rs.getInt("SubActivityID");
		Notes = rs.getString("Notes");
		NotesChecker = rs.getString("NotesChecker");
		Status = rs.getString("Status");
		Closed = rs.getString("Closed");
		ContractorID = rs.getInt("ContractorID");
		BoqTotal = rs.getDouble("BoqTotal");
		BoqConsumed = rs.getDouble("BoqConsumed");
		BoqUnit = rs.getString("BoqUnit");
		IntimatedTo = rs.getInt("IntimatedTo");
		RaNo = rs.getInt("RaNo");
		NextActionBy = rs.getString("NextActionBy");
		NewRec="No";
	}
		
	/**
	 * InternalID is the only AUTOINCREMENT key. Every other name here must match a key put by
	 * getContentValues, or SQLite rejects the insert for that row.
	 */
	public static void createTableIfDoesNotExist(SQLiteDatabase QCDbWrite){
		ArrayList<QCDBColumn> qcTblColumns = new ArrayList<QCDBColumn>();
		qcTblColumns.add(new QCDBColumn("InternalID","INTEGER PRIMARY KEY AUTOINCREMENT"));
		qcTblColumns.add(new QCDBColumn("Audit_ID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("ActID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("PrjID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("PDA_ID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("SetID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("PhaseID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("Level1ID","LONG"));
		qcTblColumns.add(new QCDBColumn("Level2ID","LONG"));
		qcTblColumns.add(new QCDBColumn("Level3ID","LONG"));
		qcTblColumns.add(new QCDBColumn("Level4ID","LONG"));
		qcTblColumns.add(new QCDBColumn("Level5ID","LONG"));
		qcTblColumns.add(new QCDBColumn("Level6ID","LONG"));
		qcTblColumns.add(new QCDBColumn("RaisedBy","INTEGER"));
		qcTblColumns.add(new QCDBColumn("ChkdUser","INTEGER"));
		qcTblColumns.add(new QCDBColumn("OrigDate","TEXT"));
		qcTblColumns.add(new QCDBColumn("ChkdDate","TEXT"));
		qcTblColumns.add(new QCDBColumn("CloseDate","TEXT"));
		qcTblColumns.add(new QCDBColumn("PackageID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("ActivityID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("SubActivityID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("Notes","TEXT"));
		qcTblColumns.add(new QCDBColumn("NotesChecker","TEXT"));
		qcTblColumns.add(new QCDBColumn("Status","TEXT"));
		qcTblColumns.add(new QCDBColumn("ContractorID","INTEGER"));
		qcTblColumns.add(new QCDBColumn("BoqTotal","DOUBLE"));
		qcTblColumns.add(new QCDBColumn("BoqConsumed","DOUBLE"));
		qcTblColumns.add(new QCDBColumn("BoqUnit","TEXT"));
		qcTblColumns.add(new QCDBColumn("NewRec","TEXT"));
		qcTblColumns.add(new QCDBColumn("Closed","TEXT"));
		qcTblColumns.add(new QCDBColumn("IntimatedTo","INTEGER"));
		qcTblColumns.add(new QCDBColumn("RaNo","INTEGER"));
		qcTblColumns.add(new QCDBColumn("NextActionBy","TEXT"));
		
		// The statement text is built by QCHelper from the column list and executed as returned.
		String tblCroQry = QCHelper.getCreateTableQuery(TABLE_NAME, qcTblColumns);
		QCDbWrite.execSQL(tblCroQry);
	}
	
	/**
	 * The row id returned by insert is discarded, so this object's InternalID is not updated to
	 * the stored row's id.
	 */
	public void insertValues(SQLiteDatabase QCDbWrite){
		ContentValues data = getContentValues();
		QCDbWrite.insert(TABLE_NAME,null,data);
	}
	
	/**
	 * Clears NewRec on the row whose own InternalID equals ActRegID, with the id concatenated into
	 * the WHERE clause. If no row matches, nothing changes. The instance fields are not touched,
	 * so the in-memory NewRec keeps its old value.
	 */
	public void updateNewRecordsToBlank(SQLiteDatabase QCDbWrite,int ActRegID){
		ContentValues data = new ContentValues();
		data.put("NewRec", "");
		QCDbWrite.update(TABLE_NAME,data, "InternalID="+ActRegID, null);
	}
	
	/**
	 * Puts every table column except InternalID, which is left for SQLite to assign. A null String
	 * field is stored as SQL NULL.
	 */
	public ContentValues getContentValues(){
		ContentValues ActRegTblData = new ContentValues();
		ActRegTblData.put("Audit_ID",Audit_ID);
		ActRegTblData.put("ActID",ActID);
		ActRegTblData.put("PrjID",PrjID);
		ActRegTblData.put("PDA_ID",PDA_ID);
		ActRegTblData.put("SetID",SetID);
		ActRegTblData.put("PhaseID",PhaseID);
		ActRegTblData.put("Level1ID",Level1ID);
		ActRegTblData.put("Level2ID",Level2ID);
		ActRegTblData.put("Level3ID",Level3ID);
		ActRegTblData.put("Level4ID",Level4ID);
		ActRegTblData.put("Level5ID",Level5ID);
		ActRegTblData.put("Level6ID",Level6ID);
		ActRegTblData.put("PackageID",PackageID);
		ActRegTblData.put("ActivityID",ActivityID);
		ActRegTblData.put("SubActivityID",SubActivityID);
		ActRegTblData.put("BoqTotal", BoqTotal);
		ActRegTblData.put("BoqConsumed", BoqConsumed);
		ActRegTblData.put("RaisedBy",RaisedBy);
		ActRegTblData.put("ChkdUser",ChkdUser);
		ActRegTblData.put("OrigDate",OrigDate);
		ActRegTblData.put("ChkdDate",ChkdDate);
		ActRegTblData.put("CloseDate",CloseDate);
		ActRegTblData.put("Notes",Notes);
		ActRegTblData.put("NotesChecker",NotesChecker);
		ActRegTblData.put("Status",Status);
		ActRegTblData.put("ContractorID",ContractorID);
		ActRegTblData.put("BoqUnit",BoqUnit);
		ActRegTblData.put("NewRec",NewRec);
		ActRegTblData.put("Closed",Closed);
		ActRegTblData.put("IntimatedTo",IntimatedTo);
		ActRegTblData.put("RaNo",RaNo);
		ActRegTblData.put("NextActionBy",NextActionBy);
		return ActRegTblData;
	}
	
	/**
	 * The cursor must already sit on a row. Each column index is looked up by name, and a name
	 * missing from the cursor yields -1, which makes the getter fail. Unlike the other two paths,
	 * NewRec is taken as stored, and InternalID is the local autoincrement id.
	 */
	public static tblActAuditTrail cursorToTable(Cursor cursor){
		tblActAuditTrail ActRegTbl = new tblActAuditTrail();
		ActRegTbl.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
		ActRegTbl.Audit_ID	= cursor.getInt(cursor.getColumnIndex("Audit_ID"));
		ActRegTbl.ActID	= cursor.getInt(cursor.getColumnIndex("ActID"));
		ActRegTbl.PrjID	= cursor.getInt(cursor.getColumnIndex("PrjID"));
		ActRegTbl.PDA_ID= cursor.getInt(cursor.getColumnIndex("PDA_ID"));
		ActRegTbl.SetID=cursor.getInt(cursor.getColumnIndex("SetID"));
		ActRegTbl.PhaseID=cursor.getInt(cursor.getColumnIndex("PhaseID"));
		ActRegTbl.Level1ID=cursor.getLong(cursor.getColumnIndex("Level1ID"));
		ActRegTbl.Level2ID=cursor.getLong(cursor.getColumnIndex("Level2ID"));
		ActRegTbl.Level3ID=cursor.getLong(cursor.getColumnIndex("Level3ID"));
		ActRegTbl.Level4ID=cursor.getLong(cursor.getColumnIndex("Level4ID"));
		ActRegTbl.Level5ID=cursor.getLong(cursor.getColumnIndex("Level5ID"));
		ActRegTbl.Level6ID=cursor.getLong(cursor.getColumnIndex("Level6ID"));
		ActRegTbl.RaisedBy=cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		ActRegTbl.ChkdUser=cursor.getInt(cursor.getColumnIndex("ChkdUser"));
		ActRegTbl.OrigDate=cursor.getString(cursor.getColumnIndex("OrigDate"));
		ActRegTbl.ChkdDate=cursor.getString(cursor.getColumnIndex("ChkdDate"));
		ActRegTbl.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
		ActRegTbl.PackageID=cursor.getInt(cursor.getColumnIndex("PackageID"));
		ActRegTbl.ActivityID=cursor.getInt(cursor.getColumnIndex("ActivityID"));
		ActRegTbl.SubActivityID=cursor.getInt(cursor.getColumnIndex("SubActivityID"));
		ActRegTbl.Notes=cursor.getString(cursor.getColumnIndex("Notes"));
		ActRegTbl.NotesChecker=cursor.getString(cursor.getColumnIndex("NotesChecker"));
		ActRegTbl.Status=cursor.getString(cursor.getColumnIndex("Status"));
		ActRegTbl.ContractorID=cursor.getInt(cursor.getColumnIndex("ContractorID"));
		ActRegTbl.BoqTotal=cursor.getDouble(cursor.getColumnIndex("BoqTotal"));
		ActRegTbl.BoqConsumed=cursor.getDouble(cursor.getColumnIndex("BoqConsumed"));
		ActRegTbl.BoqUnit=cursor.getString(cursor.getColumnIndex("BoqUnit"));
		ActRegTbl.NewRec=cursor.getString(cursor.getColumnIndex("NewRec"));
		ActRegTbl.Closed=cursor.getString(cursor.getColumnIndex("Closed"));
		ActRegTbl.IntimatedTo=cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		ActRegTbl.RaNo=cursor.getInt(cursor.getColumnIndex("RaNo"));
		ActRegTbl.NextActionBy=cursor.getString(cursor.getColumnIndex("NextActionBy"));
		return ActRegTbl;
	}
	
}
