/*
 * Maps one row of the local SQLite table tblActivityRegister to the public fields of an object and
 * back again. Rows come in from a JDBC ResultSet through UpdateValuesFromDB, or from an Android
 * Cursor through cursorToTable. They go out as ContentValues for insertValues and updateValues.
 * CreateTableIfDoesNotExist has to run before any read or write against the table. The lookup
 * method reads the shared static QCHelper.SelectedLevelObject to build its level filter. Updates
 * find their row by InternalID, or by package, activity, set, phase and level ids when InternalID
 * is 0.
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
 * Each instance holds one row, and callers and the mapping methods below read and write the public
 * fields directly.
 */
public class tblActivityRegister {
	
	public static final String TABLE_NAME = "tblActivityRegister";
	/**
	 * A value of 0 means no stored key is known: getWhereCond and getContentValuesForUpdate both
	 * branch on it, and getContentValues never sends it, so SQLite assigns the key on insert.
	 */
	public int InternalID = 0;
	public int ActID = 0;
	public int PDA_ID = 0;
	public int PrjID = 0;
	public int SetID = 0;
	public int PhaseID = 0;
	/**
	 * The six level ids are long, matching the LONG columns, while the other ids are int.
	 */
	public long Level1ID = 0;
	public long Level2ID = 0;
	public long Level3ID = 0;
	public long Level4ID = 0;
	public long Level5ID = 0;
	public long Level6ID = 0;
	public int PackageID = 0;
	public int ActivityID = 0;
	public int SubActivityID = 0;
	public String Notes = "";
	public String NotesChecker = "";
	public String Status = "";
	public double BoqTotal = 0;
	public double BoqTarget = 0;
	public double BoqConsumed = 0;
	public String BoqUnit = "";
	/**
	 * The date fields start as null rather than "" and are stored as TEXT strings, with no parsing
	 * or formatting here.
	 */
	public String OrigDate = null;
	public String CloseDate = null;
	public String Closed = "";
	public int RaisedBy = 0;
	public int ChkdUser = 0;
	public int UID = 0;
	public int IntimatedTo = 0;
	public String NextActionBy = "";
	public String ChkdDate = null;
	public int ContractorID = 0;
	/**
	 * NewRec and Modified are TEXT flags: cursorToTable reads them from the local row, while
	 * UpdateValuesFromDB clears them.
	 */
	public String NewRec = "";
	public String Modified = "";
	/**
	 * Set to true when querySelectForItemIDAndLevelIds, or a lookup in tblActivityRegisterArrayList,
	 * finds a stored row. cursorToTable alone leaves it false.
	 */
	public boolean isExisting = false;
	public int RaNo = 0;
	
	/**Copies the current row of the result set into the member variables.**/
	public void UpdateValuesFromDB(ResultSet rs) throws SQLException {
		InternalID = rs.getInt("InternalID");
		ActID = rs.getInt("ActID");
		PDA_ID = rs.getInt("PDA_ID");
		PrjID = rs.getInt("PrjID");
		SetID = rs.getInt("SetID");
		PhaseID = rs.getInt("PhaseID");
		Level1ID = rs.getLong("Level1ID");
		Level2ID = rs.getLong("Level2ID");
		Level3ID = rs.getLong("Level3ID");
		Level4ID = rs.getLong("Level4ID");
		Level5ID = rs.getLong("Level5ID");
		Level6ID = rs.getLong("Level6ID");
		PackageID = rs.getInt("PackageID");
		ActivityID = rs.getInt("ActivityID");
		SubActivityID = rs.getInt("SubActivityID");
		Notes = rs.getString("Notes");
		NotesChecker = rs.getString("NotesChecker");
		Status = rs.getString("Status");
		BoqTarget = rs.getDouble("BoqTarget");
		BoqTotal = rs.getDouble("BoqTotal");
		BoqConsumed = rs.getDouble("BoqConsumed");
		BoqUnit = rs.getString("BoqUnit");
		OrigDate = rs.getString("OrigDate");
		ChkdDate = rs.getString("ChkdDate");
		CloseDate = rs.getString("CloseDate");
		Closed = rs.getString("Closed");
		RaisedBy = rs.getInt("RaisedBy");
		ChkdUser = rs.getInt("ChkdUser");
		// These two are not read from rs. Clearing them stops values from an earlier load of the
		// same object from carrying over.
		NewRec = "";
		Modified = "";
		ContractorID = rs.getInt("ContractorID");
		IntimatedTo = rs.getInt("IntimatedTo");
		RaNo = rs.getInt("RaNo");
		NextActionBy = rs.getString("NextActionBy");
		
	}
	
