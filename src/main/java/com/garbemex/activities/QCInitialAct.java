/*
 * At startup it fixes the file paths, makes sure the master SQLite tables exist and starts the
 * master-data download; QCDownloadData then calls navigateToLoginAct, which either restores the
 * session kept in tblSettingsLocal or shows the login form. The form refills the project spinner
 * from the typed user's mappings on every keystroke, and btnLogin_click checks the credentials,
 * calls doLogin and saves the new session. Every master-DB helper first resets the shared
 * QCHelper.PathFileDbQCop to the master DB, because doLogin, through createAllTablesIfNotCreated,
 * leaves it on the project DB.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblBoqUser;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblSettingsLocal;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Launcher: loads the settings, refreshes the master data from the central server, then shows
 * the login form (or logs in the kept session directly).
 */
public class QCInitialAct extends Activity {

	/**
	 * Set once the login decision has run, so the second navigateToLoginAct call returns early and
	 * onRestart knows whether the form may be rebuilt.
	 */
	private boolean _LoginShown = false;
	/**
	 * Kept parallel to the spinner items: position n of cmbProject is _Projects.get(n), which
	 * btnLogin_click relies on to turn the selection into a PID.
	 */
	private ArrayList<tblProject> _Projects = new ArrayList<tblProject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The app's private files folder is the root of every later path; the master DB lives at
		// <files>/Database/QCopMaster.db.
		QCHelper.PathProjectFiles = getFilesDir().getPath();
		QCHelper.PathMasterDbQCop = QCHelper.PathProjectFiles + "/Database/QCopMaster.db";
		QCHelper.Settings = QCSettings.readXml();

		// Points the shared DB path at the master DB before opening it, so the tables below are
		// created there and not in a project DB.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		QCSQLiteDB masterDB = new QCSQLiteDB(this);
		SQLiteDatabase db = masterDB.getWritableDatabase();
		tblUsers.createTableIfDoesNotExist(db);
		tblUserMapping.createTableIfDoesNotExist(db);
		tblBoqUser.createTableIfDoesNotExist(db);
		tblProject.createTableIfDoesNotExist(db);
		tblCompany.createTableIfDoesNotExist(db);
		tblChkListCategory.createTableIfDoesNotExist(db);
		tblChkListGroup.createTableIfDoesNotExist(db);
		tblSettingsLocal.createTableIfDoesNotExist(db);
		masterDB.close();

		// Exceptions while starting the download are only printed, so onCreate still completes.
		try {
			new QCDownloadData(this, true).startDownloadFromInitialAct();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Logout clears the kept session and finishes the home screen, which brings us back here.
		if (_LoginShown && getSession() == null)
			showLoginForm();
	}

	/**
	 * Called twice by QCDownloadData, once from its worker thread, so the work is posted to the UI
	 * thread and done only once.
	 */
	public void navigateToLoginAct() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Both calls run on the UI thread, so this check and the set below cannot
				// interleave and the second caller returns here.
				if (_LoginShown)
					return;
				_LoginShown = true;

