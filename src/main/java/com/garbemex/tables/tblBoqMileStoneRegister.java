/*
 * Maps one row of the local SQLite table tblBoqMileStoneRegister to public fields and back. Rows
 * arrive from a JDBC ResultSet through UpdateValuesFromDB or from an Android Cursor through
 * cursorToTable. They leave through insertValues, which uses getContentValues, or through
 * updateValues, which pairs getContentValuesForUpdate with getWhereCond. CreateTableIfDoesNotExist
 * has to have built the table before any query or write. querySelectForItemIDAndLevelIds filters
 * by the shared static QCHelper.SelectedLevelObject, so its result depends on what the rest of the
 * app last stored there.
 */
package com.garbemex.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garbemex.classes.QCDBColumn;
import com.garbemex.classes.QCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Public mutable fields mirror the table columns one to one, except isExisting, which is never
 * stored.
 */
public class tblBoqMileStoneRegister {


	public static final String TABLE_NAME = "tblBoqMileStoneRegister";

	
	public int MileID = 0;
	
	public int TabID = 0;
	
	public int PrjID = 0;

	public int SetID = 0;

	public int PhaseID = 0;

	/**
	 * The three level IDs are long while the other IDs are int, and they are the only columns the
	 * level lookup matches on.
	 */
	public long Level1ID = 0;

	public long Level2ID = 0;

	public long Level3ID = 0;

	public int PackageID = 0;

	public int ActivityID = 0;

	public int SubActivityID = 0;

	public int MilestoneID = 0;

	public int SubMilestoneID = 0;

	public String Notes = "";

	public String NotesChecker = "";

	public String Status = "";

	/**
	 * Starts null, unlike the other text fields, so an insert without a value writes SQL NULL
	 * here.
	 */
	public String OrigDate = null;

	public int RaisedBy = 0;

	public int ChkdUser = 0;

	public int UID = 0;
	/**
	 * Also starts null, but unlike OrigDate it is written by updates as well.
	 */
	public String ChkdDate = null;

	public double QtyTotal = 0.0;
	
	public double BoqTarget = 0.0;

	public double QtyConsumed = 0.0;
	
	public String NewRec = "";

	public String Modified = "";

	/**
	 * Set only by cursorToTable from the AUTOINCREMENT column. Inserts omit it so SQLite assigns
	 * the next value, and while it is 0 getWhereCond falls back to the ten key columns.
	 */
	public int InternalID = 0;

	public int IntimatedTo = 0;
	public int RaNo = 0;
	public String NextActionBy = "";
	
	/**
	 * Set true when querySelectForItemIDAndLevelIds, or a lookup in the list class, finds a stored row.
	 */
	public boolean isExisting = false;
	
	
	
	/**
	 * Copies columns by name from the row rs_data is already positioned on, and a missing column
	 * raises SQLException. InternalID is not read and keeps its current value, while NewRec and
	 * Modified are cleared to empty strings after the copy.
	 */
	public void UpdateValuesFromDB(ResultSet rs_data) throws SQLException {
		MileID = rs_data.getInt("MileID");
		TabID = rs_data.getInt("TabID");
		PrjID = rs_data.getInt("PrjID");
		SetID = rs_data.getInt("SetID");
		PhaseID = rs_data.getInt("PhaseID");
		Level1ID = rs_data.getLong("Level1ID");
		Level2ID = rs_data.getLong("Level2ID");
		Level3ID = rs_data.getLong("Level3ID");		
		PackageID = rs_data.getInt("PackageID");
		ActivityID = rs_data.getInt("ActivityID");
		SubActivityID = rs_data.getInt("SubActivityID");
		MilestoneID = rs_data.getInt("MilestoneID");
		SubMilestoneID = rs_data.getInt("SubMilestoneID");
		Notes = rs_data.getString("Notes");
		NotesChecker = rs_data.getString("NotesChecker");
		Status = rs_data.getString("Status");
		OrigDate = rs_data.getString("OrigDate");
		RaisedBy = rs_data.getInt("RaisedBy");
		ChkdUser = rs_data.getInt("ChkdUser");
		ChkdDate = rs_data.getString("ChkdDate");
		QtyTotal = rs_data.getDouble("QtyTotal");
		QtyConsumed = rs_data.getDouble("QtyConsumed");
		BoqTarget = rs_data.getDouble("BoqTarget");
		IntimatedTo = rs_data.getInt("IntimatedTo");
		RaNo = rs_data.getInt("RaNo");
		NextActionBy = rs_data.getString("NextActionBy");

		NewRec = "";
		Modified = "";
	}
	
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
		
