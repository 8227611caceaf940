/*
 * Holds the app's shared state as static fields, covering the logged-in user and project, file
 * paths, sync flags and the current screen selection, which activities set before starting the
 * next screen and read back when they resume. Callers set PathFileDbQCop to the master or project
 * DB before each open, and helpers such as nextImageId work on whichever DB it names at that
 * moment. The helpers build CREATE TABLE statements, timestamp strings, next IDs as MAX plus one,
 * photo file names and per-project folders, and show dialogs on the UI thread. Nothing here is
 * synchronized, so values read are whatever the last writer left.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.qcop.QCSettings;
import com.garbemex.tables.*;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide state (session, paths, selected location, sync flags) and shared helpers.
 */
public class QCHelper {

	// Session
	public static tblUsers ActiveUser;
	public static tblProject ActiveProject;
	public static tblUserMapping ActiveMapping;
	public static QCSettings Settings;
	public static String Version = "";

	// Paths
	public static String DBNAME = "QCop.db";
	/**
	 * Root of all app files, set by QCInitialAct to the app's files folder.
	 */
	public static String PathProjectFiles;
	/**
	 * Fixed path of the master DB under PathProjectFiles/Database.
	 */
	public static String PathMasterDbQCop;
	/**
	 * Set at login to PathProjectFiles/Database/Project_Id_<pid>/QCop.db.
	 */
	public static String PathProjectDbQCop;
	/**
	 * Photo folder of the logged-in project; bare photo names are resolved against it.
	 */
	public static String PathPhotosOfProject;
	/**
	 * The DB the next open works on; many screens reassign it, so set it right before each open
	 * instead of relying on its last value.
	 */
	public static String PathFileDbQCop;

	// Sync
	public static tblProject SelectedProjectToDownload;
	public static tblProjectsArrayList AllProjectsArrayListToDownload;
	public static String SyncMod = "";
	public static boolean AutoSyncRunning = false;
	public static boolean FrmAutoUpload = false;
	public static boolean FullDownload = false;
	/**
	 * When set, QCTabBarAct runs the project's full download on creation and clears it.
	 */
	public static boolean GoForDownload = false;
	public static boolean IsConnectedToCentralServer = false;
	public static boolean IsDebug = false;
	public static boolean IsOnLiveServer = false;

	// Screens and selection
	public static QCSelectTasksAct QcSelectTask;
	public static com.garbemex.activities.QCTabBarAct QCTabBarAct;
	public static String TaskSelected = "";
	public static String QryWhere = "";
	public static String _fromActivity = "";
	public static String SelectedLevel = "";
	public static Object SelectedLevelObject;
	public static int PhaseID, level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID;
	public static int BoqSetID, RaNo, WorkOrderID, CurrentMainId, InternalID;
	public static String WorkOrderType = "";
	public static String Tower = "";
	public static String Status = "";
	public static boolean ReturnFromBoQSub = false;
	public static boolean ReturnFromConfirm = false;
	/**
	 * Filled by the caller before opening the image viewer; entries may be bare names or absolute
	 * paths.
	 */
	public static List<String> PhotosListToShow = new ArrayList<String>();
	public static tblActivityRegister tblActivityMain;
	/**
	 * Current records handed between screens; the editors change these objects in place, so the
	 * caller sees the edits without reloading.
	 */
	public static tblNcWorkMain tblNcMain;
	public static tblQaWorkMain tblQaMain;
	public static tblRFIWorkMain tblRfiMain;

