/*
 * Runs the home screen shown after login: it greets the user, sets which module buttons are
 * enabled, and fills pending-count badges from the local project SQLite database. Each module
 * button opens the tab-bar screen after writing the chosen task, and for pending lists the
 * matching SQL filter, into static QCHelper fields. Those QCHelper fields are shared state between
 * screens, and the methods switch QCHelper.PathFileDbQCop between the master and project database
 * paths before each table access. On creation it checks the stored tablet settings, then starts a
 * repeating auto-sync loop once per process. Background tasks connect to SQL Server through the
 * jTDS JDBC driver to replace local permit, inspection and worker tables or to check a tablet ID,
 * and each reports an integer result code to a handler that runs on the UI thread.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.AutoSync;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblDefectsArrayList;
import com.garbemex.tables.tblHsWorkMainArrayList;
import com.garbemex.tables.tblHsWpListArrayList;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblQaWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblWorkPermits;
import com.garbemex.tables.tblWorkPermitsArrayList;
import com.garbemex.tables.tblWorkersArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QCSelectTasksAct extends Activity {

	/**
	 * Role flags filled by SetModulePermissions from QCHelper.ActiveUser. RefreshNotifications
	 * reads the same roles into its own locals instead of these fields.
	 */
	boolean isMaker, isConsultant, isQuality, isCRM, isContractor, isUserMngmnt,isOpHead, isProjHead;

	/**
	 * Holds this activity, set in onCreate. Background tasks use its application context to open
	 * local tables, and Download_Done passes it to the message helpers.
	 */
	Activity _activity;
	/**
	 * Used only by DoLogout, which opens the master database with it to clear local settings.
	 */
	private QCSQLiteDB _SQLiteDB = null;
	private SQLiteDatabase _SQLiteDatabase = null;

	/**
	 * Non-null only in the instance that started the auto-sync loop, so onDestroy can tell whether
	 * this instance owns the loop.
	 */
	Handler handler;

	/**
	 * Tablet ID under check. CheckAlreadyExists sets it before starting TabIdCheck, because both
	 * the background query and Done read it from here rather than from task parameters.
	 */
	private String strTabID;

	/**
	 * Download_Done dismisses this dialog only when it is non-null.
	 */
	private ProgressDialog _ProgressDialog;

	// Runs the auto sync (when enabled) and reschedules itself every 30 minutes
	private Runnable AutoRepeatSync = new Runnable() {
		// The settings are re-read on every tick, so a change to AutoSync takes effect at the next
		// run without restarting the loop. The tick reschedules itself even when the sync is
		// skipped.
		public void run() {

			if (QCHelper.Settings != null
					&& QCHelper.Settings.AutoSync == 1) {
				mSync();
			}

			handler.postDelayed(AutoRepeatSync, 1800000);

		}
	};

	/**
	 * SQL WHERE fragment built by RefreshNotifications for the activity-register and BoQ milestone
	 * counts. The QA, HSE and BoQ pending handlers pass it on as QCHelper.QryWhere.
	 */
	private String Where = "";
	/**
	 * Raw SQL WHERE fragments, one per module badge. An empty string means no pending query is run
	 * for that module. RefreshNotifications builds WhereSnag and WhereWp, and the pending click
	 * handlers hand each one to the tab-bar screen.
	 */
	private String WhereObs = "", WhereSnag = "", WhereWp = "", WhereBoQ = "", WherePm = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_task);

		_activity = this;
		// Publishes this instance in a static field so code outside the activity can reach the
		// home screen.
		QCHelper.QcSelectTask = this;

		LinearLayout llTaskLogo = (LinearLayout) findViewById(R.id.llTaskLogo);
		llTaskLogo.setBackgroundColor(Color.BLACK);

		LinearLayout llTaskLoggedInto = (LinearLayout) findViewById(R.id.llTaskLoggedInto);
		llTaskLoggedInto.setBackgroundColor(Color.DKGRAY);

		TextView lblTaskLogged = (TextView) findViewById(R.id.lblTaskLogged);
		// Assumes QCHelper.ActiveUser and QCHelper.ActiveProject were set before this screen
		// starts.
		lblTaskLogged.setText("Welcome " + QCHelper.ActiveUser.LoginName
				+ ", You are logged into : "
				+ QCHelper.ActiveProject.ProjectName);
		lblTaskLogged.setTextColor(Color.WHITE);

		TextView txtApp = (TextView) findViewById(R.id.txtApp);

		try {
			// The version name is stored in QCHelper.Version for use elsewhere. If the package
			// lookup fails, the stack trace is printed and the label keeps its layout text.
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			QCHelper.Version = pInfo.versionName;

			txtApp.setText("Northwind-QCop Ver: " + QCHelper.Version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If QCSettings not set then it will ask User to enter TabID
		CheckForSettings();

		// Set Modules Access
		SetModulePermissions();

		final ImageView IV = (ImageView) findViewById(R.id.imgUser);
		// Registering for a context menu and opening it on a plain tap lets one touch show the
		// profile menu with Logout, with no long press needed.
		registerForContextMenu(IV);
		IV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openContextMenu(IV);
			}
		});

		ImageButton btnSyncTask = (ImageButton) findViewById(R.id.btnSyncTask);
		// btnSyncTask_click opens this menu on a tap.
		registerForContextMenu(btnSyncTask);

		// AutoSyncRunning lives in QCHelper and outlives this activity, so only the first instance
		// creates the handler and starts the loop. Later instances keep handler null; the loop
		// stays bound to the instance that started it until onDestroy stops it.
		if (QCHelper.AutoSyncRunning == false) {
			QCHelper.AutoSyncRunning = true;
			handler = new Handler();
			handler.post(AutoRepeatSync);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are recomputed on every resume, so returning from the tab-bar screen after edits
		// updates the badges.
		RefreshNotifications();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The instance that owns the loop stops it, so the next home screen starts it again.
		if (handler != null) {
			// Removing the pending tick stops the loop. Resetting the flag lets the next home
			// screen's onCreate start a new loop.
			handler.removeCallbacks(AutoRepeatSync);
			QCHelper.AutoSyncRunning = false;
		}
	}

	private void mSync() {

		// Each sync creates a new AutoSync bound to this activity.
		AutoSync autosync = new AutoSync(QCSelectTasksAct.this);
		autosync.Start();
	}

	/**
	 * To set access to modules logged user is allowed.
	 */
	private void SetModulePermissions() {

		// Points the shared database path at the master database. Any table opened after this
		// reads the master database until another method switches the path back.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		isUserMngmnt = QCHelper.ActiveUser.IsManagement();
		isContractor = QCHelper.ActiveUser.IsSubContractor();
		isConsultant = QCHelper.ActiveUser.IsConsultant();
		isQuality = QCHelper.ActiveUser.IsQuality();
		isCRM = QCHelper.ActiveUser.IsCRM();
		isMaker = QCHelper.ActiveUser.IsMaker();
		isOpHead = QCHelper.ActiveUser.IsOpHead();
		isProjHead = QCHelper.ActiveUser.IsProjectHead();

		tblUserMapping activeMapping = QCHelper.ActiveMapping;

		Button btnTaskQA = (Button) findViewById(R.id.btnTaskQA);
		Button btnTaskHse = (Button) findViewById(R.id.btnTaskHse);
		Button btnTaskSnag = (Button) findViewById(R.id.btnTaskSnag);
		Button btnTaskObs = (Button) findViewById(R.id.btnTaskObs);
		Button btnTaskRfi = (Button) findViewById(R.id.btnTaskRfi);
		Button btnTaskDb = (Button) findViewById(R.id.btnTaskDb);
		Button btnTaskDbPending = (Button) findViewById(R.id.btnTaskDbPending);
		Button btnTaskBoQ = (Button) findViewById(R.id.btnTaskBoQ);
		Button btnTaskPm = (Button) findViewById(R.id.btnTaskPm);
		Button btnTaskQaPending = (Button) findViewById(R.id.btnTaskQaPending);
		Button btnTaskHsePending = (Button) findViewById(R.id.btnTaskHsePending);
		Button btnTaskSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
		Button btnTaskObsPending = (Button) findViewById(R.id.btnTaskObsPending);
		Button btnTaskRfiPending = (Button) findViewById(R.id.btnTaskRfiPending);
		Button btnTaskBoQPending = (Button) findViewById(R.id.btnTaskBoQPending);
		Button btnTaskPmPending = (Button) findViewById(R.id.btnTaskPmPending);

		// Enabled states are fixed here regardless of the role flags read above: every module
		// button and badge is disabled except the BoQ pair.
		btnTaskQA.setEnabled(false);
		btnTaskQaPending.setEnabled(false);

		btnTaskHse.setEnabled(false);
		btnTaskHsePending.setEnabled(false);

		btnTaskSnag.setEnabled(false);
		btnTaskSnagPending.setEnabled(false);

		btnTaskObs.setEnabled(false);
		btnTaskObsPending.setEnabled(false);

		// Only BoQ is available
		btnTaskBoQ.setEnabled(true);
		btnTaskBoQPending.setEnabled(true);

		btnTaskPm.setEnabled(false);
		btnTaskPmPending.setEnabled(false);

		btnTaskDb.setEnabled(false);
		btnTaskRfi.setEnabled(false);
	}

	public void RefreshNotifications() {
		// Switches to the project database, because all pending counts come from project tables.
		// onCreate calls SetModulePermissions, which sets the master path, and this runs later
		// from onResume.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		boolean isContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean isMaker = QCHelper.ActiveUser.IsMaker();
		boolean isUM = QCHelper.ActiveUser.IsManagement();
		boolean isOp = QCHelper.ActiveUser.IsOpHead();
		boolean isPh = QCHelper.ActiveUser.IsProjectHead();
		boolean isConsultant = QCHelper.ActiveUser.IsConsultant();
		boolean isQuality = QCHelper.ActiveUser.IsQuality();
		boolean isCRM = QCHelper.ActiveUser.IsCRM();
		tblActivityRegisterArrayList ActivityRegArrayList;
		tblDefectsArrayList defectsArrayList;
		tblRFIWorkMainArrayList rfiArrayList;
		int count = 0;

		Button btnTaskQaPending = (Button) findViewById(R.id.btnTaskQaPending);
		Button btnTaskHsePending = (Button) findViewById(R.id.btnTaskHsePending);
		Button btnTaskObsPending = (Button) findViewById(R.id.btnTaskObsPending);
		Button btnTaskSnagPending = (Button) findViewById(R.id.btnTaskSnagPending);
		Button btnTaskRfiPending = (Button) findViewById(R.id.btnTaskRfiPending);
		Button btnTaskBoQPending = (Button) findViewById(R.id.btnTaskBoQPending);

		// Example with uid 7: a user who is neither contractor nor maker gets "IntimatedTo=7 And
		// (Status<>'Approved') And NextActionBy='C'", meaning items awaiting their action. A
		// contractor or maker gets "RaisedBy=7 And (Status='Rejected')", meaning their own
		// rejected items.
		if (!isContractor && !isMaker)
			Where = "IntimatedTo=" + QCHelper.ActiveUser.uid + " And (Status<>'Approved') And NextActionBy='C'";
		else
			Where = "RaisedBy=" + QCHelper.ActiveUser.uid + " And (Status='Rejected')";
		
		
		try {
			// The query fills the list itself, so its size is still valid after close. count keeps
			// this total for the milestone block below.
			ActivityRegArrayList = new tblActivityRegisterArrayList(this);
			ActivityRegArrayList.open();
			ActivityRegArrayList.QueryGetPendingForAction(Where);
			ActivityRegArrayList.close();
			count = ActivityRegArrayList.size();
			btnTaskBoQPending.setText(String.valueOf(count));
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			tblBoqMileStoneRegisterArrayList tblBoqMileStoneRegisterArrayList =new tblBoqMileStoneRegisterArrayList(this);
			tblBoqMileStoneRegisterArrayList.open();
			tblBoqMileStoneRegisterArrayList.QueryGetPendingForAction(Where);
			tblBoqMileStoneRegisterArrayList.close();
			// The badge shows the sum of both tables, so 3 activity rows plus 2 milestone rows
			// shows 5. If the first block throws, count stays 0 and only milestones are shown. If
			// this block throws, the badge keeps the activity count.
			btnTaskBoQPending.setText(String.valueOf(count+tblBoqMileStoneRegisterArrayList.size()));
			
		} catch (SQLException e) {
			e.printStackTrace();
		}

			 isContractor = QCHelper.ActiveUser.IsSubContractor();
			 long raisedBy = QCHelper.ActiveUser.uid;
			
			 // Snag filter applies only to users without a management/review role
			 if (!isUM && !isConsultant && !isQuality && !isCRM && !isOp && !isPh) {
						// With uid 7, this user sees three kinds of snag: snags they raised that
						// are Open or Completed, snags intimated to them and not reassigned that
						// are New or Overdue, and snags intimated to them and reassigned that are
						// Open or Completed. A contractor or maker instead sees New, Re-Open or
						// Overdue snags intimated or reassigned to them.
						if (!isContractor && !isMaker)
							 WhereSnag = "((RaisedBy= " + raisedBy + " AND (Status='Open' OR Status='Completed')) OR (IntimatedTo=" + raisedBy + " AND (ReAssignedTo=0 OR ReAssignedTo IS NULL) AND (Status='New' OR Status='Overdue')) OR"
									 + "\t(IntimatedTo="	+ raisedBy + " AND ReAssignedTo>0 AND (Status='Open' OR Status='Completed')))";
						else
							 WhereSnag = "(IntimatedTo=" + raisedBy + " OR ReAssignedTo=" + raisedBy + ") And (Status='New' OR Status='Re-Open' OR Status='Overdue')";
			 }
			


			if (WhereSnag.length() > 0) {
				try {

					defectsArrayList = new tblDefectsArrayList(this);
					defectsArrayList.open();
					// The snag badge shows the number of flats from GetFlatsCount, not the number
					// of defect rows.
					int flatsCount = defectsArrayList.GetFlatsCount(WhereSnag);
					defectsArrayList.close();
					btnTaskSnagPending.setText(String.valueOf(flatsCount));

				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				btnTaskSnagPending.setText("0");
			}

		 // Contractors and makers count their own RFI rows whose status is not New. Every other
		 // user counts all rows with status New or Agree, whoever raised them.
		 if (isContractor || isMaker)
		 WhereWp = "RaisedBy=" + QCHelper.ActiveUser.uid +" And (Status!='New')";
		 else
		 WhereWp = "(Status='New' OR Status='Agree')";

			if (WhereWp.length() > 0) {
				try {

					rfiArrayList = new tblRFIWorkMainArrayList(this);
					rfiArrayList.open();
					rfiArrayList.QueryGetPendingForAction(WhereWp);
					rfiArrayList.close();
					count = rfiArrayList.size();
					// btnTaskRfiPending_click passes the same WhereWp, so the list it opens uses
					// the filter behind this count.
					btnTaskRfiPending.setText(String.valueOf(count));

				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				btnTaskRfiPending.setText("0");
			}
	}

	/**
	 * With no settings, a modal dialog that cannot be dismissed asks for a numeric tablet ID.
	 * Pressing Set with empty text closes it and saves nothing. With settings present, a project
	 * with no packages on this tablet gets the full download; otherwise the user is prompted to sync.
	 */
	private void CheckForSettings() {
		try {
			if (QCHelper.Settings == null) {
				AlertDialog.Builder alert = null;

				alert = new AlertDialog.Builder(this);

				alert.setTitle("Set TabID");

				final EditText txtTabID = new EditText(this);
				txtTabID.setHeight(50);
				txtTabID.layout(10, 20, 10, 50);
				txtTabID.setHint("Enter Tablet ID");
				txtTabID.setInputType(InputType.TYPE_CLASS_NUMBER);

				alert.setView(txtTabID);
				alert.setCancelable(false);
				alert.setPositiveButton("Set",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String strTabId = txtTabID.getText()
										.toString();

								// Empty text saves nothing and leaves Settings null, so the prompt
								// appears again on the next onCreate.
								if (strTabId.length() > 0) {
									// The entered ID is saved straight away through SetTabID,
									// without the server check that CheckAlreadyExists performs.
									SetTabID(strTabId);
								}
							}
						});
				alert.show();
			} else if (!IsProjectDownloaded()) {
				// A project this tablet has not filled yet gets the full download with the kept TabID.
				SetTabID(String.valueOf(QCHelper.Settings.TabID));
			} else {

				SyncData();

			}
		} catch (Exception E) {
			// Any failure here, for example a SQLException while checking for packages, only
			// prints the stack trace, and no dialog or download follows.
			E.printStackTrace();
		}
	}

	/**
	 * Reports whether the project package table holds any row. It leaves the shared database path
	 * set to the project database.
	 */
	private boolean IsProjectDownloaded() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblPackageArrayList packages = new tblPackageArrayList(this);
		packages.open();
		boolean downloaded = packages.isAnyDataAvailable();
		packages.close();
		return downloaded;
	}

	/**
	 * Saves the tablet ID and opens the tab-bar screen for a full download, starting on the QA
	 * task. Non-numeric or overflowing text, such as a 12-digit ID, makes Integer.valueOf throw;
	 * the exception is caught, so nothing is saved and no screen opens.
	 */
	private void SetTabID(String strTabId) {
		try {
			if (QCHelper.Settings == null)
				QCHelper.Settings = new QCSettings();

			QCHelper.Settings.TabID = Integer.valueOf(strTabId);
			// The ID is written to the settings store before navigating, so it is kept even if the
			// download screen fails.
			QCHelper.Settings.writeXml();

			QCHelper.GoForDownload = true;
			QCHelper.FullDownload = true;
			QCHelper.TaskSelected = "QA";
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field must be set before execute, because TabIdCheck reads strTabID and ignores the
	 * Boolean parameters.
	 */
	private void CheckAlreadyExists(String strTabId) {
		strTabID = strTabId;
		TabIdCheck tabIdCheck = new TabIdCheck();
		tabIdCheck.execute(new Boolean[] { true, true, true });
	}

	/**
	 * Handles TabIdCheck's code. 0 means the ID is unused, and it takes the same save-and-download
	 * steps as SetTabID. A positive value means the ID is found on the server. -1 means no
	 * connection and -2 means the query failed.
	 */
	private void Done(int finalResult) {

		if (finalResult == 0) {
			if (QCHelper.Settings == null)
				QCHelper.Settings = new QCSettings();

			QCHelper.Settings.TabID = Integer.valueOf(strTabID);
			QCHelper.Settings.writeXml();

			QCHelper.GoForDownload = true;
			QCHelper.FullDownload = true;
			QCHelper.TaskSelected = "QA";
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));

		} else if (finalResult > 0) {
			AlertDialog.Builder alertTb = null;
			
			alertTb = new AlertDialog.Builder(QCSelectTasksAct.this);
			alertTb.setTitle("Set TabID");
	
			alertTb.setMessage("This TabID already assigned, cannot use.");
			alertTb.setCancelable(false);
			alertTb.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Closing the screen after OK leaves the settings unset, so the ID
							// prompt returns next time.
							QCSelectTasksAct
								.this.finish();
						}
					});
			alertTb.show();
		
		} else if (finalResult == -1) {
			QCHelper.ShowNoInternetMessage(QCSelectTasksAct.this);

		} else if (finalResult == -2) {
			Toast.makeText(getApplicationContext(), "Something went wrong !!",
					Toast.LENGTH_LONG).show();

			finish();
		}
	}

	/**
	 * Each plain module handler only records the task name and opens the tab-bar screen, which
	 * reads QCHelper.TaskSelected.
	 */
	public void btnTaskQA_click(View v) {
		QCHelper.TaskSelected = "QA";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskQaPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskQaPending);
		// The badge text must parse as an integer, because parseInt throws otherwise. A count of 0
		// opens nothing.
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "QA_Pending";
			// QA and HSE pending lists reuse Where, the same filter behind the BoQ badge count.
			QCHelper.QryWhere = Where;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnTaskHse_click(View v) {
		QCHelper.TaskSelected = "HSE";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskHsePending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskHsePending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "HSE_Pending";
			QCHelper.QryWhere = Where;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}

	}

	public void btnTaskSnag_click(View v) {
		QCHelper.TaskSelected = "Snag";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskSnagPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskSnagPending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "Snag_Pending";
			// Passes WhereSnag so the opened list uses the same filter as the flat count on the
			// badge.
			QCHelper.QryWhere = WhereSnag;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnTaskObs_click(View v) {
		QCHelper.TaskSelected = "Obs";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskObsPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskObsPending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "Obs_Pending";
			QCHelper.QryWhere = WhereObs;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnTaskWp_click(View v) {
		QCHelper.TaskSelected = "Wp";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskBoQ_click(View v) {
		QCHelper.TaskSelected = "BoQ";
		// _fromActivity is cleared before opening BoQ, and before Pm below.
		QCHelper._fromActivity="";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskBoQPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskBoQPending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "BoQ_Pending";
			QCHelper.QryWhere = Where;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnTaskPm_click(View v) {
		QCHelper.TaskSelected = "Pm";
		QCHelper._fromActivity="";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskPmPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskPmPending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "Pm_Pending";
			QCHelper.QryWhere = WherePm;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnTaskDb_click(View v) {
		// The dashboard opens Graphoptions instead of the tab-bar screen.
		startActivity(new Intent(QCSelectTasksAct.this, Graphoptions.class));
	}

	public void btnTaskDbPending_click(View v) {
	}

	public void btnTaskRfi_click(View v) {
		QCHelper.TaskSelected = "RFI";
		startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
	}

	public void btnTaskRfiPending_click(View v) {
		Button btnTaskCount = (Button) findViewById(R.id.btnTaskRfiPending);
		int count = Integer.parseInt(btnTaskCount.getText().toString());
		if (count > 0) {
			QCHelper.TaskSelected = "RFI_Pending";
			QCHelper.QryWhere = WhereWp;
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}

	public void btnSyncTask_click(View v) {
		// Opening the menu on this registered view makes onCreateContextMenu build the sync item.
		openContextMenu(v);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);

		// Both menus give their single item the view's id as the item id, so onContextItemSelected
		// tells the items apart by title only.
		if (v.getId() == R.id.imgUser) {
			menu.setHeaderTitle("Profile - " + QCHelper.ActiveUser.LoginName);
			String title = "Logout";
			menu.add(0, v.getId(), 0, title);

		}
		if (v.getId() == R.id.btnSyncTask) {

			String title = "BoQ";
			menu.add(0, v.getId(), 0, title);

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String title = (String) item.getTitle();

		// Logout is matched on the whole title, and the module checks below use substrings.
		if (item.getTitle() == "Logout") {
			ConfirmLogout();
		}
		// Worked case: the sync menu's "BoQ" title contains none of QA, HS, SG, NC, WP, PM or RFI.
		// Only Sync("BoQ") runs, and the method returns false. Only a title containing RFI returns
		// true.
		if (title.contains("QA"))
			Sync("QA");
		if (title.contains("HS"))
			Sync("HS");
		if (title.contains("SG"))
			Sync("Snag");
		if (title.contains("NC"))
			Sync("Obs");
		if (title.contains("WP"))
			Sync("Wp");
		if (title.contains("BoQ"))
			Sync("BoQ");
		if (title.contains("PM"))
			Sync("PM");
		if (title.contains("RFI")){
			Sync("RFI");
			return true;
		}
		return false;

	}

	/**
	 * Records the module in QCHelper.SyncMod. "Wp" refreshes permits from the server in the
	 * background. Every other module clears QCHelper.FrmAutoUpload and runs the full upload
	 * through QCUploadData.
	 */
	private void Sync(String module) {
		QCHelper.SyncMod = module;
		
		if (module.equals("Wp")) {
			GetPermitsAsyncTask dtask = new GetPermitsAsyncTask();
			dtask.execute(new Boolean[] { true });

		} else {
			QCHelper.FrmAutoUpload=false;
			QCUploadData qcUploadData = new QCUploadData(QCSelectTasksAct.this);
			qcUploadData.uploadAllData();
		}
	}

	/**
	 * Replaces the local work-permit table with the user's permits from the server. It returns -1
	 * when no connection can be made, 0 when an error stops the copy, and 1 otherwise.
	 */
	public class GetPermitsAsyncTask extends AsyncTask<Boolean, Integer, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			QCHelper.IsConnectedToCentralServer = false;
			Connection connSQLServer = null;
			int Result = 1;

			try {
				
				// Loading the jTDS driver by name registers it with DriverManager. Any failure, in
				// loading or connecting, returns -1.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

				String ConnectionString = QCHelper
						.GetSQLServerConnectionString();
				connSQLServer = DriverManager.getConnection(ConnectionString);
			} catch (Exception e) {
				return -1;
			}

			if (connSQLServer != null) {
				try {

					Statement statement = connSQLServer.createStatement();
					ResultSet recordSet;
					String SqlText = "SELECT";

					boolean isContractor = QCHelper.ActiveUser.IsSubContractor();

					final int uid = (int) QCHelper.ActiveUser.uid;
					int ProjID = QCHelper.ActiveProject.PID;
					// Example with project 4 and a non-contractor uid 7: "SELECT * FROM
					// tblWorkPermits WHERE PrjID =4 AND RaisedBy=7 And (Status='ExtRequested') AND
					// ExtReq='Y'". A contractor gets permits assigned to them that are New or
					// Extended.
					SqlText = "SELECT * FROM tblWorkPermits WHERE";
					SqlText += " PrjID =" + ProjID + " AND ";

					if (!isContractor)
						SqlText += "RaisedBy=" + uid + " And (Status='ExtRequested') AND ExtReq='Y'";
                    else
						SqlText += "ContractorID=" + uid + " And (Status='New' OR Status='Extended')";

                    statement.execute(SqlText);
					recordSet = statement.executeQuery(SqlText);

					tblWorkPermitsArrayList workPermitsArrayList = new tblWorkPermitsArrayList(_activity.getApplicationContext());
					workPermitsArrayList.open();
					// Deleting before the export makes the local table hold only this result. If
					// the export throws after the delete, the result is 0 and the table keeps
					// whatever was written.
					workPermitsArrayList.deleteAllData();
					workPermitsArrayList.ExportDBDataToSQLite(recordSet);
					workPermitsArrayList.close();																							

				} catch (Exception e) {
					e.printStackTrace();
					Result = 0;
				}
			}

			try {
				connSQLServer.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return Result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer finalResult) {
			// Runs on the UI thread, so DoneAll can show messages and refresh badges.
			DoneAll(finalResult);
		}
	}

	/**
	 * Yes continues to DoLogout, which may still refuse when uploads are pending. No only closes
	 * the dialog.
	 */
	private void ConfirmLogout() {

		try {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setMessage("Are you sure you want to logout?");
			alertDialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							DoLogout();
						}
					});

			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();

						}
					});
			alertDialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog has only a Sync button, so the full upload runs only if the user presses it.
	 */
	private void SyncData() {

		try {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			alertDialogBuilder.setMessage("Please Sync the Data.");
			alertDialogBuilder.setPositiveButton("Sync",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							DoSync();
						}
					});
			alertDialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks the sync as covering all modules before starting the same upload path that Sync uses
	 * for single modules.
	 */
	private void DoSync() {
		QCHelper.SyncMod = "ALL";
		QCHelper.FrmAutoUpload=false;
		QCUploadData qcUploadData = new QCUploadData(QCSelectTasksAct.this);

		qcUploadData.uploadAllData();

	}

	private void DoLogout() {

		try {
			// The pending check reads the project database. Only after it passes is the path
			// switched to the master database to clear settings.
			if (ChkIfAnyDataTobeUploaded()) {
				QCHelper.ShowInformationMessage(QCSelectTasksAct.this,
						"There are items pending to be uploaded. Please Sync them.");
				return;
			}
			QCHelper.PathFileDbQCop =QCHelper.PathMasterDbQCop;
			_SQLiteDB = new QCSQLiteDB(getApplicationContext());
			_SQLiteDatabase = _SQLiteDB.getWritableDatabase();

			tblSettingsLocal tblSettingsLocal = new tblSettingsLocal();
			// Deleting the local settings rows before finish ends the login held in the master
			// database.
			tblSettingsLocal.deleteAllData(_SQLiteDatabase);

			_SQLiteDatabase.close();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts RFI rows pending upload in the project database. After a SQLException it returns
	 * whatever size the list holds.
	 */
	private int GetRfiPending() {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;

		tblRFIWorkMainArrayList tblRFIWorkMainArrayList = new tblRFIWorkMainArrayList(
				this);
		try {

			tblRFIWorkMainArrayList.open();
			tblRFIWorkMainArrayList.GetPendingToUploaded();
			tblRFIWorkMainArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0 + tblRFIWorkMainArrayList.size();
	}


	/**
	 * Same pattern for QA rows pending upload. Each of these helpers leaves the shared path on the
	 * project database.
	 */
	private int GetQaPending() {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;

		tblQaWorkMainArrayList tblQaWorkMainArrayList = new tblQaWorkMainArrayList(
				this);
		try {

			tblQaWorkMainArrayList.open();
			tblQaWorkMainArrayList.GetPendingToUploaded();
			tblQaWorkMainArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0 + tblQaWorkMainArrayList.size();
	}

	private int GetHsPending() {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;

		tblHsWorkMainArrayList tblHsWorkMainArrayList = new tblHsWorkMainArrayList(
				this);
		try {

			tblHsWorkMainArrayList.open();
			tblHsWorkMainArrayList.GetPendingToUploaded();
			tblHsWorkMainArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0 + tblHsWorkMainArrayList.size();
	}

	private int GetSnagPending() {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
		tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList(
				this);
		try {

			tblDefectsArrayList.open();
			tblDefectsArrayList.GetPendingToUploaded();
			tblDefectsArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0 + tblDefectsArrayList.size();
	}

	private int GetNcPending() {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;

		tblNcWorkMainArrayList tblNcWorkMainArrayList = new tblNcWorkMainArrayList(
				this);
		try {

			tblNcWorkMainArrayList.open();
			tblNcWorkMainArrayList.GetPendingToUploaded();
			tblNcWorkMainArrayList.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0 + tblNcWorkMainArrayList.size();
	}


	/**
	 * Sums new and modified records across BoQ, QA, HS, snag and NC. An exception stops the counting
	 * and the total so far decides. For example, 2 QA records followed by an HS failure still
	 * returns true, but a failure in the QA block returns false.
	 */
	private boolean ChkIfAnyDataTobeUploaded() {
		int count = 0;
		try {
			{
				QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
				tblActivityRegisterArrayList actList = new tblActivityRegisterArrayList(this);
				actList.open();
				actList.QuerySelectAllNewRecordsAreYes();
				actList.QuerySelectAllModifiedsAreYes();
				actList.close();
				tblBoqMileStoneRegisterArrayList mileList = new tblBoqMileStoneRegisterArrayList(this);
				mileList.open();
				mileList.QuerySelectAllNewRecordsAreYes();
				mileList.QuerySelectAllModifiedsAreYes();
				mileList.close();
				// The counts are added only after both lists close. A failure in the milestone
				// block therefore adds nothing from the activity register either.
				count += actList.size() + mileList.size();
			}
			{
				QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
				// New and modified records are queried into separate lists and both sizes are
				// added, so a record that is both new and modified counts twice. Only whether the
				// total is above zero matters.
				tblQaWorkMainArrayList tblQaWorkMainArrayList = new tblQaWorkMainArrayList(this);
				tblQaWorkMainArrayList.open();
				tblQaWorkMainArrayList.QuerySelectAllNewRecordsAreYes();
				tblQaWorkMainArrayList.close();
				count += tblQaWorkMainArrayList.size();

				tblQaWorkMainArrayList = new tblQaWorkMainArrayList(this);
				tblQaWorkMainArrayList.open();
				tblQaWorkMainArrayList.QuerySelectAllModifiedsAreYes();
				tblQaWorkMainArrayList.close();
				count += tblQaWorkMainArrayList.size();

			}
			{
				QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
				tblHsWorkMainArrayList tblHsWorkMainArrayList = new tblHsWorkMainArrayList(this);
				tblHsWorkMainArrayList.open();
				tblHsWorkMainArrayList.QuerySelectAllNewRecordsAreYes();
				tblHsWorkMainArrayList.close();
				count += tblHsWorkMainArrayList.size();

				tblHsWorkMainArrayList = new tblHsWorkMainArrayList(this);
				tblHsWorkMainArrayList.open();
				tblHsWorkMainArrayList.QuerySelectAllModifiedsAreYes();
				tblHsWorkMainArrayList.close();
				count += tblHsWorkMainArrayList.size();

			}

			{
				QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
				tblDefectsArrayList tblDefectsArrayList = new tblDefectsArrayList( this);
				tblDefectsArrayList.open();
				tblDefectsArrayList.querySelectAllNewRecordsAreYes();
				tblDefectsArrayList.close();
				count += tblDefectsArrayList.size();

				tblDefectsArrayList = new tblDefectsArrayList(this);
				tblDefectsArrayList.open();
				tblDefectsArrayList.querySelectAllModifiedsAreYes();
				tblDefectsArrayList.close();

				count += tblDefectsArrayList.size();
			}
			{
				QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;

				tblNcWorkMainArrayList tblNcWorkMainArrayList= new tblNcWorkMainArrayList( this);
				tblNcWorkMainArrayList.open();
				tblNcWorkMainArrayList.QuerySelectAllNewRecordsAreYes();
				tblNcWorkMainArrayList.close();
				count += tblNcWorkMainArrayList.size();

				tblNcWorkMainArrayList = new tblNcWorkMainArrayList(this);
				tblNcWorkMainArrayList.open();
				tblNcWorkMainArrayList.QuerySelectAllModifiedsAreYes();
				tblNcWorkMainArrayList.close();
				count += tblNcWorkMainArrayList.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count > 0;
	}

	// --------------   Download Data Only  ---------------

	private void Download_Done(int finalResult) {

		// Dismisses _ProgressDialog if one was shown before DownloadData started. Codes: -1 means no
		// connection, 0 means failure after connecting, anything else opens the tab bar.
		if (_ProgressDialog != null)
			_ProgressDialog.dismiss();

		if (finalResult == -1)
			QCHelper.ShowNoInternetMessage(_activity);
		else if (finalResult == 0)
			QCHelper.ShowInformationMessage(_activity,
					"Some error. Please try again.");
		else {
			startActivity(new Intent(QCSelectTasksAct.this, QCTabBarAct.class));
		}
	}
	// --------------   Get Permits Data Only ---------------

	private void DoneAll(int finalResult) {

		// On success the badges are recomputed. On -1 or 0 the user sees a message and the counts
		// stay as they were.
		if (finalResult == -1)
			QCHelper.ShowNoInternetMessage(this);
		else if (finalResult == 0) {
			QCHelper.ShowInformationMessage(this, "Some unexpected error.");
		} else {
			 RefreshNotifications();
		}
	}

	/**
	 * Replaces the local HS inspection, work-permit and worker tables from the server, in that
	 * order. It returns -1 when no connection is made, 0 when any step after connecting fails
	 * (closing the connection first), and 1 otherwise. Download_Done handles the code.
	 */
	public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			QCHelper.IsConnectedToCentralServer = false;
			Connection connSQLServer = null;

			try {

				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

				String ConnectionString = QCHelper
						.GetSQLServerConnectionString();
				connSQLServer = DriverManager.getConnection(ConnectionString);
			} catch (Exception e) {
				return -1;
			}

			if (connSQLServer != null) {
				try {
					// The connected flag is set to true only once a connection exists, after being
					// cleared at the start.
					QCHelper.IsConnectedToCentralServer = true;

					Statement statement = connSQLServer.createStatement();
					ResultSet recordSet;

					int ProjID = QCHelper.ActiveProject.PID;
					long uid = QCHelper.ActiveUser.uid;
					boolean isContractor = QCHelper.ActiveUser.IsSubContractor();

					String FromPermits;
					// This FROM clause is reused in every subquery below, so all sets are drawn
					// from the same permits.
					if (!isContractor)
						FromPermits = "From tblWorkPermits where RaisedBy=" + uid + " And Status='ExtRequested' AND ExtReq='Y'";
					else
						FromPermits = "From tblWorkPermits where ContractorID=" + uid + " And (Status='New' OR Status='Extended')";

					// Closed HS inspections at the levels and checklists of the user's permits
					String SqlText = " PrjID =" + ProjID + " AND Status ='Closed' AND Level1ID IN (Select Level1ID " + FromPermits
							+ ") AND Level2ID IN (Select Level2ID " + FromPermits + ") AND Level3ID IN (Select Level3ID " + FromPermits
							+ ") AND Level4ID IN (Select Level4ID " + FromPermits + ") AND Level5ID IN (Select Level5ID " + FromPermits
							+ ") AND Level6ID IN (Select Level6ID " + FromPermits + ") AND GroupID IN (Select WPChecklistID " + FromPermits
							+ ")";

					// Each level and the group are checked against the set of that column across
					// all matching permits, not against any single permit. A row can take Level1ID
					// from one permit and Level2ID from another and still match.
					recordSet = statement.executeQuery("SELECT * FROM tblHsWorkMain WHERE" + SqlText);

					tblHsWpListArrayList hsWpListArrayList = new tblHsWpListArrayList(_activity.getApplicationContext());
					hsWpListArrayList.open();
					hsWpListArrayList.deleteAllData();
					hsWpListArrayList.ExportDBDataToSQLite(recordSet);
					hsWpListArrayList.close();

					new tblWorkPermits();

					String PermitWhere = " PrjID =" + ProjID + " AND ";
					if (!isContractor)
						PermitWhere += "RaisedBy=" + uid + " And (Status='ExtRequested') AND ExtReq='Y'";
					else
						PermitWhere += "ContractorID=" + uid + " And (Status='New' OR Status='Extended')";

					recordSet = statement.executeQuery("SELECT * FROM tblWorkPermits WHERE" + PermitWhere);

					tblWorkPermitsArrayList workPermitsArrayList = new tblWorkPermitsArrayList(_activity.getApplicationContext());
					workPermitsArrayList.open();
					workPermitsArrayList.deleteAllData();
					workPermitsArrayList.ExportDBDataToSQLite(recordSet);
					workPermitsArrayList.close();

					// Workers are fetched for the permits selected by the same PermitWhere, so the
					// local worker rows belong to the permits just stored.
					recordSet = statement.executeQuery("SELECT * FROM tblWorkers WHERE PrmtID IN (Select PrmtID From tblWorkPermits Where"
							+ PermitWhere + ")");

					tblWorkersArrayList workersArrayList = new tblWorkersArrayList(_activity.getApplicationContext());
					workersArrayList.open();
					workersArrayList.deleteAllData();
					workersArrayList.ExportDBDataToSQLite(recordSet);
					workersArrayList.close();

				} catch (Exception e) {
					// Tables already replaced before the failure stay replaced, and only the
					// connection is closed before returning 0.
					try {
						connSQLServer.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					return 0;
				}
			}

			try {
				connSQLServer.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer finalResult) {
			Download_Done(finalResult);
		}
	}

	/**
	 * Checks whether a tablet ID already appears in the TabID column of any of four server tables.
	 * It returns 1 if it is found, 0 if it is not or no row comes back, -1 when no connection is
	 * made, and -2 when the query fails. Done handles the code.
	 */
	public class TabIdCheck extends AsyncTask<Boolean, Integer, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			int retID = 0;

			Connection connSQLServer;
			

			try {

				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				String ConnectionString = QCHelper
						.GetSQLServerConnectionString();
				connSQLServer = DriverManager.getConnection(ConnectionString);

			} catch (Exception e) {
				return -1;
			}

			try {
				ResultSet recordSet;

				String SqlText = "SELECT CASE WHEN EXISTS \r\n"
						+ "  ( SELECT 1 FROM ( SELECT TabID FROM  tblQaWorkMain \r\n"
						+ "                    UNION \r\n"
						+ "                    SELECT TabID FROM  tblHsWorkMain \r\n"
						+ "                    UNION \r\n"
						+ "                    SELECT TabID FROM  tblObsWorkMain \r\n"
						+ "                    UNION \r\n"
						+ "                    SELECT TabID FROM  tblDefects ) As tbl\r\n"
						+ "    WHERE  tbl.TabID =?"
						+ ") \r\n"
						+ "THEN 1 ELSE 0 END AS ReturnID ";

				PreparedStatement statement = connSQLServer.prepareStatement(SqlText);
				// The ID is bound as a query parameter rather than joined into the SQL text.
				statement.setString(1, strTabID);
				recordSet = statement.executeQuery();

				if (recordSet.next())
					retID = recordSet.getInt("ReturnID");
				else
					retID = 0;

			} catch (Exception e) {
				e.printStackTrace();
				return -2;
			} finally {
				// The finally block closes the connection on both the success path and the -2
				// path.
				try {
					connSQLServer.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			return retID;
		}

		@Override
		protected void onPostExecute(Integer finalResult) {
			Done(finalResult);
		}
	}

}