		ArrayList<QCDBColumn> _QCDBColumnList  =
					new ArrayList<QCDBColumn>();
		
		// Listed first so it becomes the primary key. The remaining names must match those used by
		// getContentValues and cursorToTable, or those calls fail on a missing column.
		_QCDBColumnList.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));

		
		_QCDBColumnList.add(new QCDBColumn("MileID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("TabID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("PrjID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("SetID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("PhaseID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("Level1ID", "LONG"));
		_QCDBColumnList.add(new QCDBColumn("Level2ID", "LONG"));
		_QCDBColumnList.add(new QCDBColumn("Level3ID", "LONG"));
		_QCDBColumnList.add(new QCDBColumn("PackageID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("ActivityID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("SubActivityID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("MilestoneID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("SubMilestoneID", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("Notes", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("NotesChecker", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("Status", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("OrigDate", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("RaisedBy", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("ChkdUser", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("ChkdDate", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("QtyTotal", "DOUBLE"));
		_QCDBColumnList.add(new QCDBColumn("QtyConsumed", "DOUBLE"));
		_QCDBColumnList.add(new QCDBColumn("BoqTarget", "DOUBLE"));
		_QCDBColumnList.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("RaNo", "INTEGER"));
		_QCDBColumnList.add(new QCDBColumn("NextActionBy", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("NewRec", "TEXT"));
		_QCDBColumnList.add(new QCDBColumn("Modified", "TEXT"));

		// A column added here must also be added to getContentValues, getContentValuesForUpdate
		// and cursorToTable before it is stored and read back.
		String CreateTableQuery = QCHelper.getCreateTableQuery(
				TABLE_NAME, _QCDBColumnList);

		db.execSQL(CreateTableQuery);		
			
	}
	
	public void insertValues(SQLiteDatabase db) {
		ContentValues _ContentValues = getContentValues();
		// insert returns the new row id, or -1 on failure, and the value is discarded, so this
		// object's InternalID stays 0 after the insert.
		db.insert(TABLE_NAME, null, _ContentValues);
	}
	
	/**
	 * Rewrites every row that the where clause matches with this object's values. An exception
	 * from update is printed and swallowed, leaving nRecordsUpdated at 0, and the count is only
	 * logged, not returned.
	 */
	public void updateValues(SQLiteDatabase db) {
		ContentValues _ContentValues = getContentValuesForUpdate();
		String whereClause = getWhereCond();
		int nRecordsUpdated = 0;
		try {
		nRecordsUpdated = db.update(TABLE_NAME, _ContentValues, whereClause, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		Log.v("Our Status :", ""+nRecordsUpdated);
	}
	
	// Matches by InternalID when it is known, otherwise by the full set of key columns
	private String getWhereCond() {
		// For example, InternalID 0, PackageID 3, ActivityID 7 and all others 0 gives PackageID=3
		// AND ActivityID=7 AND SubActivityID=0 and so on through Level3ID=0, which can match
		// several rows. InternalID 12 gives just InternalID=12. MileID, TabID and PrjID are never
		// part of the key.
		String selection_clause = (InternalID == 0)?
								( "PackageID=" + PackageID + " AND " +
								"ActivityID=" + ActivityID + " AND " +
								"SubActivityID=" + SubActivityID + " AND " +
								"MilestoneID=" + MilestoneID + " AND " +
								"SubMilestoneID=" + SubMilestoneID + 
								" AND " + "SetID=" + SetID + " AND " +
								"PhaseID=" + PhaseID + " AND " +
								"Level1ID=" + Level1ID + " AND " +
								"Level2ID=" + Level2ID + " AND " +
								"Level3ID=" + Level3ID):
								("InternalID=" + InternalID);
		
		return selection_clause;
	}

	/**
	 * Returns the first row matching the selected level IDs with isExisting set, or null when none
	 * matches. The other key columns are not filtered.
	 */
	public static tblBoqMileStoneRegister querySelectForItemIDAndLevelIds(SQLiteDatabase db) {
		// The filter is built only from the static QCHelper.SelectedLevelObject, not from any
		// instance field.
		String whereCond = tblBoqMileStoneRegister.getWhereConditionWithItemIDandLevelIds();
		
		
		Cursor _Cursor = db.query(TABLE_NAME, null, 
				whereCond, null, null, null, null);
	
		_Cursor.moveToFirst();
		tblBoqMileStoneRegister _tblBoqMileStoneRegister = null;
		// Only the first matching row is read, and any further matches are ignored.
		if (!_Cursor.isAfterLast()) {
			_tblBoqMileStoneRegister = tblBoqMileStoneRegister.cursorToTable(_Cursor);
			_tblBoqMileStoneRegister.isExisting = true;
		}
		
		_Cursor.close();
		
		return _tblBoqMileStoneRegister;
	}
	
	/**
	 * Levels below the selection stay 0 and are still compared. A tblLevel2 selection with
	 * level1ID 5 and level2ID 9 gives Level1ID=5 AND Level2ID=9 AND Level3ID=0, which matches only
	 * rows stored with Level3ID 0. A null or unrecognised selection fails every instanceof test
	 * and gives all three IDs as 0.
	 */
	private static String getWhereConditionWithItemIDandLevelIds() {
		long Level1ID = 0;
		long Level2ID = 0;
		long Level3ID = 0;
		
		if (QCHelper.SelectedLevelObject instanceof tblLevel1)
		{
			tblLevel1 _tblLevel1 = (tblLevel1)QCHelper.SelectedLevelObject;
			Level1ID = _tblLevel1.level1ID;
		}
		else if (QCHelper.SelectedLevelObject instanceof tblLevel2)
		{
			tblLevel2 _tblLevel2 = (tblLevel2)QCHelper.SelectedLevelObject;
			Level1ID = _tblLevel2.level1ID;
			Level2ID = _tblLevel2.level2ID;
		}
		else if (QCHelper.SelectedLevelObject instanceof tblLevel3)
		{
			tblLevel3 _tblLevel3 = (tblLevel3)QCHelper.SelectedLevelObject;
			Level1ID = _tblLevel3.level1ID;
			Level2ID = _tblLevel3.level2ID;
			Level3ID = _tblLevel3.level3ID;
		}
		else if (QCHelper.SelectedLevelObject instanceof tblLevel4)
		{
			// A level-4 selection contributes only its first three IDs, since the table has no
			// column for a fourth level.
			tblLevel4 _tblLevel4 = (tblLevel4)QCHelper.SelectedLevelObject;
			Level1ID = _tblLevel4.level1ID;
			Level2ID = _tblLevel4.level2ID;
			Level3ID = _tblLevel4.level3ID;
		}

		String selection_clause = " Level1ID=" + Level1ID +
								" AND Level2ID=" + Level2ID +
								" AND Level3ID=" + Level3ID;
		return selection_clause;
	}

	
	/**
	 * Used for inserts. InternalID is omitted so the AUTOINCREMENT column fills it, and a null
	 * OrigDate or ChkdDate is stored as NULL.
	 */
	public ContentValues getContentValues() {
		ContentValues _ContentValues = new ContentValues();
		
		_ContentValues.put("MileID", MileID);
		_ContentValues.put("TabID", TabID);
		_ContentValues.put("PrjID", PrjID);
		_ContentValues.put("SetID", SetID);
		_ContentValues.put("PhaseID", PhaseID);
		_ContentValues.put("Level1ID", Level1ID);
		_ContentValues.put("Level2ID", Level2ID);
		_ContentValues.put("Level3ID", Level3ID);
		_ContentValues.put("PackageID", PackageID);
		_ContentValues.put("ActivityID", ActivityID);
		_ContentValues.put("SubActivityID", SubActivityID);
		_ContentValues.put("MilestoneID", MilestoneID);
		_ContentValues.put("SubMilestoneID", SubMilestoneID);
		_ContentValues.put("Notes", Notes);
		_ContentValues.put("NotesChecker", NotesChecker);
		_ContentValues.put("Status", Status);
		_ContentValues.put("OrigDate", OrigDate);
		_ContentValues.put("RaisedBy", RaisedBy);
		_ContentValues.put("ChkdUser", ChkdUser);
		_ContentValues.put("ChkdDate", ChkdDate);
		_ContentValues.put("QtyTotal", QtyTotal);
		_ContentValues.put("QtyConsumed", QtyConsumed);		
		_ContentValues.put("BoqTarget", BoqTarget);
		_ContentValues.put("NewRec", NewRec);
		_ContentValues.put("Modified", Modified);
		_ContentValues.put("IntimatedTo", IntimatedTo);
		_ContentValues.put("RaNo", RaNo);
		_ContentValues.put("NextActionBy", NextActionBy);
		
		return _ContentValues;
	}
	
	/**
	 * OrigDate and NewRec are left out, so an update keeps their stored values. InternalID is left
	 * out while it is 0, so a row matched by its key columns keeps its InternalID.
	 */
	public ContentValues getContentValuesForUpdate() {
		ContentValues _ContentValues = new ContentValues();
		
		// When set, the value equals the InternalID=… match from getWhereCond, so writing it back
		// leaves the row's key unchanged.
		if (InternalID != 0) _ContentValues.put("InternalID", InternalID);
		_ContentValues.put("MileID", MileID);
		_ContentValues.put("TabID", TabID);
		_ContentValues.put("PrjID", PrjID);
		_ContentValues.put("SetID", SetID);
		_ContentValues.put("PhaseID", PhaseID);
		_ContentValues.put("Level1ID", Level1ID);
		_ContentValues.put("Level2ID", Level2ID);
		_ContentValues.put("Level3ID", Level3ID);
		_ContentValues.put("PackageID", PackageID);
		_ContentValues.put("ActivityID", ActivityID);
		_ContentValues.put("SubActivityID", SubActivityID);
		_ContentValues.put("MilestoneID", MilestoneID);
		_ContentValues.put("SubMilestoneID", SubMilestoneID);
		_ContentValues.put("Notes", Notes);
		_ContentValues.put("NotesChecker", NotesChecker);
		_ContentValues.put("Status", Status);
		_ContentValues.put("RaisedBy", RaisedBy);
		_ContentValues.put("ChkdUser", ChkdUser);
		_ContentValues.put("ChkdDate", ChkdDate);
		_ContentValues.put("QtyTotal", QtyTotal);
		_ContentValues.put("QtyConsumed", QtyConsumed);		
		_ContentValues.put("BoqTarget", BoqTarget);
		_ContentValues.put("Modified", Modified);
		_ContentValues.put("IntimatedTo", IntimatedTo);
		_ContentValues.put("RaNo", RaNo);
		_ContentValues.put("NextActionBy", NextActionBy);

		return _ContentValues;
	}
	
	/**
	 * Reads the cursor's current row without moving it. Every listed column must be in the cursor,
	 * since a missing one gives index -1, which the getters reject. isExisting stays false here.
	 */
	public static tblBoqMileStoneRegister cursorToTable(Cursor cursor) {
		tblBoqMileStoneRegister _tblBoqMileStoneRegister = new tblBoqMileStoneRegister();
		
		// InternalID is read so that a later updateValues on this object matches by it instead of
		// by the key columns.
		_tblBoqMileStoneRegister.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));

		_tblBoqMileStoneRegister.MileID = cursor.getInt(cursor.getColumnIndex("MileID"));
		_tblBoqMileStoneRegister.TabID = cursor.getInt(cursor.getColumnIndex("TabID"));	
		_tblBoqMileStoneRegister.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
		_tblBoqMileStoneRegister.SetID = cursor.getInt(cursor.getColumnIndex("SetID"));
		_tblBoqMileStoneRegister.PhaseID = cursor.getInt(cursor.getColumnIndex("PhaseID"));
		_tblBoqMileStoneRegister.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
		_tblBoqMileStoneRegister.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
		_tblBoqMileStoneRegister.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
		_tblBoqMileStoneRegister.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
		_tblBoqMileStoneRegister.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
		_tblBoqMileStoneRegister.SubActivityID = cursor.getInt(cursor.getColumnIndex("SubActivityID"));
		_tblBoqMileStoneRegister.MilestoneID = cursor.getInt(cursor.getColumnIndex("MilestoneID"));
		_tblBoqMileStoneRegister.SubMilestoneID = cursor.getInt(cursor.getColumnIndex("SubMilestoneID"));
		_tblBoqMileStoneRegister.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
		_tblBoqMileStoneRegister.NotesChecker = cursor.getString(cursor.getColumnIndex("NotesChecker"));
		_tblBoqMileStoneRegister.Status = cursor.getString(cursor.getColumnIndex("Status"));
		_tblBoqMileStoneRegister.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
		_tblBoqMileStoneRegister.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
		_tblBoqMileStoneRegister.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));
		_tblBoqMileStoneRegister.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
		_tblBoqMileStoneRegister.QtyTotal = cursor.getDouble(cursor.getColumnIndex("QtyTotal"));
		_tblBoqMileStoneRegister.QtyConsumed = cursor.getDouble(cursor.getColumnIndex("QtyConsumed"));		
		_tblBoqMileStoneRegister.BoqTarget = cursor.getDouble(cursor.getColumnIndex("BoqTarget"));
		_tblBoqMileStoneRegister.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
		_tblBoqMileStoneRegister.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
		_tblBoqMileStoneRegister.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
		_tblBoqMileStoneRegister.RaNo = cursor.getInt(cursor.getColumnIndex("RaNo"));
		_tblBoqMileStoneRegister.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
		
		return _tblBoqMileStoneRegister;
	}

	
}