				tblSettingsLocal session = getSession();
				// A kept session logs in straight away with its UID and PID; if that user or
				// project is gone or the user is inactive, doLogin returns false and the form is
				// shown instead.
				if (session != null && doLogin(getUser(null, (int) session.UID), session.PID))
					startActivity(new Intent(QCInitialAct.this, QCSelectTasksAct.class));
				else
					showLoginForm();
			}
		});
	}

	/**
	 * Reads the kept session row from the master DB; onRestart and navigateToLoginAct treat null
	 * as no kept session.
	 */
	private tblSettingsLocal getSession() {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		QCSQLiteDB masterDB = new QCSQLiteDB(this);
		tblSettingsLocal session = tblSettingsLocal.getSettings(masterDB.getWritableDatabase());
		masterDB.close();
		return session;
	}

	private void showLoginForm() {
		// Each call inflates fresh views, so the watcher below is attached only to the new text
		// field.
		setContentView(R.layout.activity_qcinitial);
		EditText txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtUserName.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Each keystroke re-queries the master DB, so the project list always matches the
				// name typed so far.
				FillProjects(s.toString());
			}
		});
		// Fills the spinner for the text already in the field; with no matching user the spinner
		// is left empty.
		FillProjects(txtUserName.getText().toString());
	}

	/**
	 * Fills the project spinner with the projects the typed user is mapped to in the master DB.
	 */
	private void FillProjects(String loginName) {
		// Cleared first so _Projects and the adapter's name list stay in step.
		_Projects.clear();
		ArrayList<String> names = new ArrayList<String>();
		tblUsers user = getUser(loginName, 0);
		if (user != null) {
			for (tblUserMapping map : getMappings(user)) {
				tblProject prj = getProject(map.PrjID);
				// Mappings to projects missing from the master DB are dropped from both lists
				// together.
				if (prj != null) {
					_Projects.add(prj);
					names.add(prj.ProjectName);
				}
			}
		}
		Spinner cmbProject = (Spinner) findViewById(R.id.cmbProject);
		cmbProject.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
	}

	public void btnLogin_click(View v) {
		String loginName = ((EditText) findViewById(R.id.txtUserName)).getText().toString();
		String password = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
		tblUsers user = getUser(loginName, 0);

		// Unknown names and wrong passwords get the same message.
		if (user == null || !password.equals(user.Password)) {
			Toast.makeText(this, "Invalid user name or password.", Toast.LENGTH_LONG).show();
			return;
		}
		if (!"Active".equals(user.Active)) {
			Toast.makeText(this, "User is inactive.", Toast.LENGTH_LONG).show();
			return;
		}
		// A position of -1 (nothing selected, e.g. an empty spinner) or one past the list is
		// rejected before _Projects is indexed.
		int pos = ((Spinner) findViewById(R.id.cmbProject)).getSelectedItemPosition();
		if (pos < 0 || pos >= _Projects.size()) {
			Toast.makeText(this, "Select a project.", Toast.LENGTH_LONG).show();
			return;
		}
		int pid = _Projects.get(pos).PID;
		// The session is saved only after a successful doLogin; doLogin has moved PathFileDbQCop
		// to the project DB, so it is reset to the master DB here.
		if (doLogin(user, pid)) {
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			QCSQLiteDB masterDB = new QCSQLiteDB(this);
			SQLiteDatabase db = masterDB.getWritableDatabase();
			tblSettingsLocal session = new tblSettingsLocal();
			session.UID = user.uid;
			session.PID = pid;
			// Old session rows are deleted before the new one is inserted, so getSession later
			// reads this user and project.
			session.deleteAllData(db);
			session.insertValues(db);
			masterDB.close();
			startActivity(new Intent(this, QCSelectTasksAct.class));
		}
	}

	/**
	 * Makes the user and project active and prepares the project DB. Returns false when the user
	 * or project is not in the master DB, or the user is inactive.
	 */
	private boolean doLogin(tblUsers user, int pid) {
		// The project is fetched first; a null user, e.g. a kept UID no longer in the master DB,
		// fails here without touching any shared state.
		tblProject prj = getProject(pid);
		if (user == null || prj == null || !"Active".equals(user.Active))
			return false;

		QCHelper.ActiveUser = user;
		QCHelper.ActiveProject = prj;
		// Reset before the loop so a user with no mapping to pid leaves ActiveMapping null; if
		// several match, the last one wins.
		QCHelper.ActiveMapping = null;
		for (tblUserMapping map : getMappings(user))
			if (map.PrjID == pid)
				QCHelper.ActiveMapping = map;
		// Example: pid 12 gives <files>/Database/Project_Id_12/QCop.db and photos under
		// <files>/Photos/Project_Id_12.
		QCHelper.PathProjectDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + pid + "/" + QCHelper.DBNAME;
		QCHelper.PathPhotosOfProject = QCHelper.PathProjectFiles + "/Photos/Project_Id_" + pid;
		QCHelper.SelectedProjectToDownload = prj;
		// CreateDbPath reads SelectedProjectToDownload, so that must be set first;
		// createAllTablesIfNotCreated then leaves PathFileDbQCop on the project DB.
		QCHelper.CreateDbPath();
		QCHelper.createAllTablesIfNotCreated(this, pid);
		return true;
	}

	/**
	 * The last master row with this login name, or with this UID when loginName is null.
	 */
	private tblUsers getUser(String loginName, int uid) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList users = new tblUsersArrayList(this);
		try {
			users.open();
			if (loginName != null)
				users.GetUserByLoginName(loginName);
			else
				users.GetUserDetails(uid);
			users.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed or empty query gives null; with duplicate rows the last one is used.
		return users.isEmpty() ? null : users.get(users.size() - 1);
	}

	private tblUserMappingArrayList getMappings(tblUsers user) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUserMappingArrayList maps = new tblUserMappingArrayList(this);
		try {
			maps.open();
			maps.GetUserMappings((int) user.uid);
			maps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// On a query error the possibly empty list is still returned, so callers just see no
		// mappings.
		return maps;
	}

	private tblProject getProject(int pid) {
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblProjectsArrayList prjs = new tblProjectsArrayList(this);
		try {
			prjs.open();
			prjs.GetSingleRec(pid);
			prjs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Same rule as getUser: null when nothing is found, otherwise the last row returned.
		return prjs.isEmpty() ? null : prjs.get(prjs.size() - 1);
	}
}
