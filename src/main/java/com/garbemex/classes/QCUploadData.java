/*
 * Sends locally pending BoQ work from the device's SQLite project database to a remote SQL Server
 * over JDBC, and activity photos over FTP, then starts a download when the upload succeeds. The
 * constructor shows a progress dialog. UploadBeforeDownload or uploadAllData then starts
 * QCUploadFilesAsyncTask. Its doInBackground connects and checks that the user is still Active and
 * that the app and server versions match. It then inserts new rows, updates modified rows, uploads
 * audit trails and finally photos, marking each row as uploaded locally once the server accepts
 * it. The integer result (1, 0, -1 or -2) reaches Done on the UI thread, which shows a message or
 * calls QCDownloadData. TotalRec, TotalUploaded and _Section are shared between the worker and
 * Done, and the global QCHelper.PathFileDbQCop must point at the right SQLite file before any
 * local table is opened.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblActAuditTrail;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegister;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegisterAuditTrail;
import com.garbemex.tables.tblBoqMileStoneRegisterAuditTrailArrayList;
import com.garbemex.tables.tblDefects;
import com.garbemex.tables.tblHsWorkMain;
import com.garbemex.tables.tblHsWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblProgressActivityRegister;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblUsers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class QCUploadData {

	/**
	 * Supplies the context for the local tables, the progress dialog and the messages shown by
	 * Done.
	 */
	private Activity _activity;
	/**
	 * Created and shown by the constructor and dismissed by Done; its maximum of 100 makes every
	 * publishProgress value a percentage.
	 */
	private ProgressDialog _ProgressDialog;
	/**
	 * Read by ShowCustomProgress on each progress update, so a new text must be set before the
	 * publishProgress call that should display it.
	 */
	private String _ProgMsg;
	/**
	 * Decides in Done whether a successful upload continues with DownloadWithOptions (true) or
	 * DownloadData (false).
	 */
	private boolean _FromDownload = false;
	/**
	 * Project chosen by UploadBeforeDownload; Done copies it to QCHelper.SelectedProjectToDownload
	 * before downloading.
	 */
	private tblProject _Project;
	/**
	 * These four flags are passed unchanged, in declaration order, to startDownloadFromSync by
	 * DownloadWithOptions.
	 */
	private boolean _isDownloadUsersProjectCompanyInfo = false;
	private boolean _isDownloadCheckListInfo = false;
	private boolean _isDownloadLevelsInfo = false;
	private boolean _isDownloadInspInfo = false;
	/**
	 * Name of the table currently being uploaded. It stays empty until the BoQ section starts, so
	 * Done treats a failure with an empty section as a connection problem rather than a partial
	 * sync.
	 */
	private String _Section = "";
	/**
	 * TotalRec is filled by FindTotalRecs before anything is sent; TotalUploaded grows by one for
	 * each row the server accepts, and Done reports the difference as pending.
	 */
	private int TotalRec = 0;
	private int TotalUploaded = 0;

	/**
	 * Shows the dialog at once, so this must be built on a thread that can show UI, before either
	 * upload method is called.
	 */
	public QCUploadData(Activity activity) {
		_activity = activity;

		_ProgressDialog = new ProgressDialog(_activity);
		_ProgressDialog.setTitle("QCop");
		_ProgMsg = "Uploads are in progress... please wait!";
		_ProgressDialog.setMessage("Uploads are in progress... please wait!");
		_ProgressDialog.setIndeterminate(false);
		_ProgressDialog.setMax(100);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_ProgressDialog.setCancelable(false);
		_ProgressDialog.show();
	}

	/**
	 * Stores the download choices for use after a successful upload and then starts the background
	 * task. The Boolean arguments are unboxed into boolean fields, so a null argument throws
	 * NullPointerException here.
	 */
	public void UploadBeforeDownload(tblProject prj,
			Boolean isDownloadUsersProjectCompanyInfo,
			Boolean isDownloadCheckListInfo, Boolean isDownloadLevelsInfo,
			Boolean isDownloadInspInfo) {
		_FromDownload = true;
		_Project = prj;
		_isDownloadUsersProjectCompanyInfo = isDownloadUsersProjectCompanyInfo;
		_isDownloadCheckListInfo = isDownloadCheckListInfo;
		_isDownloadLevelsInfo = isDownloadLevelsInfo;
		_isDownloadInspInfo = isDownloadInspInfo;

		// The empty string argument is ignored by doInBackground.
		new QCUploadFilesAsyncTask().execute("");
	}

	/**
	 * Clears _FromDownload so that, on success, Done calls DownloadData unless
	 * QCHelper.FrmAutoUpload is set.
	 */
	public void uploadAllData() {
		_FromDownload = false;
		new QCUploadFilesAsyncTask().execute("");
	}

	/**
	 * Replaces every space with 'T', turning a "yyyy-MM-dd HH:mm:ss" text into
	 * "yyyy-MM-ddTHH:mm:ss" before it goes into an SQL date literal. A null input throws
	 * NullPointerException.
	 */
	private String getDateWithT(String strDate) {
		return strDate.replace(' ', 'T');
	}

	/**
	 * Only swaps slashes for hyphens, so "dd/MM/yyyy" becomes "dd-MM-yyyy"; no 'T' is added.
	 */
	private String getExpDateWithT(String strDate) {
		return strDate.replace('/', '-');
	}

	/**
	 * String parameters are ignored, progress values are percentages for the dialog, and the
	 * Integer result is the status code that Done interprets.
	 */
	public class QCUploadFilesAsyncTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			
		}

		/* Uploads pending records in background thread */
		@Override
		protected Integer doInBackground(String... strings) {
			// Declared outside the try so the finally block can close it on every exit path.
			Connection conn = null;
			try {
				// Moves the bar off zero before the connection attempt, which can take a while.
				publishProgress(2);
				try {
					// Loads the jTDS driver by name so DriverManager can find it. Any failure
					// here, or in getConnection, returns 0 while _Section is still empty, which
					// Done reports as a missing internet connection.
					Class.forName("net.sourceforge.jtds.jdbc.Driver")
							.newInstance();
					conn = DriverManager.getConnection(
							QCHelper.GetSQLServerConnectionString());
				} catch (Exception e) {
					return 0;
				}

				 SQLiteDatabase dbMaster = null;
				String sql = "";
				
				// This single Statement is reused for the verify query, the version query and
				// every plain INSERT and UPDATE below.
				Statement stmt = conn.createStatement();

				// Counts pending rows before any upload changes them. A SQLException here reaches
				// the outer catch and the task returns 0.
				FindTotalRecs();

				try {
					// Reads the active user's server row. If its status is anything other than
					// exactly "Active", the user record is written to the master database, local
					// settings are wiped and the task returns -1. Any exception in this block also
					// returns -1, including a failed query or a null Active value.
					ResultSet resultsVerify = stmt
							.executeQuery("SELECT * FROM tblUsers WHERE UID="
									+ QCHelper.ActiveUser.uid);

					while (resultsVerify.next()) {
						tblUsers user = new tblUsers();
						user.UpdateValuesFromDB(resultsVerify);

						if(!user.Active.equals("Active"))
						{
							// QCSQLiteDB opens the file named by this global, so it must point at
							// the master database before the writable database is requested.
							QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
							dbMaster = new QCSQLiteDB(_activity.getApplicationContext()).getWritableDatabase();
							user.UpdateUsrValues(dbMaster);
							
							tblSettingsLocal stg = new tblSettingsLocal();
							stg.deleteAllData(dbMaster);//To clear Settings from the mobile
							
							if(dbMaster.isOpen()){
								dbMaster.close();
							}
							
							Toast
							.makeText(
									_activity,
									"Authorization failed. Please contact Admin",
									Toast.LENGTH_SHORT).show();
							
							return -1;
						}
					}
				} catch (Exception e) {
					return -1;
				}
				
				//Check Verison
				try {
					// Compares the server's version with the app's. If several rows exist, the
					// last one read decides, and a mismatch returns -2 so Done asks for an update.
					ResultSet resultsVerify = stmt
							.executeQuery("Select Version From tblVersion");
					String verApp = QCHelper.Version;
					String verDB = "";

					while (resultsVerify.next()) {
						verDB = resultsVerify.getString("Version");
					}

					if (!verDB.equals(verApp)) {
						return -2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return 0;
				}
				//End Check Verison

				long UID = QCHelper.ActiveUser.uid;
				int TabID = QCHelper.Settings.TabID;
				String AppVersion = QCHelper.Version;
				int PrjID = QCHelper.ActiveProject.PID;
				String DateTimeWithT = getDateWithT(QCHelper.GetCurrentDateTime());

				// From here on, local tables open the project database rather than the master one.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

				// Only the "BoQ" and "ALL" sync modes upload anything. Any other mode skips
				// straight to the success path and returns 1 without sending rows.
				if (QCHelper.SyncMod.equals("BoQ")
						|| QCHelper.SyncMod.equals("ALL")) {
					//tblActivityRegister
					_ProgMsg = "Uploading BoQ Inspections..";
					publishProgress(5);

					_Section = "tblActivityRegister";
					// Sends register rows flagged as new. INSERT ... SELECT with a bare value list
					// inserts exactly one row per statement. Text columns are quoted with
					// apostrophes doubled, numbers are concatenated as they are, and dates get the
					// 'T' separator.
					try {
						QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
						tblActivityRegisterArrayList tblActReg = new tblActivityRegisterArrayList(
								_activity.getApplicationContext());
						tblActReg.open();
						tblActReg.QuerySelectAllNewRecordsAreYes();

						// For each row: execute on the server, mark it uploaded locally, write a
						// local audit row, then count it. A server failure returns 0 before
						// marking, so that row stays pending and is sent again on the next run.
						for (tblActivityRegister actReg : tblActReg) {
							sql = "";
							try {
								sql = "INSERT INTO tblActivityRegister (ActID, PrjID, PDA_ID,SetId,PhaseID, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, PackageID, ActivityID, SubActivityID, Notes,NotesChecker, BoqTotal, BoqConsumed,OrigDate,RaisedBy, ChkdUser, ChkdDate, ContractorID, BoqTarget, Status,IntimatedTo,NextActionBy,RaNo)SELECT "
										+ actReg.ActID
										+ ","
										+ actReg.PrjID
										+ ","
										+ actReg.PDA_ID
										+ ","
										+ actReg.SetID
										+ ","
										+ actReg.PhaseID
										+ ","
										+ actReg.Level1ID
										+ ","
										+ actReg.Level2ID
										+ ","
										+ actReg.Level3ID
										+ ","
										+ actReg.Level4ID
										+ ","
										+ actReg.Level5ID 
										+ ","
										+ actReg.Level6ID 
										+ ","
										+ actReg.PackageID
										+ ","
										+ actReg.ActivityID
										+ ","
										+ actReg.SubActivityID
										+ ",'"
										+ ReplaceApostrophe(actReg.Notes)
										+ "','"
										+ ReplaceApostrophe(actReg.NotesChecker)
										+ "',"
										+ actReg.BoqTotal
										+ ","
										+ actReg.BoqConsumed
										+ ",'"
										+ getDateWithT(actReg.OrigDate)
										+ "',"
										+ actReg.RaisedBy
										+ ","
										+ actReg.ChkdUser
										+ ",'"
										+ getDateWithT(actReg.ChkdDate)
										+ "',"
										+ actReg.ContractorID
										+ ","
										+ actReg.BoqTarget
										+ ",'"
										+ actReg.Status
										+ "',"
										+actReg.IntimatedTo
										+ ",'"
										+actReg.NextActionBy
										+ "',"
										+ actReg.RaNo;

								stmt.execute(sql);
								tblActReg.MarkAsUploaded(actReg.ActID);
								// The audit row written here is itself pending, and the audit
								// trail section later in this same run uploads it; FindTotalRecs
								// counts register rows twice for this reason.
								AddAuditTrail(actReg);
								TotalUploaded++;
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						tblActReg.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblActivityRegister

					//tblBoqMileStoneRegister
					_Section = "tblBoqMileStoneRegister";
				// Same flow as the activity inserts, for milestone rows flagged as new and keyed
				// by MileID.
				try {
						QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
						tblBoqMileStoneRegisterArrayList tblBoqMileStoneReg = new tblBoqMileStoneRegisterArrayList(
								_activity.getApplicationContext());
						tblBoqMileStoneReg.open();
						tblBoqMileStoneReg.QuerySelectAllNewRecordsAreYes();

						for (tblBoqMileStoneRegister boqMileStoneReg : tblBoqMileStoneReg) {
							sql = "";
							try {
								sql = "INSERT INTO tblBoqMileStoneRegister (MileID, PrjID, TabID,SetId,PhaseID, Level1ID, Level2ID, Level3ID, PackageID, ActivityID, SubActivityID,MilestoneID,SubMilestoneID, Notes,NotesChecker, QtyTotal, QtyConsumed,OrigDate,RaisedBy, ChkdUser, ChkdDate, BoqTarget, Status,IntimatedTo,NextActionBy,RaNo)SELECT "
										+ boqMileStoneReg.MileID
										+ ","
										+ boqMileStoneReg.PrjID
										+ ","
										+ boqMileStoneReg.TabID
										+ ","
										+ boqMileStoneReg.SetID										
										+ ","
										+ boqMileStoneReg.PhaseID										
										+ ","
										+ boqMileStoneReg.Level1ID
										+ ","
										+ boqMileStoneReg.Level2ID
										+ ","
										+ boqMileStoneReg.Level3ID
										+ ","
										+ boqMileStoneReg.PackageID										
										+ ","
										+ boqMileStoneReg.ActivityID									
										+ ","
										+ boqMileStoneReg.SubActivityID									
										+ ","
										+ boqMileStoneReg.MilestoneID
										+ ","
										+ boqMileStoneReg.SubMilestoneID										
										+ ",'"
										+ ReplaceApostrophe(boqMileStoneReg.Notes)
										+ "','"
										+ ReplaceApostrophe(boqMileStoneReg.NotesChecker)
										+ "',"
										+ boqMileStoneReg.QtyTotal
										+ ","
										+ boqMileStoneReg.QtyConsumed
										+ ",'"
										+ getDateWithT(boqMileStoneReg.OrigDate)
										+ "',"
										+ boqMileStoneReg.RaisedBy
										+ ","
										+ boqMileStoneReg.ChkdUser
										+ ",'"
										+ getDateWithT(boqMileStoneReg.ChkdDate)
										+ "',"
										+ boqMileStoneReg.BoqTarget
										+ ",'"
										+ boqMileStoneReg.Status
										+ "',"
										+ boqMileStoneReg.IntimatedTo
										+ ",'"
										+ boqMileStoneReg.NextActionBy
										+ "',"
										+ boqMileStoneReg.RaNo;

								stmt.execute(sql);
								tblBoqMileStoneReg.MarkAsUploaded(boqMileStoneReg.MileID);
								AddAuditTrail(boqMileStoneReg);
								TotalUploaded++;
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						tblBoqMileStoneReg.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblBoqMileStoneRegister

					//tblActivityRegister
					_Section = "tblActivityRegister";
					// Sends register rows flagged as modified as UPDATE statements. An empty
					// string from the builder means it failed, so that row is skipped and stays
					// pending without stopping the task.
					try {						
						tblActivityRegisterArrayList tblActReg = new tblActivityRegisterArrayList(
								_activity.getApplicationContext());
						tblActReg.open();
						tblActReg.QuerySelectAllModifiedsAreYes();

						for (tblActivityRegister actReg : tblActReg) {
							sql = "";
							try {
								sql = getUpdateStatementForTblActRegister(actReg);
								if (!sql.equals(""))
								{
									try {
										// The builder leaves one '?' for BoqUnit, so a
										// PreparedStatement is needed here to bind it as parameter
										// 1.
										PreparedStatement ps = conn.prepareStatement(sql);
										ps.setString(1, actReg.BoqUnit);
										ps.execute();
										tblActReg.MarkAsUploaded(actReg.ActID);	
										AddAuditTrail(actReg);
										TotalUploaded++;
									} catch (Exception e1) {
										return 0;
									}									
								}
								
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						tblActReg.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblActivityRegister	

					//tblBoqMileStoneRegister
					_Section = "tblBoqMileStoneRegister";
				// Modified milestone rows; their UPDATE text has no placeholder, so the shared
				// Statement runs it directly.
				try {						
						tblBoqMileStoneRegisterArrayList tblBoqMileStoneReg = new tblBoqMileStoneRegisterArrayList(
								_activity.getApplicationContext());
						tblBoqMileStoneReg.open();
						tblBoqMileStoneReg.QuerySelectAllModifiedsAreYes();

						for (tblBoqMileStoneRegister boqMileStoneReg : tblBoqMileStoneReg) {
							sql = "";
							try {
								sql = getUpdateStatementForTblBoqMileStoneRegister(boqMileStoneReg);
								if (!sql.equals(""))
								{
									try {
										stmt.execute(sql);
										tblBoqMileStoneReg.MarkAsUploaded(boqMileStoneReg.MileID);
										AddAuditTrail(boqMileStoneReg);
										TotalUploaded++;
									} catch (Exception e1) {
										return 0;
									}									
								}
								
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						tblBoqMileStoneReg.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblBoqMileStoneRegister	

					//tblActAuditTrail					
					publishProgress(80);
					_Section = "AuditTrail";
					try {
						tblActAuditTrailArrayList actAudits = new tblActAuditTrailArrayList(
								_activity.getApplicationContext());
						actAudits.open();

						// A failing query here is only logged; the loop then runs over whatever
						// the list holds, and the task does not abort.
						try {
							actAudits.querySelectAllNewRecordsAreYes();	
						} catch (Exception e) {
							e.printStackTrace();
						}						

						for (tblActAuditTrail actAudit : actAudits) {
							sql = "";
							try {
								// Uploads activity audit rows, including those added by
								// AddAuditTrail earlier in this run, each with its own Audit_ID.
								sql = "INSERT INTO tblActAuditTrail (Audit_ID, ActID, PrjID, "
										+ "PDA_ID,SetId,PhaseId, Level1ID, Level2ID, Level3ID, Level4ID, Level5ID, Level6ID, "
										+ "PackageID, ActivityID, SubActivityID, Notes, NotesChecker,OrigDate, "
										+ "BoqTotal, BoqConsumed,ChkdDate, ChkdUser, ContractorID, Status,RaNo)SELECT "
										+ actAudit.Audit_ID
										+ ","
										+ actAudit.ActID
										+ ","
										+ actAudit.PrjID
										+ ","
										+ actAudit.PDA_ID
										+ ","
										+ actAudit.SetID
										+ ","
										+ actAudit.PhaseID 
										+ ","
										+ actAudit.Level1ID
										+ ","
										+ actAudit.Level2ID
										+ ","
										+ actAudit.Level3ID
										+ ","
										+ actAudit.Level4ID
										+ ","
										+ actAudit.Level5ID
										+ ","
										+ actAudit.Level6ID
										+ ","
										+ actAudit.PackageID
										+ ","
										+ actAudit.ActivityID
										+ ","
										+ actAudit.SubActivityID
										+ ",'"
										+ ReplaceApostrophe(actAudit.Notes)
										+ "','"
										+ ReplaceApostrophe(actAudit.NotesChecker) 
										+ "','"
										+ getDateWithT(actAudit.OrigDate)
										+ "',"
										+ actAudit.BoqTotal
										+ ","
										+ actAudit.BoqConsumed
										+ ",'"
										+ getDateWithT(actAudit.ChkdDate)
										+ "',"
										+ actAudit.ChkdUser
										+ ","
										+ actAudit.ContractorID 
										+ ",'"
										+ actAudit.Status
										+ "',"
										+actAudit.RaNo;

								stmt.execute(sql);
								// Marks the uploaded audit rows by their ActID.
								actAudits.MarkAsUploaded(actAudit.ActID);
								TotalUploaded++;
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						actAudits.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblActAuditTrail		

					//tblBoqMileStoneRegisterAuditTrail		
					_Section = "BoqMileAuditTrail";
					try {
						tblBoqMileStoneRegisterAuditTrailArrayList tblMileAudit = new tblBoqMileStoneRegisterAuditTrailArrayList(
								_activity.getApplicationContext());
						tblMileAudit.open();

						try {
							// As with the activity audits, a failed query is only logged.
							tblMileAudit.querySelectAllNewRecordsAreYes();	
						} catch (Exception e) {
							e.printStackTrace();
						}						

						for (tblBoqMileStoneRegisterAuditTrail mileAudit : tblMileAudit) {
							sql = "";
							try {
								sql = "INSERT INTO tblBoqMileStoneRegisterAuditTrail (Audit_ID, MileID, PrjID, "
										+ "TabID,SetId,PhaseId, Level1ID, Level2ID, Level3ID, PackageID, ActivityID, SubActivityID,MilestoneID,"
										+ "SubMilestoneID, Notes, NotesChecker, QtyTotal, "
										+ "QtyConsumed,OrigDate,ChkdDate, ChkdUser, Status,RaNo)SELECT "
										+ mileAudit.Audit_ID
										+ ","
										+ mileAudit.MileID
										+ ","
										+ mileAudit.PrjID
										+ ","
										+ mileAudit.TabID
										+ ","
										+ mileAudit.SetID
										+ ","
										+ mileAudit.PhaseID 
										+ ","
										+ mileAudit.Level1ID
										+ ","
										+ mileAudit.Level2ID
										+ ","
										+ mileAudit.Level3ID								
										+ ","
										+ mileAudit.PackageID									
										+ ","
										+ mileAudit.ActivityID									
										+ ","
										+ mileAudit.SubActivityID										
										+ ","
										+ mileAudit.MilestoneID
										+ ","
										+ mileAudit.SubMilestoneID
										+ ",'"
										+ ReplaceApostrophe(mileAudit.Notes)
										+ "','"
										+ ReplaceApostrophe(mileAudit.NotesChecker) 
										+ "',"
										+ mileAudit.QtyTotal
										+ ","										
										+ mileAudit.QtyConsumed
										+ ",'"
										+ getDateWithT(mileAudit.OrigDate)
										+ "','"
										+ getDateWithT(mileAudit.ChkdDate)
										+ "',"
										+ mileAudit.ChkdUser
										+ ",'"
										+ mileAudit.Status
										+ "',"
										+mileAudit.RaNo;

								stmt.execute(sql);
								// Marks by MileID after the server insert succeeds.
								tblMileAudit.MarkAsUploaded(mileAudit.MileID);
								TotalUploaded++;
							} catch (Exception e1) {
								e1.printStackTrace();
								return 0;
							}
						}

						tblMileAudit.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					//tblBoqMileStoneRegisterAuditTrail		

					// tblPivotActImage
					_ProgMsg = "Uploading Activity Photos...";
					// The bar is set to 90 and then restarts from the first image's share, as the
					// image loop overwrites it.
					publishProgress(90);
					_Section = "Photos";
					try {
						tblPivotActImageArrayList arrImages = new tblPivotActImageArrayList(
								_activity.getApplicationContext());
						arrImages.open();
						arrImages.querySelectAllNewRecordsAreYes();

						if (arrImages.size() > 0) {
							// Integer division gives each image an equal share. For example, 3
							// images give 33 each, so the bar shows 33, 66 and 99; with more than
							// 100 images the share is 0.
							int maxPrg = 100 / arrImages.size();
							int prgValue = 0;

							FTPClient ftp = new FTPClient();
							try {
								// If the FTP login fails, the loop is skipped and all images stay
								// pending, but the task still goes on to report success.
								Boolean success = connectToFTP(ftp);
								if (success) {
									for (tblPivotActImage pImage : arrImages) {
										prgValue += maxPrg;

										publishProgress(prgValue);

										// A false result, for example when the local file is
										// missing, means no server row is inserted and the image
										// is not marked, so it is retried next time and not
										// counted.
										success = uploadFile(ftp,pImage.ImageName);
										if (success) {
											sql = "";
											try {
												sql = "INSERT INTO tblPivotActImage (ImageID, ActID, PrjID, TabID, "
														+ "ImageName, AuditTrail_ID)SELECT "
														+ pImage.ImageID
														+ ","
														+ pImage.ActID
														+ ","
														+ pImage.PrjID
														+ ","
														+ pImage.TabID
														+ ",'"
														+ pImage.ImageName
														+ "',"
														+ pImage.AuditTrail_ID;

												stmt.execute(sql);
												arrImages
														.MarkAsUploaded(pImage.ActID);
												TotalUploaded++;
											} catch (Exception e1) {
												e1.printStackTrace();
												return 0;
											}										
										}
									}
								} 
							} catch (Exception e) {
								return 0;
							} finally {
								// Runs after every path through the try, including the early
								// return 0, so the FTP session always ends.
								ftp.disconnect();
							}

						}

						arrImages.close();
					} catch (Exception e) {
						e.printStackTrace();
						return 0;
					}
					// tblPivotActImage
				}

				// Closing here and again in the finally block is harmless, because JDBC makes
				// close on an already closed Connection a no-op.
				conn.close();

				// Shows 100 with the success text before returning 1; Done dismisses the dialog
				// again.
				_ProgMsg="Success!!";
				publishProgress(100);
				_ProgressDialog.dismiss();
				return 1;
			} catch (Exception e) {
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception err) {
						err.printStackTrace();
					}
				}
			}
			return 0;
		}

		/* Updating Progress Bar Dialog */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Set progress percentage
			ShowCustomProgress(progress[0]);
		}

		/* After Completing background task Dismiss Progress Bar Dialog */
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the UI thread with the status code from doInBackground.
			Done(result);
		}

		/**
		 * Builds an UPDATE for one QA main row keyed by PrjID, TabID and MainID. A closed row also
		 * writes CloseDate but no NextActionBy; an open row writes NextActionBy from
		 * GetNextActionBy. Both reset MailSent to 'N' and stamp LastTabAction with the current
		 * time. Any exception, such as a null text field reaching ReplaceApostrophe, returns an
		 * empty string.
		 */
		public String getUpdateSqlForTblQaWorkMain(tblQaWorkMain obj)
				throws SQLException {
			String sql = "";

			try {
				if (obj.CloseDate != null) {
					sql = "UPDATE tblQaWorkMain\n"
							+ "SET Location1='"
							+ ReplaceApostrophe(obj.Location1) + "',ChkdBy="
							+ obj.ChkdBy + ",Cycle=" + obj.Cycle
							+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
							+ "',CloseDate='" + getDateWithT(obj.CloseDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status + "',DwgNo='" + obj.DwgNo
							+ "',WI_Spec='" + obj.WI_Spec
							+ "',MailSent='N',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',IntimatedTo="+obj.IntimatedTo+""
							+ "\n"
							+ "WHERE PrjID=" + obj.PrjID + " AND TabID="
							+ obj.TabID + " AND MainID=" + obj.MainID + ";";
				} else {
					sql = "UPDATE tblQaWorkMain\n"
							+ "SET Location1='"
							+ ReplaceApostrophe(obj.Location1) + "',ChkdBy="
							+ obj.ChkdBy + ",Cycle=" + obj.Cycle
							+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status + "',DwgNo='" + obj.DwgNo
							+ "',WI_Spec='" + obj.WI_Spec
							+ "',IntimatedTo="+obj.IntimatedTo+",MailSent='N',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',NextActionBy='" + GetNextActionBy() + "' \n"
							+ "WHERE PrjID=" + obj.PrjID + " AND TabID="
							+ obj.TabID + " AND MainID=" + obj.MainID + ";";
				}
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;
		}

		/**
		 * Same two shapes as the QA builder, without DwgNo and WI_Spec, keyed by PrjID, TabID and
		 * MainID; on an exception it returns an empty string.
		 */
		public String getUpdateSqlForTblHsWorkMain(tblHsWorkMain obj)
				throws SQLException {
			String sql = "";

			try {
				if (obj.CloseDate != null) {
					sql = "UPDATE tblHsWorkMain\n"
							+ "SET Location1='"
							+ ReplaceApostrophe(obj.Location1) + "',ChkdBy="
							+ obj.ChkdBy + ",Cycle=" + obj.Cycle
							+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
							+ "',CloseDate='" + getDateWithT(obj.CloseDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status + "',MailSent='N',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',IntimatedTo="+obj.IntimatedTo+""
							+ "\n"
							+ "WHERE PrjID=" + obj.PrjID + " AND TabID="
							+ obj.TabID + " AND MainID=" + obj.MainID + ";";
				} else {
					sql = "UPDATE tblHsWorkMain\n"
							+ "SET Location1='"
							+ ReplaceApostrophe(obj.Location1) + "',ChkdBy="
							+ obj.ChkdBy + ",Cycle=" + obj.Cycle
							+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status+ "',IntimatedTo="+obj.IntimatedTo
							+ ",MailSent='N',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',NextActionBy='" + GetNextActionBy() + "' \n"
							+ "WHERE PrjID=" + obj.PrjID + " AND TabID="
							+ obj.TabID + " AND MainID=" + obj.MainID + ";";
				}
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;
		}

		/**
		 * Writes to tblObsWorkMain from a tblNcWorkMain object. The closed form updates notes,
		 * root cause and actions with CloseDate. The open form also writes CategoryID, GroupID,
		 * Observation and NextActionBy from GetNextActionBy_Obs. Both forms write ReAssignedTo and
		 * IntimatedTo.
		 */
		public String getUpdateSqlForTblObsWorkMain(tblNcWorkMain obj)
				throws SQLException {
			String sql = "";

			try {
				if (obj.CloseDate != null) {
					sql = "UPDATE tblObsWorkMain\n" + "SET ChkdBy="
							+ obj.ChkdBy + ",ChkdDate='"
							+ getDateWithT(obj.ChkdDate) + "',CloseDate='"
							+ getDateWithT(obj.CloseDate) + "',Notes='"
							+ ReplaceApostrophe(obj.Notes) + "',RootCause='"
							+ ReplaceApostrophe(obj.RootCause)
							+ "',CorrectiveAction='"
							+ ReplaceApostrophe(obj.CorrectiveAction)
							+ "',PreventiveAction='"
							+ ReplaceApostrophe(obj.PreventiveAction)
							+ "',Status='" + obj.Status
							+ "',MailSent='N',IntimatedTo="+obj.IntimatedTo+""
							+ ",Contractor=" + obj.Contractor
							+ ",LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',ReAssignedTo="+obj.ReAssignedTo+""
							+ "\n" + "WHERE PrjID=" + obj.PrjID
							+ " AND TabID=" + obj.TabID + " AND MainID="
							+ obj.MainID + ";";
				} else {
					sql = "UPDATE tblObsWorkMain\n" + "SET ChkdBy="
							+ obj.ChkdBy + ",ChkdDate='"
							+ getDateWithT(obj.ChkdDate) + "',CategoryID="
							+ obj.CategoryID + ",GroupID=" + obj.GroupID
							+ ",Observation='" + ReplaceApostrophe(obj.Observation)
							+ "',"
							+ "Notes='" + ReplaceApostrophe(obj.Notes.toString())
							+ "',RootCause='"
							+ ReplaceApostrophe(obj.RootCause.toString())
							+ "',CorrectiveAction='"
							+ ReplaceApostrophe(obj.CorrectiveAction.toString())
							+ "',PreventiveAction='"
							+ ReplaceApostrophe(obj.PreventiveAction.toString())
							+ "',Status='" + obj.Status
							+ "',IntimatedTo="+obj.IntimatedTo+",ReAssignedTo="+ obj.ReAssignedTo
							+ ",Contractor=" + obj.Contractor + ""
							+ ",MailSent='N',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
							+ "',NextActionBy='" + GetNextActionBy_Obs() + "' \n"
							+ "WHERE PrjID=" + obj.PrjID + " AND TabID="
							+ obj.TabID + " AND MainID=" + obj.MainID + ";";
				}
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;
		}

		/**
		 * Returns SQL with one '?' for BoqUnit, which the caller must bind at index 1. TabID is
		 * set from PDA_ID. The closed form sets Closed='Y' and CloseDate, and only touches rows
		 * whose RaNo belongs to an RA set of the project with QS_Checked='N'. The open form has no
		 * RA restriction.
		 */
		public String getUpdateStatementForTblActRegister(
				tblActivityRegister obj) throws SQLException {

			String sql = "";

			try {
				if (obj.CloseDate != null) {
					sql = "UPDATE tblActivityRegister SET ChkdUser="
							+ obj.ChkdUser + ",ChkdDate='"
							+ getDateWithT(obj.ChkdDate) + "',CloseDate='"
							+ getDateWithT(obj.CloseDate) + "',Closed='Y'"
							+ ",Status='" + obj.Status + "',NextActionBy='" + obj.NextActionBy + "'"
							+ ",Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',NotesChecker='"
							+ ReplaceApostrophe(obj.NotesChecker) + "',TabID="
							+ obj.PDA_ID + ""
							+ ",BoqTotal=" + obj.BoqTotal										
							+ ",RaNo="+obj.RaNo
							+ ",BoqConsumed="+obj.BoqConsumed
							+ ",BoqUnit=? " 
							+ " WHERE PrjID=" + obj.PrjID
							+ "AND ActID=" + obj.ActID 
							+ "AND PDA_ID=" + obj.PDA_ID 	
							+ " AND RaNo IN (Select RaNo From tblBoqRaSet Where PrjID="+obj.PrjID+" And QS_Checked='N') ;";
				} else {
					sql = "UPDATE tblActivityRegister SET Status='" + obj.Status
							+ "',ChkdUser=" + obj.ChkdUser + ",ChkdDate='"
							+ getDateWithT(obj.ChkdDate) + "',Notes='"
							+ ReplaceApostrophe(obj.Notes) + "',NotesChecker='"
							+ ReplaceApostrophe(obj.NotesChecker) + "',TabID="
							+ obj.PDA_ID + ""
							+ ",BoqTotal=" + obj.BoqTotal										
							+ ",BoqConsumed=" + obj.BoqConsumed 
							+ ",RaNo="+obj.RaNo
							+ ",NextActionBy='" + obj.NextActionBy  + "'" 
							+ ",BoqUnit=? " 
							+ " WHERE PrjID=" + obj.PrjID
							+ "AND ActID=" + obj.ActID 
							+ "AND PDA_ID=" + obj.PDA_ID;
				}
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;
		}

		/**
		 * One form only, whether or not the row is closed. TabID appears in both SET and WHERE, so
		 * it selects the row and is written back unchanged.
		 */
		public String getUpdateStatementForTblBoqMileStoneRegister(
				tblBoqMileStoneRegister obj) throws SQLException {

			String sql = "";

			try {
				
				sql = "UPDATE tblBoqMileStoneRegister SET Status='" + obj.Status
						+ "',ChkdUser=" + obj.ChkdUser + ",ChkdDate='"
						+ getDateWithT(obj.ChkdDate) + "',Notes='"
						+ ReplaceApostrophe(obj.Notes) + "',NotesChecker='"
						+ ReplaceApostrophe(obj.NotesChecker) + "',TabID="
						+ obj.TabID + ""
						+ ",QtyTotal=" + obj.QtyTotal									
						+ ",RaNo="+obj.RaNo
						+ ",NextActionBy='" + obj.NextActionBy  + "'" 
						+ ",QtyConsumed=" + obj.QtyConsumed 
						+ " WHERE PrjID=" + obj.PrjID
						+ " AND MileID=" + obj.MileID 
						+ " AND TabID=" + obj.TabID;
				
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;
		}

		/**
		 * Unlike most builders, this one catches nothing, so a null text field raises an exception
		 * in the caller. The closed form also sets Closed='Y' and CloseDate; both forms write
		 * ExpDate through getDateWithT.
		 */
		public String getUpdateStatementForTblProgressActRegister(
				tblProgressActivityRegister obj) throws SQLException {

			String sql = "";

			if (obj.CloseDate != null) {
				sql = "UPDATE tblProgressActivityRegister SET ChkdUser="
						+ obj.ChkdUser + ",ChkdDate='"
						+ getDateWithT(obj.ChkdDate) + "',CloseDate='"
						+ getDateWithT(obj.CloseDate) + "',Closed='Y'"
						+ ",ExpDate='" + getDateWithT(obj.ExpDate) + "',Notes='"
						+ ReplaceApostrophe(obj.Notes) + "',ContractorID="
						+ obj.ContractorID + "" + ",Progress=" + obj.Progress
						+ " WHERE PrjID=" + obj.PrjID + " AND TabID=" + obj.TabID
						+ " AND ActID=" + obj.ActID + ";";
			} else {
				sql = "UPDATE tblProgressActivityRegister SET ChkdUser='"
						+ obj.ChkdUser + "',ChkdDate='"
						+ getDateWithT(obj.ChkdDate) + "',ExpDate='"
						+ getDateWithT(obj.ExpDate) + "',Notes='"
						+ ReplaceApostrophe(obj.Notes) + "',ContractorID="
						+ obj.ContractorID + "" + ",Progress=" + obj.Progress
						+ " WHERE PrjID=" + obj.PrjID + " AND TabID=" + obj.TabID
						+ " AND ActID=" + obj.ActID + ";";

			}

			return sql;
		}

		/**
		 * The closed form writes CloseDate and DisApproveNotes but no NextActionBy. The open form
		 * sets NextActionBy from GetNextActionBy_Rfi. AgreedOn is inserted as stored, without the
		 * 'T' conversion.
		 */
		public String getUpdateSqlForTblRfiWorkMain(tblRFIWorkMain obj)
				throws SQLException {
			String sql = "";

			try {
				if (obj.CloseDate != null) {
					sql = "UPDATE tblRFIWorkMain\n"
							+ "SET Location1='" + ReplaceApostrophe(obj.Location1)
							+ "',ChkdBy=" + obj.ChkdBy
							+ ",Cycle=" + obj.Cycle
							+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
							+ "',CloseDate='" + getDateWithT(obj.CloseDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',DisApproveNotes='" + ReplaceApostrophe(obj.DisApproveNotes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status + "',AgreedOn='" + obj.AgreedOn
							+ "',AgreedBy=" + obj.AgreedBy + "" + 
							",MailSent='N'\n" + "WHERE PrjID=" + obj.PrjID
							+ " AND TabID=" + obj.TabID + " AND MainID="
							+ obj.MainID + ";";
				} else {
					sql = "UPDATE tblRFIWorkMain\n"
							+ "SET Location1='" + ReplaceApostrophe(obj.Location1)
							+ "',ChkdBy=" + obj.ChkdBy
							+ ",Cycle=" + obj.Cycle
							+ ",ChkdDate='"	+ getDateWithT(obj.ChkdDate)
							+ "',Notes='" + ReplaceApostrophe(obj.Notes)
							+ "',Contractor=" + obj.Contractor + ",Status='"
							+ obj.Status + "',AgreedOn='" + obj.AgreedOn
							+ "',AgreedBy=" + obj.AgreedBy + "" + 
							",MailSent='N',NextActionBy='" + GetNextActionBy_Rfi() 
							+ "' \n"+ "WHERE PrjID=" + obj.PrjID
							+ " AND TabID=" + obj.TabID + " AND MainID="
							+ obj.MainID + ";";
				}
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;

		}
		
		/**
		 * Returns "C" when the active user is a subcontractor or a maker, otherwise "M".
		 */
		private String GetNextActionBy()
		{
			String strReturn = "C";
			boolean isSite = QCHelper.ActiveUser.IsSubContractor();
			boolean isQS = QCHelper.ActiveUser.IsMaker();
			
			strReturn = isQS || isSite? "C": "M";
			
			return strReturn;
		}
		
		/**
		 * Always yields "C", whatever the user's role.
		 */
		private String GetNextActionBy_Rfi()
		{
			String strReturn = "";
			boolean isSite = QCHelper.ActiveUser.IsSubContractor();
			boolean isQS = QCHelper.ActiveUser.IsMaker();
			
			strReturn = "C";
			
			return strReturn;
		}
		
		/**
		 * The reverse of GetNextActionBy: "M" for a subcontractor or maker, otherwise "C".
		 */
		private String GetNextActionBy_Obs()
		{
			String strReturn = "";
			boolean isSite = QCHelper.ActiveUser.IsSubContractor();
			boolean isQS = QCHelper.ActiveUser.IsMaker();
			
			strReturn = isSite || isQS? "M": "C";
			
			return strReturn;
		}
		
		/**
		 * Same rule as GetNextActionBy_Obs, used by the open defect update.
		 */
		private String GetNextActionBy_Snag()
		{
			String strReturn = "";
			boolean isSite = QCHelper.ActiveUser.IsSubContractor();
			boolean isQS = QCHelper.ActiveUser.IsMaker();
			
			strReturn = isSite || isQS? "M": "C";
			
			return strReturn;
		}

		/**
		 * Updates one inspection line keyed by InspID, PrjID, TabID and MainID. Unlike the
		 * main-row builders, it does not touch MailSent or LastTabAction. On an exception it
		 * returns an empty string.
		 */
		public String getUpdateSqlForTblQaWorkSub(tblQaWorkSub obj)
				throws SQLException {

			String sql = "";

			try {
				sql = "UPDATE tblQaWorkSub\n" 
						+ "SET ChkdBy=" + obj.ChkdBy
						+ ",Cycle=" + obj.Cycle
						+ ",ChkdDate='" + getDateWithT(obj.ChkdDate)
						+ "',Status_Cont='" + obj.Status_Cont
						+ "',Status_Client='" + obj.Status_Client
						+ "',CurrentStatus='" + obj.CurrentStatus
						+ "',Specification='" + ReplaceApostrophe(obj.Specification)
						+ "',Description='" + ReplaceApostrophe(obj.Description)
						+ "'\n"
						+ "WHERE InspID=" + obj.InspID
						+ " AND PrjID=" + obj.PrjID  
						+ " AND TabID=" + obj.TabID
						+ " AND MainID=" + obj.MainID + ";";
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;

		}

		/**
		 * Same columns and key as the QA sub builder, for the HS sub table.
		 */
		public String getUpdateSqlForTblHsWorkSub(tblHsWorkSub obj) {
			String sql = "";

			try {
				sql = "UPDATE tblHsWorkSub\n" + "SET ChkdBy=" + obj.ChkdBy
						+ ",Cycle=" + obj.Cycle + ",ChkdDate='"
						+ getDateWithT(obj.ChkdDate) + "',Status_Cont='"
						+ obj.Status_Cont + "',Status_Client='"
						+ obj.Status_Client + "',CurrentStatus='"
						+ obj.CurrentStatus + "',Specification='"
						+ ReplaceApostrophe(obj.Specification) + "',Description='"
						+ ReplaceApostrophe(obj.Description) + "'\n"
						+ "WHERE InspID=" + obj.InspID + " AND PrjID="
						+ obj.PrjID + " AND TabID=" + obj.TabID + " AND MainID="
						+ obj.MainID + ";";
			} catch (Exception e) {
				sql = "";
				e.printStackTrace();
			}

			return sql;

		}

		/**
		 * No exceptions are caught here. The closed form writes CloseDate. The open form writes
		 * IntimatedTo, ReAssignedTo and NextActionBy from GetNextActionBy_Snag. Both forms stamp
		 * LastTabAction and write UID, Orient and DfctType.
		 */
		public String getUpdateSqlStatementForTblDefects(tblDefects obj)
				throws SQLException {

			String sql = "";

			if (obj.CloseDate != null) {
				sql = "UPDATE tblDefects\n" + "SET ChkdUser='" + obj.ChkdUser
						+ "',ChkdDate='" + getDateWithT(obj.ChkdDate)
						+ "',CloseDate='" + getDateWithT(obj.CloseDate)
						+ "',ExpDate='" + getDateWithT(obj.ExpDate) + "',Notes='"
						+ ReplaceApostrophe(obj.Notes) + "',Contractor="
						+ obj.Contractor + ",ChkdBy=" + obj.ChkdBy + ",UID="
						+ obj.UID + ",Status='" + obj.Status
						+ "',MailSend='N',Orient='" + obj.Orient
						+ "',DfctType='" + obj.DfctType + "',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
						+ "'" + " WHERE PrjID=" + obj.PrjID + " AND TabID="
						+ obj.TabID + " AND DfctID=" + obj.DfctID
						+ ";";
			} else {
				sql = "UPDATE tblDefects\n" + "SET ChkdUser='" + obj.ChkdUser
						+ "',ChkdDate='" + getDateWithT(obj.ChkdDate)
						+ "',ExpDate='" + getDateWithT(obj.ExpDate) + "',Notes='"
						+ ReplaceApostrophe(obj.Notes) + "',Contractor="
						+ obj.Contractor + ",IntimatedTo=" + obj.IntimatedTo + ",ReAssignedTo="+ obj.ReAssignedTo+
						",ChkdBy=" + obj.ChkdBy + ",UID=" + obj.UID
						+ ",Status='" + obj.Status + "',MailSend='N',Orient='"
						+ obj.Orient + "',DfctType='" + obj.DfctType + "',LastTabAction='" + getDateWithT(QCHelper.GetCurrentDateTime())
						+ "',NextActionBy='" + GetNextActionBy_Snag() + "' \n" + " WHERE PrjID=" + obj.PrjID
						+ " AND TabID=" + obj.TabID + " AND DfctID="
						+ obj.DfctID + ";";
			}

			return sql;

		}

		/**
		 * Connects to the server address from QCHelper on port 28 with a 100000 ms (100 s) data
		 * timeout. The return value is the login result. Binary transfer and passive mode are set
		 * only when the last reply is a positive completion. Socket, host and I/O errors are
		 * logged and yield false.
		 */
		public boolean connectToFTP(FTPClient ftp) {
			boolean connectSuccess = false;
			try {
				boolean isLiveServer = QCHelper.IsOnLiveServer;
				
				String server = QCHelper.GetServerAddress();
				String userName = "FTP_USER";
				String password = "FTP_PASSWORD";
				
				int port = 28;

				ftp.setDataTimeout(100000);
				ftp.connect(InetAddress.getByName(server), port);

				connectSuccess = ftp.login(userName, password);
				if (FTPReply.isPositiveCompletion(ftp.getReplyCode())) {

					ftp.setFileType(FTP.BINARY_FILE_TYPE);
					ftp.enterLocalPassiveMode();
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return connectSuccess;
		}

		/**
		 * Returns true only when the local photo exists and the server accepts storeFile. A
		 * missing file returns false without an exception. The input stream is closed in the
		 * finally block even if the transfer throws.
		 */
		public boolean uploadFile(FTPClient ftp, String imageName) {
			boolean uploadSuccess = false;
			try {

				File imageFile = getUploadImageFile(imageName);

				if (imageFile.exists()) {
					String remotePath = getURLstring(imageName);
					
					FileInputStream fis = new FileInputStream(imageFile);
					try {
						uploadSuccess = ftp.storeFile(remotePath, fis);
					} finally {
						fis.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return uploadSuccess;

		}
		
		/**
		 * Builds the remote path from the active project's PID; for example, PID 12 and "img1.jpg"
		 * give a path ending in "/12/img1.jpg".
		 */
		private String getURLstring(String imageName){		
			
			String strPath = "/Acme/DfctImages/" + QCHelper.ActiveProject.PID + "/";
			strPath += imageName;
			return strPath;
		}
		
		/**
		 * Local counterpart of getURLstring: PathProjectFiles + "/Photos/Project_Id_12/img1.jpg"
		 * for PID 12.
		 */
		private File getUploadImageFile(String imageName) {	
			String strPath = QCHelper.PathProjectFiles + "/Photos/Project_Id_"
					+ QCHelper.ActiveProject.PID + "/";		
			strPath += imageName;
			return new File(strPath);
		}
	}
	
	
	/**
	 * Doubles each single quote so text can sit inside an SQL string literal; for example, O'Neil
	 * becomes O''Neil. A null input throws NullPointerException, which the builders turn into an
	 * empty string.
	 */
	private String ReplaceApostrophe(String str) {
		return str.replace("'", "''");
	}
	
	/**
	 * Maps the status code to the next step: 0 is a failure (no-internet message, or counts if a
	 * table section had started), -1 is failed authorization, -2 is a version mismatch, and any
	 * other value continues with a download.
	 */
	private void Done(int result) {
		_ProgressDialog.dismiss();

		if (result == 0) {
			if (_Section.length() == 0) {
				QCHelper.ShowNoInternetMessage(_activity);
			} else {
				// For example, TotalRec 10 and TotalUploaded 4 show "Uploaded: 4 Pending: 6".
				String msg = "Internet Failure, Sync Incomplete. Please try again."
						+ "\nTotal Records: "
						+ TotalRec
						+ " Uploaded: "
						+ TotalUploaded
						+ " Pending: " + (TotalRec - TotalUploaded);

				QCHelper.ShowInformationMessage(_activity, msg);
			}

		} else if(result == -1){
			QCHelper
			.ShowInformationMessage(
					_activity,
					"Authorization failed. Please contact Admin");
		} else if(result == -2){
			QCHelper
			.ShowInformationMessage(
					_activity,
					"Version Conflict. Please update with the latest version");
		} else {
			if (_FromDownload) {
				DownloadWithOptions();
			} else {
				// An automatic upload stops after sending, with no download.
				if(!QCHelper.FrmAutoUpload)
				{
					DownloadData();
				}
			}
		}
	}

	/**
	 * Runs on the UI thread through onProgressUpdate and applies both the bar value and the latest
	 * _ProgMsg; failures are only logged.
	 */
	private void ShowCustomProgress(int progress) {
		try {
			
			_ProgressDialog.setProgress(progress);
			_ProgressDialog.setMessage(_ProgMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the active project, passing false, false, false, true in the positions where
	 * DownloadWithOptions passes the users/project/company, checklist, levels and inspection
	 * flags.
	 */
	private void DownloadData() {
		QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;

		new QCDownloadData(_activity, true).startDownloadFromSync(false, false, false, true);
	}

	private void DownloadWithOptions() {
		QCHelper.SelectedProjectToDownload = _Project;
		new QCDownloadData(_activity,true).startDownloadFromSync(_isDownloadUsersProjectCompanyInfo, _isDownloadCheckListInfo,
				_isDownloadLevelsInfo, _isDownloadInspInfo);			
	}
	
	/**
	 * Points the global path at the project database and then loads each pending list only to read
	 * its size. The sizes remain readable after close.
	 */
	private void FindTotalRecs() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblActivityRegisterArrayList acts = new tblActivityRegisterArrayList(_activity.getApplicationContext());
		acts.open();
		acts.QuerySelectAllNewRecordsAreYes();
		acts.QuerySelectAllModifiedsAreYes();
		acts.close();
		tblBoqMileStoneRegisterArrayList miles = new tblBoqMileStoneRegisterArrayList(_activity.getApplicationContext());
		miles.open();
		miles.QuerySelectAllNewRecordsAreYes();
		miles.QuerySelectAllModifiedsAreYes();
		miles.close();
		tblActAuditTrailArrayList actAudits = new tblActAuditTrailArrayList(_activity.getApplicationContext());
		actAudits.open();
		actAudits.querySelectAllNewRecordsAreYes();
		actAudits.close();
		tblBoqMileStoneRegisterAuditTrailArrayList mileAudits = new tblBoqMileStoneRegisterAuditTrailArrayList(_activity.getApplicationContext());
		mileAudits.open();
		mileAudits.querySelectAllNewRecordsAreYes();
		mileAudits.close();
		tblPivotActImageArrayList images = new tblPivotActImageArrayList(_activity.getApplicationContext());
		images.open();
		images.querySelectAllNewRecordsAreYes();
		images.close();
		// each register row sent also sends the audit row it adds
		TotalRec = 2 * (acts.size() + miles.size()) + actAudits.size() + mileAudits.size() + images.size();
	}

	/**
	 * Sets the global path before opening, because QCSQLiteDB follows it. A SQLException is only
	 * logged, so the upload continues without that audit row.
	 */
	public void AddAuditTrail(tblActivityRegister reg){
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblActAuditTrailArrayList  objAT = new tblActAuditTrailArrayList (
            _activity);
		
        try {
			objAT.open();
			objAT.addAuditTrail(reg);
			objAT.close();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Milestone counterpart of the activity overload, writing to the milestone audit trail table
	 * in the project database.
	 */
	public void AddAuditTrail(tblBoqMileStoneRegister reg){
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblBoqMileStoneRegisterAuditTrailArrayList  objAT = new tblBoqMileStoneRegisterAuditTrailArrayList (
            _activity);
		
        try {
			objAT.open();
			objAT.addAuditTrail(reg);
			objAT.close();			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the two register overloads, this and the following overloads do not set
	 * PathFileDbQCop, so they open whichever database the global currently names.
	 */
	public void AddAuditTrail(tblQaWorkMain obj) {
		tblQaWorkMainAuditTrailArrayList objAT = new tblQaWorkMainAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.AddAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblHsWorkMain obj) {
		tblHsWorkMainAuditTrailArrayList objAT = new tblHsWorkMainAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.AddAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblNcWorkMain obj) {
		tblNcWorkMainAuditTrailArrayList objAT = new tblNcWorkMainAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.AddAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblQaWorkSub obj) {
		tblQaWorkSubAuditTrailArrayList objAT = new tblQaWorkSubAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.addAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblHsWorkSub obj) {
		tblHsWorkSubAuditTrailArrayList objAT = new tblHsWorkSubAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.addAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void AddAuditTrail(tblRFIWorkMain obj) {
		tblRFIWorkMainAuditTrailArrayList objAT = new tblRFIWorkMainAuditTrailArrayList(
				_activity);

		try {
			objAT.open();
			objAT.AddAuditTrail(obj);
			objAT.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
