/*
 * Copies data from a central server database over JDBC into local SQLite tables and fetches
 * project photos over HTTP, reporting progress in an optional dialog. Each of the three public
 * entry methods sets a mode number and the section flags, then starts the inner AsyncTask. Its
 * doInBackground reads those fields to choose the work. For each table it runs a select, opens the
 * local list, deletes all its rows, exports the result set and closes it. QCHelper.PathFileDbQCop
 * is pointed at the master or per-project database path before each group of tables. Progress goes
 * through publishProgress to ShowCustomProgress, and the 0 or 1 result reaches Done on the UI
 * thread, which shows a message, navigates or finishes the activity.
 */
package com.garbemex.classes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneArrayList;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegisterAuditTrailArrayList;
import com.garbemex.tables.tblBoqMileStoneSubArrayList;
import com.garbemex.tables.tblBoqUserArrayList;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblLevelPhaseArrayList;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImage;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblSubActivityArrayList;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Modes held in _fromActivityNo: 1 only checks the connection and refreshes the project list, 2
 * downloads users, projects and companies from the initial screen, 3 syncs the sections chosen by
 * the caller for QCHelper.SelectedProjectToDownload.
 */
public class QCDownloadData {

    //region Members

    private int _fromActivityNo;

    /**
     * Owns the dialog, supplies the application context to every table list, and is cast to
     * QCInitialAct in mode 2, so in that mode it must be a QCInitialAct or the cast throws
     * ClassCastException.
     */
    private Activity _activity;

    /**
     * Null unless the constructor was asked to show a dialog; Done and the success path test for
     * null, and ShowCustomProgress relies on its own catch block instead.
     */
    private ProgressDialog _ProgressDialog;

    /**
     * Section flags read by doInBackground; mode 2 sets only this one, mode 3 sets all four from
     * its arguments, mode 1 returns before any of them is read.
     */
    private boolean _isDownloadUsersProjectCompanyInfo = false;
    private boolean _isDownloadCheckListInfo = false;
    private boolean _isDownloadLevelsInfo = false;
    private boolean _isDownloadInspInfo = false;

    /**
     * Done picks between the no-internet message and the sync-incomplete message by whether this
     * is empty.
     */
    private String _Section = "";

    /**
     * Filled from QCHelper.ActiveUser.uid with an int cast whenever inspection data is downloaded.
     */
    private int ActiveUsrID = 0;

    /**
     * Written on the worker thread just before publishProgress and read later on the UI thread, so
     * the text shown is whichever message was last set when the update actually runs.
     */
    private String _ProgMsg;

    //endregion

    //region Initial
    public QCDownloadData(Activity activity, boolean IsShowProgressDialog) {
        // Stored first because the ProgressDialog below is built against this activity.
        this._activity = activity;

        if (IsShowProgressDialog) {
            _ProgressDialog = new ProgressDialog(this._activity);
            _ProgressDialog.setTitle("QCop");
            _ProgMsg = "";
            _ProgressDialog.setMessage("");
            _ProgressDialog.setIndeterminate(false);
            // Published values are stage markers between 6 and 100 plus per-photo percentages, so
            // the bar can move backwards, for example from 90 down to 25 when the first of four
            // photos starts.
            _ProgressDialog.setMax(100);
            _ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The user cannot dismiss the dialog; it closes only through Done on failure or the
            // success path in doInBackground.
            _ProgressDialog.setCancelable(false);
            // Shown at construction, before any of the entry methods starts a task.
            _ProgressDialog.show();
        }
    }

    //endregion

    //region Methods

    public void TryConnectToCentralServer() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException, InterruptedException {
        // Mode 1; doInBackground chooses its work from _fromActivityNo and the section flags.
        _fromActivityNo = 1;
        // A new task object is needed on every call because an AsyncTask instance can be executed
        // only once.
        new QCDownloadFilesAsyncTask().execute(false, false, false);
    }