	/**
	 * Example: table T with columns ID INTEGER and Name TEXT gives "CREATE TABLE IF NOT EXISTS T
	 * (ID INTEGER, Name TEXT)"; with no columns it gives "... T ()".
	 */
	public static String getCreateTableQuery(String tableName, ArrayList<QCDBColumn> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0)
				sql.append(", ");
			sql.append(columns.get(i).Name).append(" ").append(columns.get(i).Type);
		}
		return sql.append(")").toString();
	}

	public static String GetCurrentDateTime() {
		// Locale.US keeps ASCII digits whatever the device language, and this field order sorts as
		// text in time order.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The time text drawn on photos. */
	public static String GetDateTimeStamp() {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date());
	}

	public static String GetSQLServerConnectionString() {
		// A system property, when set, overrides the built-in jTDS URL of the central SQL Server.
		return System.getProperty("qcop.central.url", "jdbc:jtds:sqlserver://203.0.113.12:1433/QCop");
	}

	/** Host of the photo FTP/HTTP server. */
	public static String GetServerAddress() {
		// Same override scheme as the connection string, under a separate property.
		return System.getProperty("qcop.server", "203.0.113.12");
	}

	// MAX(..)+1 of the single value the query returns (1 when the query finds no row).
	private static int nextId(SQLiteDatabase db, String sql, String... args) {
		// A MAX query always returns one row; with no matching rows MAX is NULL, getInt reads 0
		// and the result is 1. Example: MAX 7 gives 8.
		Cursor cursor = db.rawQuery(sql, args);
		cursor.moveToFirst();
		int id = cursor.getInt(0) + 1;
		cursor.close();
		return id;
	}

	// Next ImageID of one record in an image table of the DB at PathFileDbQCop.
	private static int nextImageId(Context context, String table, String keyColumn, int key, int tabId) {
		QCSQLiteDB sqLiteDB = new QCSQLiteDB(context);
		// Example: images 1 to 3 already stored for MainID 5 and TabID 2 give 4; the first image
		// of a record gets 1.
		int id = nextId(sqLiteDB.getWritableDatabase(), "SELECT MAX(ImageID) FROM " + table + " WHERE " + keyColumn
				+ "=? AND TabID=?", String.valueOf(key), String.valueOf(tabId));
		sqLiteDB.close();
		return id;
	}

	public static int GetNextImageId(Context context, int ActID, int PDA_ID) throws SQLException {
		// Activity images are keyed by ActID, with the tablet's PDA_ID stored in the TabID column.
		return nextImageId(context, "tblPivotActImage", "ActID", ActID, PDA_ID);
	}

	public static int GetNextImageId(Context context, tblNcWorkMain rec) throws SQLException {
		return nextImageId(context, "tblPivotNcImage", "MainID", rec.MainID, rec.TabID);
	}

	public static int GetNextImageId(Context context, tblRFIWorkMain rec) throws SQLException {
		return nextImageId(context, "tblPivotRfiImage", "MainID", rec.MainID, rec.TabID);
	}

	public static String GetImageNameAct(tblActivityRegister rec, int imageId) {
		// Example: PrjID 3, PDA_ID 1, ActID 40 and image 2 give P3_T1_A40_2.jpg.
		return "P" + rec.PrjID + "_T" + rec.PDA_ID + "_A" + rec.ActID + "_" + imageId + ".jpg";
	}

	public static String GetImageName(tblNcWorkMain rec, int imageId) {
		// Example: PrjID 3, TabID 2, MainID 15 and image 1 give P3_T2_NC15_1.jpg.
		return "P" + rec.PrjID + "_T" + rec.TabID + "_NC" + rec.MainID + "_" + imageId + ".jpg";
	}

	public static String GetImageName(tblRFIWorkMain rec, int imageId) {
		// Same pattern with RFI in place of NC, e.g. P3_T2_RFI15_1.jpg.
		return "P" + rec.PrjID + "_T" + rec.TabID + "_RFI" + rec.MainID + "_" + imageId + ".jpg";
	}

	/** Next Audit_ID shared by the activity and milestone audit trails of the active project. */
	public static int GetNextAuditId_BoQ(SQLiteDatabase db) {
		String pid = String.valueOf(ActiveProject.PID);
		// UNION ALL over both audit tables makes the new ID higher than every ID in either table
		// for this project; ActiveProject must be set first.
		return nextId(db, "SELECT MAX(Audit_ID) FROM (SELECT Audit_ID FROM tblActAuditTrail WHERE PrjID=?"
				+ " UNION ALL SELECT Audit_ID FROM tblBoqMileStoneRegisterAuditTrail WHERE PrjID=?)", pid, pid);
	}

	public static int GetNextAuditId_RfiMain(SQLiteDatabase db) {
		// Needs ActiveProject set; the first audit row of a project gets 1.
		return nextId(db, "SELECT MAX(Audit_ID) FROM tblRFIWorkMainAuditTrail WHERE PrjID=?",
				String.valueOf(ActiveProject.PID));
	}

	/** Makes the database and photo folders of SelectedProjectToDownload. */
	public static void CreateDbPath() {
		// mkdirs also creates missing parent folders and does nothing when they exist; its result
		// is ignored.
		new File(PathProjectFiles + "/Database/Project_Id_" + SelectedProjectToDownload.PID).mkdirs();
		new File(PathProjectFiles + "/Photos/Project_Id_" + SelectedProjectToDownload.PID).mkdirs();
	}

	/** Points PathFileDbQCop at the project's DB and creates every project table missing there. */
	public static void createAllTablesIfNotCreated(Activity activity, int pid) {
		// Builds the same path as PathProjectDbQCop at login and leaves PathFileDbQCop pointing
		// there on return.
		PathFileDbQCop = PathProjectFiles + "/Database/Project_Id_" + pid + "/" + DBNAME;
		QCSQLiteDB sqLiteDB = new QCSQLiteDB(activity);
		SQLiteDatabase db = sqLiteDB.getWritableDatabase();

		tblBoqUser.createTableIfDoesNotExist(db);
		tblCompany.createTableIfDoesNotExist(db);
		tblPackage.createTableIfDoesNotExist(db);
		tblActivity.createTableIfDoesNotExist(db);
		tblSubActivity.createTableIfDoesNotExist(db);
		tblBoqMileStone.createTableIfDoesNotExist(db);
		tblBoqMileStoneSub.createTableIfDoesNotExist(db);
		tblLevelPhase.createTableIfDoesNotExist(db);
		tblLevel1.createTableIfDoesNotExist(db);
		tblLevel2.createTableIfDoesNotExist(db);
		tblLevel3.createTableIfDoesNotExist(db);
		tblLevel4.createTableIfDoesNotExist(db);
		tblLevel5.createTableIfDoesNotExist(db);
		tblLevel6.createTableIfDoesNotExist(db);
		tblBoqSet.createTableIfDoesNotExist(db);
		tblBoqRaSet.createTableIfDoesNotExist(db);
		tblBoqWorkOrder.createTableIfDoesNotExist(db);
		tblBoqMapping.CreateTableIfDoesNotExist(db);
		tblBoqSubMileMapping.CreateTableIfDoesNotExist(db);
		tblActivityRegister.CreateTableIfDoesNotExist(db);
		tblActAuditTrail.createTableIfDoesNotExist(db);
		tblBoqMileStoneRegister.CreateTableIfDoesNotExist(db);
		tblBoqMileStoneRegisterAuditTrail.createTableIfDoesNotExist(db);
		tblPivotActImage.createTableIfDoesNotExist(db);
		tblLocalMaxIDs.createTableIfDoesNotExist(db);
		tblRFIWorkMain.CreateTableIfDoesNotExist(db);
		tblRFIWorkMainAuditTrail.CreateTableIfDoesNotExist(db);
		tblRFIWorkMain_Online.CreateTableIfDoesNotExist(db);
		tblPivotRfiImage.createTableIfDoesNotExist(db);
		tblNcWorkMain.createTableIfDoesNotExist(db);
		tblPivotNcImage.createTableIfDoesNotExist(db);
		tblDefects.createTableIfDoesNotExist(db);
		tblQaWorkMain.createTableIfDoesNotExist(db);
		tblHsWorkMain.createTableIfDoesNotExist(db);

		sqLiteDB.close();
	}

	/** Shows msg with an OK button; may be called from any thread. */
	public static void ShowInformationMessage(final Activity activity, final String msg) {
		// Posted to the UI thread because the dialog must be built there, so worker threads such
		// as the sync can call this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null listener makes OK just dismiss the dialog.
				new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void ShowNoInternetMessage(Activity activity) {
		ShowInformationMessage(activity, "Unable to connect to the central server. Please check your internet connection.");
	}

	public static void setChildrenEnableDisable(View view, boolean enabled) {
		// Recurses through every descendant, so one call on a root view enables or disables a
		// whole form.
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setChildrenEnableDisable(group.getChildAt(i), enabled);
			}
		}
	}

	/** Sets SelectedLevel to the non-empty names joined with "->". */
	public static void UpdateSelectedLocationNew(String phase, String level1, String level2, String level3,
			String level4, String level5) {
		StringBuilder location = new StringBuilder();
		// Example: "Phase 1", "Tower A", "", null, "Floor 3", "" gives "Phase 1->Tower A->Floor
		// 3"; all empty or null gives "".
		for (String name : new String[] { phase, level1, level2, level3, level4, level5 }) {
			if (name != null && name.length() > 0) {
				if (location.length() > 0)
					location.append("->");
				location.append(name);
			}
		}
		SelectedLevel = location.toString();
	}
}