	/**Creates the local table if it does not exist yet.
	 * 
	 */
	public static void CreateTableIfDoesNotExist(SQLiteDatabase db) {
		
		// InternalID is the only key. Progress and ExpDate are declared, but no field in this
		// class maps them, so no method here reads or writes them.
		ArrayList<QCDBColumn> lstDBCols = new ArrayList<QCDBColumn>();
		lstDBCols.add(new QCDBColumn("InternalID", "INTEGER PRIMARY KEY AUTOINCREMENT"));
		lstDBCols.add(new QCDBColumn("ActID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("PDA_ID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("PrjID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("SetID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("PhaseID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("Level1ID", "LONG"));
		lstDBCols.add(new QCDBColumn("Level2ID", "LONG"));
		lstDBCols.add(new QCDBColumn("Level3ID", "LONG"));
		lstDBCols.add(new QCDBColumn("Level4ID", "LONG"));
		lstDBCols.add(new QCDBColumn("Level5ID", "LONG"));
		lstDBCols.add(new QCDBColumn("Level6ID", "LONG"));
		lstDBCols.add(new QCDBColumn("PackageID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("ActivityID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("SubActivityID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("Notes", "TEXT"));
		lstDBCols.add(new QCDBColumn("NotesChecker", "TEXT"));
		lstDBCols.add(new QCDBColumn("Status", "TEXT"));
		lstDBCols.add(new QCDBColumn("Progress", "INTEGER"));
		lstDBCols.add(new QCDBColumn("BoqTarget", "DOUBLE"));
		lstDBCols.add(new QCDBColumn("BoqTotal", "DOUBLE"));
		lstDBCols.add(new QCDBColumn("BoqConsumed", "DOUBLE"));
		lstDBCols.add(new QCDBColumn("BoqUnit", "TEXT"));
		lstDBCols.add(new QCDBColumn("OrigDate", "TEXT"));
		lstDBCols.add(new QCDBColumn("ChkdDate", "TEXT"));
		lstDBCols.add(new QCDBColumn("ExpDate", "TEXT"));
		lstDBCols.add(new QCDBColumn("CloseDate", "TEXT"));
		lstDBCols.add(new QCDBColumn("Closed", "TEXT"));
		lstDBCols.add(new QCDBColumn("RaisedBy", "INTEGER"));
		lstDBCols.add(new QCDBColumn("ChkdUser", "INTEGER"));
		lstDBCols.add(new QCDBColumn("NewRec", "TEXT"));
		lstDBCols.add(new QCDBColumn("Modified", "TEXT"));
		lstDBCols.add(new QCDBColumn("ContractorID", "INTEGER"));
		lstDBCols.add(new QCDBColumn("IntimatedTo", "INTEGER"));
		lstDBCols.add(new QCDBColumn("RaNo", "INTEGER"));
		lstDBCols.add(new QCDBColumn("NextActionBy", "TEXT"));
		
		String strDeclareTable = QCHelper.getCreateTableQuery(TABLE_NAME, lstDBCols);
		db.execSQL(strDeclareTable);
	}
	
	/**
	 * The row id returned by insert, or -1 on failure, is dropped, so this object keeps InternalID
	 * 0. A later updateValues on it therefore matches by package, activity, set, phase and levels.
	 */
	public void insertValues(SQLiteDatabase db) {
		db.insert(TABLE_NAME, null, getContentValues());
	}
	
	/**
	 * Updates every row matched by getWhereCond with the values from getContentValuesForUpdate.
	 * Exceptions are printed and swallowed, so res stays 0, and the logged count cannot tell a
	 * failure apart from no matching row.
	 */
	public void updateValues(SQLiteDatabase db) {
		int res = 0;
		ContentValues values = getContentValuesForUpdate();
		String QUERY_WHERE = getWhereCond();
		
		try {
			res = db.update(TABLE_NAME, values, QUERY_WHERE, null);	
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		Log.v("Our Status :", "" + res);
	}
	
	/**
	 * Finds the register row for the level currently held in QCHelper.SelectedLevelObject, and
	 * returns null when none matches. The filter uses only the level ids, so package, activity,
	 * set and phase are not checked.
	 */
	public static tblActivityRegister querySelectForItemIDAndLevelIds(SQLiteDatabase db) {
		String QUERY_WHERE = getWhereConditionWithItemIDandLevelIds();
	    Cursor cursor = db.query(TABLE_NAME, null, QUERY_WHERE, null, null, null, null);
	    
	    // only the first matching row is used
	    tblActivityRegister dbTblRegObj = null;
	    // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body is
	    // skipped and null is returned. Otherwise the break makes the loop run at most once.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	dbTblRegObj = cursorToTable(cursor);
	    	dbTblRegObj.isExisting = true;
	      break;
	    }

	    // The cursor is closed before returning, since the returned object already holds the
	    // values copied out of it.
	    cursor.close();
	    return dbTblRegObj;
	}
	
	// matches by InternalID when known, otherwise by package, activity, set, phase and level ids
	private String getWhereCond() {
		String strCond = "";
		// Example: with InternalID 0, PackageID 4, ActivityID 9, SubActivityID 0, SetID 1, PhaseID
		// 2, Level1ID 10 and the other levels 0, the result is "PackageID=4 AND ActivityID=9 AND
		// SubActivityID=0 AND SetID=1 AND PhaseID=2 AND Level1ID=10 AND Level2ID=0 ..." up to
		// Level6ID=0. Every row sharing these values matches, so one update can change several
		// rows.
		if(InternalID == 0)
			strCond = "PackageID=" + PackageID + " AND ActivityID=" + ActivityID + " AND SubActivityID="+SubActivityID
					+ " AND SetID=" + SetID + " AND PhaseID=" + PhaseID + " AND Level1ID="+Level1ID+" AND Level2ID="+Level2ID+" AND Level3ID="+Level3ID+""
					+" AND Level4ID="+Level4ID+" AND Level5ID="+Level5ID+" AND Level6ID="+Level6ID;
		else 
			strCond = "InternalID=" + InternalID;
		
		return strCond;
		
	}
	
	private String getWhereCondition() {
		String strCond = "";
		if(ActID == 0)
			strCond = "ActID=" + ActID + " AND Level1ID="+Level1ID+" AND Level2ID="+Level2ID+" AND Level3ID="+Level3ID+""
					+" AND Level4ID="+Level4ID+" AND Level5ID="+Level5ID+" AND Level6ID="+Level6ID;
		else 
			strCond = "ActID=" + ActID;
		
		return strCond;
		
	}
	
	/**
	 * Level5ID and Level6ID are fixed at 0, so only rows registered at levels 1 to 4 can be found.
	 * Example: a selected tblLevel3 with level1ID 2, level2ID 5 and level3ID 8 gives " Level1ID=2
	 * AND Level2ID=5 AND Level3ID=8 AND Level4ID=0 AND Level5ID=0 AND Level6ID=0".
	 */
	private static String getWhereConditionWithItemIDandLevelIds() {
		return " Level1ID=" + getLevel1ID(QCHelper.SelectedLevelObject) + " AND Level2ID=" + getLevel2ID(QCHelper.SelectedLevelObject) + " AND "
				+"Level3ID=" + getLevel3ID(QCHelper.SelectedLevelObject) + " AND Level4ID=" + getLevel4ID(QCHelper.SelectedLevelObject) + " AND Level5ID=0 AND Level6ID=0";
	}
	
	/**
	 * Each of these getters returns the id for its depth when the selected object is a level table
	 * at that depth or deeper. A shallower level type, any other type, or null gives 0, because
	 * instanceof is false for null. For example, getLevel3ID on a tblLevel2 returns 0.
	 */
	private static long getLevel1ID(Object level) {
		if(level instanceof tblLevel1)
			return ((tblLevel1)level).level1ID; 
		else if(level instanceof tblLevel2)
			return ((tblLevel2)level).level1ID;
		else if(level instanceof tblLevel3)
			return ((tblLevel3)level).level1ID;
		else if(level instanceof tblLevel4)
			return ((tblLevel4)level).level1ID;
		
		return 0;
	} 
	
	private static long getLevel2ID(Object level) {
		if(level instanceof tblLevel2)
			return ((tblLevel2)level).level2ID;
		else if(level instanceof tblLevel3)
			return ((tblLevel3)level).level2ID;
		else if(level instanceof tblLevel4)
			return ((tblLevel4)level).level2ID;
		
		return 0;
	} 
	
	private static long getLevel3ID(Object level) {
		if(level instanceof tblLevel3)
			return ((tblLevel3)level).level3ID;
		else if(level instanceof tblLevel4)
			return ((tblLevel4)level).level3ID;
		
		return 0;
	}
	
	private static long getLevel4ID(Object level) {
		if(level instanceof tblLevel4)
			return ((tblLevel4)level).level4ID;
				
		return 0;
	}
	
	
	/**
	 * InternalID is left out so that AUTOINCREMENT assigns a new key. OrigDate and NewRec are
	 * included, unlike in the update variant, so a new row gets its creation date and flag.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("ActID", ActID);
		values.put("PDA_ID", PDA_ID);
		values.put("PrjID", PrjID);
		values.put("SetID", SetID);
		values.put("PhaseID", PhaseID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("PackageID", PackageID);
		values.put("ActivityID", ActivityID);
		values.put("SubActivityID", SubActivityID);
		values.put("Notes", Notes);
		values.put("NotesChecker", NotesChecker);
		values.put("Status", Status);
		values.put("BoqTarget", BoqTarget);
		values.put("BoqTotal", BoqTotal);
		values.put("BoqConsumed", BoqConsumed);
		values.put("BoqUnit", BoqUnit);
		values.put("OrigDate", OrigDate);
		values.put("ChkdDate", ChkdDate);
		values.put("CloseDate", CloseDate);
		values.put("Closed", Closed);
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdUser", ChkdUser);
		values.put("NewRec", NewRec);
		values.put("Modified", Modified);
		values.put("ContractorID", ContractorID);
		values.put("IntimatedTo", IntimatedTo);
		values.put("RaNo", RaNo);
		values.put("NextActionBy", NextActionBy);
		
		return values;
	}
	
	/**
	 * InternalID is included when known (not 0), but OrigDate and NewRec are not. An update therefore
	 * keeps their stored values, and a row matched by its levels keeps its InternalID.
	 */
	public ContentValues getContentValuesForUpdate() {
		ContentValues values = new ContentValues();
		if(InternalID != 0) values.put("InternalID", InternalID);
		values.put("ActID", ActID);
		values.put("PDA_ID", PDA_ID);
		values.put("PrjID", PrjID);
		values.put("SetID", SetID);
		values.put("PhaseID", PhaseID);
		values.put("Level1ID", Level1ID);
		values.put("Level2ID", Level2ID);
		values.put("Level3ID", Level3ID);
		values.put("Level4ID", Level4ID);
		values.put("Level5ID", Level5ID);
		values.put("Level6ID", Level6ID);
		values.put("PackageID", PackageID);
		values.put("ActivityID", ActivityID);
		values.put("SubActivityID", SubActivityID);
		values.put("Notes", Notes);
		values.put("NotesChecker", NotesChecker);
		values.put("Status", Status);
		values.put("BoqTarget", BoqTarget);
		values.put("BoqTotal", BoqTotal);
		values.put("BoqConsumed", BoqConsumed);
		values.put("BoqUnit", BoqUnit);
		values.put("ChkdDate", ChkdDate);
		values.put("CloseDate", CloseDate);
		values.put("Closed", Closed);
		values.put("RaisedBy", RaisedBy);
		values.put("ChkdUser", ChkdUser);
		values.put("Modified", Modified);
		values.put("ContractorID", ContractorID);
		values.put("IntimatedTo", IntimatedTo);
		values.put("RaNo", RaNo);
		values.put("NextActionBy", NextActionBy);
		
		return values;
	}
	
	/**
	 * Reads the row at the cursor's current position, so the caller must have moved it onto a row
	 * first. Columns are found by name, so the cursor must include every column listed, as a query
	 * with a null column list does.
	 */
	public static tblActivityRegister cursorToTable(Cursor cursor) {
		tblActivityRegister obj = new tblActivityRegister();
	    obj.InternalID = cursor.getInt(cursor.getColumnIndex("InternalID"));
	    obj.ActID = cursor.getInt(cursor.getColumnIndex("ActID"));
	    obj.PDA_ID = cursor.getInt(cursor.getColumnIndex("PDA_ID"));
	    obj.PrjID = cursor.getInt(cursor.getColumnIndex("PrjID"));
	    obj.SetID = cursor.getInt(cursor.getColumnIndex("SetID"));
	    obj.PhaseID = cursor.getInt(cursor.getColumnIndex("PhaseID"));
	    obj.Level1ID = cursor.getLong(cursor.getColumnIndex("Level1ID"));
	    obj.Level2ID = cursor.getLong(cursor.getColumnIndex("Level2ID"));
	    obj.Level3ID = cursor.getLong(cursor.getColumnIndex("Level3ID"));
	    obj.Level4ID = cursor.getLong(cursor.getColumnIndex("Level4ID"));
	    obj.Level5ID = cursor.getLong(cursor.getColumnIndex("Level5ID"));
	    obj.Level6ID = cursor.getLong(cursor.getColumnIndex("Level6ID"));
	    obj.PackageID = cursor.getInt(cursor.getColumnIndex("PackageID"));
	    obj.ActivityID = cursor.getInt(cursor.getColumnIndex("ActivityID"));
	    obj.SubActivityID = cursor.getInt(cursor.getColumnIndex("SubActivityID"));
	    obj.Notes = cursor.getString(cursor.getColumnIndex("Notes"));
	    obj.NotesChecker = cursor.getString(cursor.getColumnIndex("NotesChecker"));
	    obj.Status = cursor.getString(cursor.getColumnIndex("Status"));
	    obj.BoqTarget = cursor.getDouble(cursor.getColumnIndex("BoqTarget"));
	    obj.BoqTotal = cursor.getDouble(cursor.getColumnIndex("BoqTotal"));
	    obj.BoqConsumed = cursor.getDouble(cursor.getColumnIndex("BoqConsumed"));
	    obj.BoqUnit = cursor.getString(cursor.getColumnIndex("BoqUnit"));
	    obj.OrigDate = cursor.getString(cursor.getColumnIndex("OrigDate"));
	    obj.ChkdDate = cursor.getString(cursor.getColumnIndex("ChkdDate"));
	    obj.CloseDate = cursor.getString(cursor.getColumnIndex("CloseDate"));
	    obj.Closed = cursor.getString(cursor.getColumnIndex("Closed"));
	    obj.RaisedBy = cursor.getInt(cursor.getColumnIndex("RaisedBy"));
	    obj.ChkdUser = cursor.getInt(cursor.getColumnIndex("ChkdUser"));
	    obj.NewRec = cursor.getString(cursor.getColumnIndex("NewRec"));
	    obj.Modified = cursor.getString(cursor.getColumnIndex("Modified"));
	    obj.ContractorID = cursor.getInt(cursor.getColumnIndex("ContractorID"));
	    obj.IntimatedTo = cursor.getInt(cursor.getColumnIndex("IntimatedTo"));
	    obj.RaNo = cursor.getInt(cursor.getColumnIndex("RaNo"));
	    obj.NextActionBy = cursor.getString(cursor.getColumnIndex("NextActionBy"));
	    

	    return obj;
	}
}