    public void startDownloadFromInitialAct() throws SQLException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        // Mode 2 downloads only the users, projects and companies section, and a successful run
        // leads to the login screen.
        _fromActivityNo = 2;
        _isDownloadUsersProjectCompanyInfo = true;
        new QCDownloadFilesAsyncTask().execute(true, false, false);
    }

    /**
     * The Boolean arguments are unboxed into boolean fields, so a null argument throws
     * NullPointerException here, on the caller's thread, before any task starts.
     */
    public void startDownloadFromSync(Boolean isUsersProjectCompanyInfo, Boolean isCheckListInfo, Boolean isLevelsInfo, Boolean isInspectInfo) {
        _fromActivityNo = 3;
        _isDownloadUsersProjectCompanyInfo = isUsersProjectCompanyInfo;
        _isDownloadCheckListInfo = isCheckListInfo;
        _isDownloadLevelsInfo = isLevelsInfo;
        _isDownloadInspInfo = isInspectInfo;
        new QCDownloadFilesAsyncTask().execute(true, true, true);
    }

    /**
     * Runs on the UI thread through onPostExecute; 0 means the background work failed and anything
     * else means success.
     */
    private void Done(int resultValue) {
        if (resultValue == 0) {
            if (_ProgressDialog != null)
                _ProgressDialog.dismiss();
            // The generic no-internet message is used while no section name has been set.
            if (_Section.length() == 0)
                QCHelper.ShowNoInternetMessage(_activity);
            else
                QCHelper.ShowInformationMessage(_activity, "Internet Failure, Sync Incomplete. Please try again.");
        } else {
            // Mode 2 is tested first because the next test, greater than 1, would also match it.
            if (_fromActivityNo == 2) {
                ((QCInitialAct) _activity).navigateToLoginAct();
            } else if (_fromActivityNo > 1) {
                // SyncMod is cleared before refreshing, and since doInBackground downloads the BoQ
                // photo and register tables only when SyncMod is "BoQ" or "ALL", a later sync
                // skips them unless SyncMod is set again.
                if (QCHelper.SyncMod.length() > 0) {
                    QCHelper.SyncMod = "";
                    QCHelper.QcSelectTask.RefreshNotifications();
                } else
                    _activity.finish();
            }
        }
    }

    /**
     * Called on the UI thread from onProgressUpdate; any exception, including the one raised when
     * no dialog exists, is caught and printed so a progress update never ends the task.
     */
    private void ShowCustomProgress(int progressCount) {
        try {
            _ProgressDialog.setProgress(progressCount);
            _ProgressDialog.setMessage(_ProgMsg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //endregion


    //region AsyncTasks
    public class QCDownloadFilesAsyncTask extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Accumulates an expected item count: the number of photos to fetch plus fixed counts for
         * each enabled section.
         */
        private double _nFiles = 0;
        private int _nthFile = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the worker thread and returns 0 on any failure or 1 on success; the order is
         * connection reset, mode 3 preparation, connect, mode 1 shortcut, photo list, sections,
         * then photos.
         */
        @Override
        protected Integer doInBackground(Boolean... params) {

            try {

                // Cleared first so that any failed attempt leaves it false; only the mode 1 branch
                // sets it to true after connecting.
                QCHelper.IsConnectedToCentralServer = false;
                if (_fromActivityNo == 3) {
                    // A PID of zero or less means no project is selected, so the run fails before
                    // any connection or local file is touched.
                    if (QCHelper.SelectedProjectToDownload.PID <= 0) {
                        return 0;
                    }
                    QCHelper.CreateDbPath();
                    // The per-project database path and tables must exist before any section below
                    // writes to them.
                    QCHelper.createAllTablesIfNotCreated(_activity, QCHelper.SelectedProjectToDownload.PID);
                }

                Connection connection;
                try {
                    // The driver class is loaded by name so DriverManager can resolve the
                    // connection string; a failure to load or to connect returns 0 and Done shows
                    // the failure message.
                    Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                    connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                } catch (Exception ex) {
                    return 0;
                }
                // Connectivity check only: refresh the list of projects available for download
                if (_fromActivityNo == 1) {
                    if (connection != null) {
                        try {
                            QCHelper.IsConnectedToCentralServer = true;
                            Statement st = connection.createStatement();
                            String cmdStr = "select * from tblProject";
                            ResultSet rs = st.executeQuery(cmdStr);
                            // The new list replaces the one held in the static QCHelper field, and
                            // its local rows are wiped and refilled with every server project.
                            QCHelper.AllProjectsArrayListToDownload = new tblProjectsArrayList(_activity.getApplicationContext());
                            QCHelper.AllProjectsArrayListToDownload.open();
                            QCHelper.AllProjectsArrayListToDownload.deleteAllData();
                            QCHelper.AllProjectsArrayListToDownload.ExportDBDataToSQLite(rs);
                            QCHelper.AllProjectsArrayListToDownload.close();
                        } catch (Exception ex) {
                            return 0;
                        } finally {
                            // Runs whether the export succeeded or the catch returned 0, so mode 1
                            // always releases the connection.
                            connection.close();
                        }
                    }
                    return 1;
                }

                // Progress 6 marks a successful connection in modes 2 and 3.
                publishProgress(6);

                // One Statement serves every query; under JDBC a new executeQuery closes the
                // previous ResultSet, so each result must be fully exported before the next query
                // runs.
                Statement st = connection.createStatement();
                String cmdStr;
                String whrCls = "";
                ResultSet rs;
                // Names of photos to fetch at the end of the inspection section; the contains
                // checks below keep each name once.
                ArrayList<String> TobeDownloadImgList = new ArrayList<>();

                // The photo list is built before any table is replaced, because it compares the
                // current local pivot rows with the server's rows.
                if (_isDownloadInspInfo) {
                    _ProgMsg = "Checking for new Photos..";
                    publishProgress(7);

                    // Per-project database path, so the pivot list reads and writes the selected
                    // project's tables.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;
                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;
                    int currentPrjID = QCHelper.SelectedProjectToDownload.PID;
                    publishProgress(8);

                    publishProgress(10);

                    publishProgress(13);

                    // Only these two SyncMod values fetch the pivot table and photos; any other
                    // value leaves TobeDownloadImgList empty.
                    if (QCHelper.SyncMod.equals("BoQ") || QCHelper.SyncMod.equals("ALL")) {
                        _ProgMsg = "Checking for new Photos-BOQ..";
                        publishProgress(8);
                        // The local rows are read into memory first because the list built below
                        // deletes all rows before refilling from the server.
                        tblPivotActImageArrayList OldPivotList = new tblPivotActImageArrayList(_activity.getApplicationContext());
                        OldPivotList.open();
                        OldPivotList.querySelectAll();
                        OldPivotList.close();

                        whrCls = " where PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                        cmdStr = "Select * from tblPivotActImage" + whrCls;
                        rs = st.executeQuery(cmdStr);
                        tblPivotActImageArrayList NewPivotlist = new tblPivotActImageArrayList(_activity.getApplicationContext());
                        NewPivotlist.open();
                        NewPivotlist.deleteAllData();
                        // Re-adding these before the export keeps them alongside the server rows;
                        // "Yes".equals also tolerates a null NewRec.
                        for (tblPivotActImage item : OldPivotList) // photos not yet uploaded stay listed
                            if ("Yes".equals(item.NewRec))
                                NewPivotlist.add(item);
                        NewPivotlist.ExportDBDataToSQLite(rs);
                        NewPivotlist.close();

                        ArrayList<String> existingImgList = new ArrayList<>();
                        // A name counts as present only if it appears in the old rows and its file
                        // exists; for old rows A (file present) and B (file missing) and new rows
                        // A, B and C, B and C are fetched.
                        for (tblPivotActImage item : OldPivotList) // a photo whose download failed is fetched again
                            if (new File(QCHelper.PathProjectFiles + "/Photos/Project_Id_" + currentPrjID + "/" + item.ImageName).exists())
                                existingImgList.add(item.ImageName);

                        for (tblPivotActImage item : NewPivotlist)
                            if (!existingImgList.contains(item.ImageName))
                                if (!TobeDownloadImgList.contains(item.ImageName))
                                    TobeDownloadImgList.add(item.ImageName);

                        _nFiles += TobeDownloadImgList.size();
                    }
                    publishProgress(14);
                    _nFiles += TobeDownloadImgList.size();
                }

                // With all four flags set this adds 3 + 2 + 4 + 2 + 1 = 12 on top of the photo
                // count; with only the first flag, as in mode 2, it adds 4.
                _nFiles += (_isDownloadUsersProjectCompanyInfo ? 3 : 0) + (_isDownloadCheckListInfo ? 2 : 0) + (_isDownloadLevelsInfo ? 4 : 0) + (_isDownloadInspInfo ? 2 : 0) + 1;
                _nthFile = 0;

                if (_isDownloadUsersProjectCompanyInfo) {
                    // Users, user mappings, BoQ users and projects go to the master database path.
                    QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

                    _ProgMsg = "Downloading Users..";
                    publishProgress(14);
                    // The user and project tables are copied in full, without a project filter.
                    cmdStr = "Select * from tblUsers";
                    rs = st.executeQuery(cmdStr);
                    tblUsersArrayList UsersCollection = new tblUsersArrayList(_activity.getApplicationContext());
                    UsersCollection.open();
                    UsersCollection.deleteAllData();
                    UsersCollection.ExportDBDataToSQLite(rs);
                    UsersCollection.close();

                    cmdStr = "Select * from tblUserMapping";
                    rs = st.executeQuery(cmdStr);
                    tblUserMappingArrayList UsersMapCollection = new tblUserMappingArrayList(
                            _activity.getApplicationContext());
                    UsersMapCollection.open();
                    UsersMapCollection.deleteAllData();
                    UsersMapCollection.ExportDBDataToSQLite(rs);
                    UsersMapCollection.close();

                    cmdStr = "Select * from tblBoqUser";
                    rs = st.executeQuery(cmdStr);
                    tblBoqUserArrayList BoqUsers = new tblBoqUserArrayList(
                            _activity.getApplicationContext());
                    BoqUsers.open();
                    BoqUsers.deleteAllData();
                    BoqUsers.ExportDBDataToSQLite(rs);
                    BoqUsers.close();


                    _ProgMsg = "Downloading Project..";
                    publishProgress(15);
                    cmdStr = "select * from tblProject";
                    rs = st.executeQuery(cmdStr);
                    tblProjectsArrayList Projects = new tblProjectsArrayList(_activity.getApplicationContext());
                    Projects.open();
                    Projects.deleteAllData();
                    Projects.ExportDBDataToSQLite(rs);
                    Projects.close();

                    _ProgMsg = "Downloading Contractors..";
                    publishProgress(16);
                    // Mode 2 copies every company into the master database; mode 3 copies only
                    // companies linked to the selected project through tblPivotCompanyDisc.
                    if (_fromActivityNo == 2)
                        cmdStr = "select * from tblCompany";
                    else {
                        // The path is switched before the company list is built, so in mode 3
                        // companies land in the project database while users and projects stay in
                        // the master one.
                        QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;
                        cmdStr = "Select * From tblCompany Where CompID IN (Select CompID From tblPivotCompanyDisc Where PID=" + QCHelper.SelectedProjectToDownload.PID + ")";
                    }
                    rs = st.executeQuery(cmdStr);
                    tblCompanyArrayList Companies = new tblCompanyArrayList(_activity.getApplicationContext());
                    Companies.open();
                    Companies.deleteAllData();
                    Companies.ExportDBDataToSQLite(rs);
                    Companies.close();

                    publishProgress(17);
                }
                // Each query nests IN subqueries down the chain project, package, activity, sub
                // activity, milestone, sub milestone, so every table is limited to rows that
                // belong to the current project.
                if (_isDownloadCheckListInfo) {
                    _ProgMsg = "Downloading Packages..";
                    publishProgress(16);
                    int currentProject = QCHelper.SelectedProjectToDownload.PID;

                    // All checklist tables go to the selected project's database.
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + currentProject + "/" + QCHelper.DBNAME;
                    cmdStr = "Select * From tblPackage Where PrjID=" + currentProject;
                    rs = st.executeQuery(cmdStr);
                    tblPackageArrayList Packages = new tblPackageArrayList(_activity.getApplicationContext());
                    Packages.open();
                    Packages.deleteAllData();
                    Packages.ExportDBDataToSQLite(rs);
                    Packages.close();

                    _ProgMsg = "Downloading SubHead..";
                    publishProgress(18);
                    cmdStr = "Select * From tblActivity Where PackageID IN (Select PackageID From tblPackage Where PrjID=" + currentProject + ")";
                    rs = st.executeQuery(cmdStr);
                    tblActivityArrayList Activities = new tblActivityArrayList(_activity.getApplicationContext());
                    Activities.open();
                    Activities.deleteAllData();
                    Activities.ExportDBDataToSQLite(rs);
                    Activities.close();

                    _ProgMsg = "Downloading BoqItem..";
                    publishProgress(19);
                    cmdStr = "Select * From tblSubActivity Where ActivityID IN (Select ActivityID From tblActivity Where PackageID IN (Select PackageID From tblPackage Where PrjID=" + currentProject + "))";
                    rs = st.executeQuery(cmdStr);
                    tblSubActivityArrayList SubActivities = new tblSubActivityArrayList(_activity.getApplicationContext());
                    SubActivities.open();
                    SubActivities.deleteAllData();
                    SubActivities.ExportDBDataToSQLite(rs);
                    SubActivities.close();

                    _ProgMsg = "Downloading MileStone..";
                    publishProgress(20);
                    cmdStr = "Select * From tblBoqMileStone Where BoqItemID IN (Select SubActID From tblSubActivity Where ActivityID IN (Select ActivityID From tblActivity Where PackageID IN (Select PackageID From tblPackage Where PrjID=" + currentProject + ")))";
                    rs = st.executeQuery(cmdStr);
                    tblBoqMileStoneArrayList Milestones = new tblBoqMileStoneArrayList(_activity.getApplicationContext());
                    Milestones.open();
                    Milestones.deleteAllData();
                    Milestones.ExportDBDataToSQLite(rs);
                    Milestones.close();

                    _ProgMsg = "Downloading Sub MileStone..";
                    publishProgress(21);
                    cmdStr = "Select * From tblBoqMileStoneSub Where MileStoneID IN (Select MileStoneID From tblBoqMileStone Where BoqItemID IN (Select SubActID From tblSubActivity Where ActivityID IN (Select ActivityID From tblActivity Where PackageID IN (Select PackageID From tblPackage Where PrjID=" + currentProject + "))))";
                    rs = st.executeQuery(cmdStr);
                    tblBoqMileStoneSubArrayList SubMileStone = new tblBoqMileStoneSubArrayList(_activity.getApplicationContext());
                    SubMileStone.open();
                    SubMileStone.deleteAllData();
                    SubMileStone.ExportDBDataToSQLite(rs);
                    SubMileStone.close();
                }

                // Phases are filtered on PrjID and the six level tables on pid, each matched to
                // the selected project.
                if (_isDownloadLevelsInfo) {

                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;

                    _ProgMsg = "Downloading Level1..";
                    publishProgress(22);

                    cmdStr = "Select * from tblLevelPhase where PrjID=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevelPhaseArrayList lvlPhases = new tblLevelPhaseArrayList(
                            _activity.getApplicationContext());
                    lvlPhases.open();
                    lvlPhases.deleteAllData();
                    lvlPhases.ExportDBDataToSQLite(rs);
                    lvlPhases.close();

                    cmdStr = "select * from tblLevel1 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel1ArrayList level1s = new tblLevel1ArrayList(
                            _activity.getApplicationContext());
                    level1s.open();
                    level1s.deleteAllData();
                    level1s.ExportDBDataToSQLite(rs);
                    level1s.close();

                    _ProgMsg = "Downloading Level2..";
                    publishProgress(23);
                    cmdStr = "Select * From tblLevel2 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel2ArrayList level2s = new tblLevel2ArrayList(
                            _activity.getApplicationContext());
                    level2s.open();
                    level2s.deleteAllData();
                    level2s.ExportDBDataToSQLite(rs);
                    level2s.close();

                    _ProgMsg = "Downloading Level3..";
                    publishProgress(24);
                    cmdStr = "Select * from tblLevel3 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel3ArrayList level3s = new tblLevel3ArrayList(
                            _activity.getApplicationContext());
                    level3s.open();
                    level3s.deleteAllData();
                    level3s.ExportDBDataToSQLite(rs);
                    level3s.close();

                    _ProgMsg = "Downloading Level4..";
                    publishProgress(25);
                    cmdStr = "Select * from tblLevel4 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel4ArrayList level4s = new tblLevel4ArrayList(
                            _activity.getApplicationContext());
                    level4s.open();
                    level4s.deleteAllData();
                    level4s.ExportDBDataToSQLite(rs);
                    level4s.close();

                    _ProgMsg = "Downloading Level5..";
                    publishProgress(26);
                    cmdStr = "Select * from tblLevel5 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel5ArrayList level5s = new tblLevel5ArrayList(
                            _activity.getApplicationContext());
                    level5s.open();
                    level5s.deleteAllData();
                    level5s.ExportDBDataToSQLite(rs);
                    level5s.close();

                    _ProgMsg = "Downloading Level6..";
                    publishProgress(27);
                    cmdStr = "Select * from tblLevel6 where pid=" + QCHelper.SelectedProjectToDownload.PID;
                    rs = st.executeQuery(cmdStr);
                    tblLevel6ArrayList level6s = new tblLevel6ArrayList(
                            _activity.getApplicationContext());
                    level6s.open();
                    level6s.deleteAllData();
                    level6s.ExportDBDataToSQLite(rs);
                    level6s.close();
                }

                // The path is set again so the register tables go to the project database whatever
                // sections ran before.
                if (_isDownloadInspInfo) {
                    QCHelper.PathFileDbQCop = QCHelper.PathProjectFiles + "/Database/Project_Id_" + QCHelper.SelectedProjectToDownload.PID + "/" + QCHelper.DBNAME;

                    int currentPID = QCHelper.SelectedProjectToDownload.PID;
                    int currentTab = QCHelper.Settings.TabID;

                    _ProgMsg = "Downloading Inspection info..";
                    publishProgress(30);

                    ActiveUsrID = (int) QCHelper.ActiveUser.uid;

                    // These four register and audit-trail tables are replaced only for the same
                    // SyncMod values that built the photo list.
                    if (QCHelper.SyncMod.equals("BoQ") || QCHelper.SyncMod.equals("ALL")) {
                        // Shared filter: every table in this block is limited to the selected
                        // project's PrjID.
                        whrCls = " Where PrjID=" + currentPID;

                        cmdStr = "Select * from tblActivityRegister" + whrCls;
                        rs = st.executeQuery(cmdStr);
                        tblActivityRegisterArrayList ActReg = new tblActivityRegisterArrayList(_activity.getApplicationContext());
                        ActReg.open();
                        ActReg.deleteAllData();
                        ActReg.ExportDBDataToSQLite(rs);
                        ActReg.close();

                        _ProgMsg = "Downloading BOQ Audit Trail..";
                        publishProgress(50);
                        cmdStr = "Select * from tblActAuditTrail" + whrCls;
                        rs = st.executeQuery(cmdStr);
                        tblActAuditTrailArrayList Actaudits = new tblActAuditTrailArrayList(_activity.getApplicationContext());
                        Actaudits.open();
                        Actaudits.deleteAllData();
                        Actaudits.ExportDBDataToSQLite(rs);
                        Actaudits.close();

                        _ProgMsg = "Downloading MileStone Inspections..";
                        publishProgress(70);
                        cmdStr = "Select * from tblBoqMileStoneRegister" + whrCls;
                        rs = st.executeQuery(cmdStr);
                        tblBoqMileStoneRegisterArrayList MileReg = new tblBoqMileStoneRegisterArrayList(_activity.getApplicationContext());
                        MileReg.open();
                        MileReg.deleteAllData();
                        MileReg.ExportDBDataToSQLite(rs);
                        MileReg.close();

                        _ProgMsg = "Downloading MileStone Audit Trails..";
                        publishProgress(90);
                        cmdStr = "Select * from tblBoqMileStoneRegisterAuditTrail" + whrCls;
                        rs = st.executeQuery(cmdStr);
                        tblBoqMileStoneRegisterAuditTrailArrayList MileAudits = new tblBoqMileStoneRegisterAuditTrailArrayList(_activity.getApplicationContext());
                        MileAudits.open();
                        MileAudits.deleteAllData();
                        MileAudits.ExportDBDataToSQLite(rs);
                        MileAudits.close();
                        publishProgress(90);
                    }

                    // Photos are fetched one by one after all tables are written; a failed
                    // download is handled inside downloadImages and does not stop the loop.
                    _ProgMsg = "Downloading Pictures..";
                    int imgCount = 1;
                    int totalImg = TobeDownloadImgList.size();
                    for (String imgName : TobeDownloadImgList) {
                        // The double cast avoids integer division; with four photos the bar shows
                        // 25, 50, 75 and 100 as each download starts.
                        publishProgress((int) ((imgCount / (double) totalImg) * 100));
                        downloadImages(imgName);
                        imgCount++;
                    }
                }
                connection.close();

                _ProgMsg = "Download Success!!";
                // Final 100 sets the bar full with the success message before the dialog closes.
                publishProgress(100);
                if (_ProgressDialog != null)
                    _ProgressDialog.dismiss();

                if (_fromActivityNo == 2) {
                    ((QCInitialAct) _activity).navigateToLoginAct();
                }
            } catch (Exception ex) {
                // Any exception from a query, export or photo write ends the run with 0; tables
                // already replaced keep their new rows because each table is refreshed on its own.
                QCHelper.ShowInformationMessage(_activity, "There is some error:\n" + ex.getMessage());
                return 0;
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progressCount) {
            // Each publishProgress call passes a single value, so only the first element is read.
            ShowCustomProgress(progressCount[0]);
        }

        @Override
        protected void onPostExecute(Integer value) {
            // Hands the 0 or 1 result to Done on the UI thread.
            Done(value);
        }

        /**
         * Saves one photo into the selected project's photo folder, creating the folder when
         * missing; a non-200 reply writes nothing, so the name is still missing locally and is
         * listed again on the next sync.
         */
        private void downloadImages(String imgName) throws IOException {
            String imagePath = QCHelper.PathProjectFiles + "/Photos/Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            File dir = new File(imagePath);
            if (!dir.exists())
                dir.mkdirs();
            final File file = new File(imagePath + "/" + imgName);
            // A name such as "../x.jpg" resolves outside the photo folder and is skipped without a
            // request.
            if (!isInsideFolder(dir, file))
                return;

            InputStream inputStream = null;
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            try {
                final String fileURL = QCHelper.IsOnLiveServer ?
                        "http://" + QCHelper.GetServerAddress() + "/QCop.Site/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + imgName :
                        "http://" + QCHelper.GetServerAddress() + "/QCop.Site/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + imgName;
                final URL url = new URL(fileURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Only an HTTP 200 reply opens the local file, so other status codes leave no
                // empty file behind.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    // Opened without append, so an existing file of the same name is overwritten.
                    outputStream = new FileOutputStream(file, false);
                    byte[] buffer = new byte[4096];
                    int read;
                    // Copies in 4 KB chunks until read returns -1 at end of stream.
                    while ((read = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, read);
                    outputStream.flush();
                }
            } catch (final Exception ex) {
                ex.getMessage();
                file.delete(); // a part-written photo would never be fetched again
            } finally {
                // Streams close before the connection is released; an IOException from close
                // propagates to the caller and ends doInBackground through its catch.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Canonical paths resolve ".." and symbolic links; the trailing separator stops a sibling
         * such as Project_Id_12 from matching the base folder Project_Id_1.
         */
        private boolean isInsideFolder(File dir, File file) throws IOException {
            String basePath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        }

        /**
         * Follows the same flow as downloadImages, differing in how the URL host is chosen and in
         * the read buffer size.
         */
        private void downloadVideos(String imgName) throws IOException {
            String imagePath = QCHelper.PathProjectFiles + "/Photos/Project_Id_" + QCHelper.SelectedProjectToDownload.PID;
            File dir = new File(imagePath);
            if (!dir.exists())
                dir.mkdirs();
            final File file = new File(imagePath + "/" + imgName);
            if (!isInsideFolder(dir, file))
                return;

            InputStream inputStream = null;
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            try {
                final String fileURL = QCHelper.IsOnLiveServer ?
                        "http://203.0.113.12/QCop.Site/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + imgName :
                        "http://203.0.113.12/QCop.Site/DfctImages/" + QCHelper.SelectedProjectToDownload.PID + "/" + imgName;
                final URL url = new URL(fileURL);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    outputStream = new FileOutputStream(file, false);
                    // The 15,000,000-byte buffer is allocated on every call; each read still
                    // returns only what the stream has ready.
                    byte[] buffer = new byte[15000000];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, read);
                    outputStream.flush();
                }
            } catch (final Exception ex) {
                ex.getMessage();
                file.delete();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    //endregion
}
