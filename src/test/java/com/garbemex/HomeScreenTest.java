/*
 * Drives the app like a user on the home screen after login and checks results in three stores:
 * the project file at QCHelper.PathProjectDbQCop, the master file at QCHelper.PathMasterDbQCop and
 * the central database reached over JDBC through CentralServer. Tests change data beneath the app
 * with localExec and central, act through restart, pick and logout, and then wait with
 * AppHost.idleUntil for background work. A finished sync is detected by QCHelper.SyncMod being
 * empty. restart builds a fresh QCInitialAct on the same files, which acts as a new launch of the
 * app.
 */
package com.garbemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.activities.SelectLocation;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.QCSettings;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;

import stubs.central.CentralServer;
import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs after login: Tablet ID and full download, badges, sync, auto sync, logout, restart. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void tabletIdThenFullDownloadOfTheProject() throws Exception {
        // Tablet ID 7 is entered and the download runs to its end; each count below is what the
        // download must copy into the project file.
        AppUser.loginAndDownload("checker", "checker1", 7);
        assertEquals(7, QCSettings.readXml().TabID);
        assertEquals(3, local("SELECT COUNT(*) FROM tblPackage"));
        assertEquals(5, local("SELECT COUNT(*) FROM tblSubActivity"));
        assertEquals(3, local("SELECT COUNT(*) FROM tblBoqMileStone"));
        assertEquals(2, local("SELECT COUNT(*) FROM tblLevelPhase"));
        assertEquals(2, local("SELECT COUNT(*) FROM tblLevel1"));
        assertEquals(1, local("SELECT COUNT(*) FROM tblLevel6"));
    }

    @Test
    public void loginToASecondProjectRunsItsFullDownload() throws Exception {
        // pm downloads a project with Tablet ID 45 and logs out, so the restart shows the login
        // form rather than a kept session.
        logout(AppUser.loginAndDownload("pm", "pm1", 45));
        QCInitialAct act = restart().get();
        ((EditText) act.findViewById(R.id.txtUserName)).setText("pm");
        ((Spinner) act.findViewById(R.id.cmbProject)).setSelection(1);
        ((EditText) act.findViewById(R.id.txtPassword)).setText("pm1");
        act.findViewById(R.id.btnLogin).performClick();
        QCSelectTasksAct home = AppUser.home(shadowOf(act).getNextStartedActivity());
        // The home screen goes straight to QCTabBarAct for the new project, and the test waits for
        // that activity to finish.
        QCTabBarAct download = AppUser.next(home, QCTabBarAct.class);
        AppHost.idleUntil("full download", download::isFinishing);
        // TabID is still 45 although no Tablet ID was entered for this login.
        assertEquals(45, QCSettings.readXml().TabID);
        assertEquals(2, QCHelper.ActiveProject.PID);
        assertEquals(1, local("SELECT COUNT(*) FROM tblPackage"));
        assertEquals(1, local("SELECT COUNT(*) FROM tblLevel2"));
        // The phase and Level1 spinners must list names from the second project's downloaded rows.
        SelectLocation loc = BoQEntryTest.tab(BoQEntryTest.openTask(home, R.id.btnTaskBoQ), "SELECT LOCATION", SelectLocation.class);
        BoQEntryTest.pick(loc, R.id.cmbPhase, 1);
        assertEquals("Phase A", ((Spinner) loc.findViewById(R.id.cmbPhase)).getSelectedItem().toString());
        BoQEntryTest.pick(loc, R.id.cmbLevel1, 1);
        assertEquals("Block 1", ((Spinner) loc.findViewById(R.id.cmbLevel1)).getSelectedItem().toString());
    }

    @Test
    public void restartGoesHomeAndPleaseSyncBringsRowsWaitingForTheUser() throws Exception {
        QCSelectTasksAct first = AppUser.loginAndDownload("checker", "checker1", 7);
        // Right after a download the pending BoQ badge reads 0.
        assertEquals("0", badge(first));
        ActivityController<QCInitialAct> start = restart();
        // No login form: the kept session skips to the home screen.
        assertNull(start.get().findViewById(R.id.txtUserName));
        QCSelectTasksAct home = AppUser.next(start.get(), QCSelectTasksAct.class);
        AppHost.settle();
        assertNull(shadowOf(start.get()).getNextStartedActivity()); // the home screen opens once
        // The restarted home screen asks for a sync; accepting it and waiting for SyncMod to empty
        // must raise the badge to 3.
        assertEquals("Please Sync the Data.", AppHost.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("sync", () -> QCHelper.SyncMod.isEmpty());
        assertEquals("3", badge(home));
    }

    @Test
    public void keptSessionOfUserDeactivatedCentrallyShowsLoginForm() throws Exception {
        AppUser.loginAndDownload("checker", "checker1", 7);
        // Deactivates the kept session's user centrally; the restart must then stop at the login
        // form instead of opening home.
        central("UPDATE tblUsers SET Active='Inactive' WHERE UID=3");
        ActivityController<QCInitialAct> start = restart();
        assertNull(shadowOf(start.get()).getNextStartedActivity());
        assertNotNull(start.get().findViewById(R.id.txtUserName));
    }

    @Test
    public void syncMenuBoQUploadsNewEntryAndDownloadsInspections() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // ActID 50 is added locally with NewRec 'Yes', the state of an entry still to upload.
        newLocalEntry(50);
        pick(home.findViewById(R.id.btnSyncTask), "BoQ");
        AppHost.idleUntil("sync", () -> QCHelper.SyncMod.isEmpty());
        assertEquals(1, central("SELECT COUNT(*) FROM tblActivityRegister WHERE ActID=50"));
        assertEquals(4, local("SELECT COUNT(*) FROM tblActivityRegister WHERE NewRec<>'Yes'"));
        assertEquals(2, local("SELECT COUNT(*) FROM tblBoqMileStoneRegister"));
    }

    @Test
    public void syncReportsVersionConflictAndDeactivatedUser() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // Raising the central version makes the next sync stop with the version message.
        central("UPDATE tblVersion SET Version='1.0.0.6'");
        pick(home.findViewById(R.id.btnSyncTask), "BoQ");
        AppHost.idleUntil("version check", () -> "Version Conflict. Please update with the latest version".equals(AppHost.dialogMessage()));
        // Dismissed so that the next dialogMessage check reads the later dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        central("UPDATE tblUsers SET Active='Inactive' WHERE UID=3");
        pick(home.findViewById(R.id.btnSyncTask), "BoQ");
        AppHost.idleUntil("user check", () -> "Authorization failed. Please contact Admin".equals(AppHost.dialogMessage()));
        // A failed user check empties tblSettingsLocal in the master file, as logout does below,
        // so no session is kept.
        assertEquals(0, sqlite(QCHelper.PathMasterDbQCop, "SELECT COUNT(*) FROM tblSettingsLocal"));
    }

    @Test
    public void autoSyncUploadsEveryHalfHourWhenOn() throws Exception {
        AppUser.loginAndDownload("checker", "checker1", 7);
        // Auto sync is switched on in memory and in the stored settings before the entry exists.
        QCHelper.Settings.AutoSync = 1;
        QCHelper.Settings.writeXml();
        newLocalEntry(51);
        // Advancing the main looper clock by 30 minutes fires the timed upload; it finishes in the
        // background, so central is polled until ActID 51 appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        AppHost.idleUntil("auto upload", () -> central("SELECT COUNT(*) FROM tblActivityRegister WHERE ActID=51") == 1);
    }

    @Test
    public void logoutRefusedWhileNcUnsyncedThenShowsLoginAgain() throws Exception {
        AppUser.loginAndDownload("checker", "checker1", 7);
        ActivityController<QCInitialAct> start = restart();
        QCSelectTasksAct home = AppUser.next(start.get(), QCSelectTasksAct.class);
        // The start activity is moved to stopped, so home is the foreground screen when logout
        // runs.
        start.pause().stop();
        // An NC row with NewRec 'Yes' is pending upload, so logout must be refused with a message
        // and home left open.
        localExec("INSERT INTO tblNcWorkMain (MainID, PrjID, NewRec, Modified) VALUES (9, 1, 'Yes', 'N')");
        logout(home);
        assertEquals("There are items pending to be uploaded. Please Sync them.", AppHost.dialogMessage());
        assertFalse(home.isFinishing());

        // Clearing NewRec removes the pending item; the second logout then finishes home and
        // empties tblSettingsLocal.
        localExec("UPDATE tblNcWorkMain SET NewRec='N'");
        logout(home);
        assertTrue(home.isFinishing());
        assertEquals(0, sqlite(QCHelper.PathMasterDbQCop, "SELECT COUNT(*) FROM tblSettingsLocal"));
        // Restarting the same start activity must show the login form, where a different user can
        // sign in.
        start.restart();
        assertNotNull(AppUser.login(start.get(), "maker", "maker1"));
    }

    /** A new start of the app with the data and session the last one left. */
    private static ActivityController<QCInitialAct> restart() {
        // Waits until the start screen either launches the next activity, for a kept session, or
        // shows the login form, so callers can check which one happened.
        ActivityController<QCInitialAct> c = Robolectric.buildActivity(QCInitialAct.class).setup();
        AppHost.idleUntil("start", () -> shadowOf(c.get()).peekNextStartedActivity() != null
                || c.get().findViewById(R.id.txtUserName) != null);
        return c;
    }

    private static void logout(QCSelectTasksAct home) {
        pick(home.findViewById(R.id.imgUser), "Logout");
        // Confirms the logout question, then runs the posted work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps v and clicks the context menu item with this title, as a user does. */
    private static void pick(View v, String title) {
        v.performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = menu.getListView();
        // Items are matched by title; when no title matches, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle())))
                shadowOf(menu).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String badge(QCSelectTasksAct home) {
        // Text of the pending BoQ badge on the home screen.
        return ((TextView) home.findViewById(R.id.btnTaskBoQPending)).getText().toString();
    }

    private static void newLocalEntry(int actId) {
        // Row with NewRec 'Yes' and Modified 'N', like an entry made on the tablet and not
        // uploaded; PDA_ID 7 matches the Tablet ID the tests enter.
        localExec("INSERT INTO tblActivityRegister (ActID, PrjID, PDA_ID, SetID, PhaseID, Level1ID, Level2ID, Level3ID, PackageID,"
                + " ActivityID, SubActivityID, Notes, NotesChecker, BoqTotal, BoqConsumed, BoqTarget, OrigDate, ChkdDate, RaisedBy,"
                + " ChkdUser, IntimatedTo, Status, NextActionBy, RaNo, NewRec, Modified) VALUES (" + actId + ", 1, 7, 1, 1, 101,"
                + " 1011, 10111, 1, 11, 111, 'Pour 3', '', 10, 30, 120.5, '2024-06-01 10:00:00', '2024-06-01 10:00:00', 3, 3, 5,"
                + " 'Open', 'C', 2, 'Yes', 'N')");
    }

    private static void localExec(String sql) {
        // Flags 0 opens read-write; the file is opened and closed on each call, so the change is
        // written before the app reads it again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, 0);
        db.execSQL(sql);
        db.close();
    }

    private static int local(String sql) {
        return sqlite(QCHelper.PathProjectDbQCop, sql);
    }

    /**
     * Meant for one-value queries such as COUNT(*), whose result has exactly one row.
     */
    private static int sqlite(String file, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, 0);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /** Runs sql on the central database; a query gives its first value. */
    private static int central(String sql) {
        try (Connection c = CentralServer.connection("central"); Statement st = c.createStatement()) {
            // A statement without a result set, such as UPDATE, gives 0; a query gives the first
            // column of its first row. Failures are rethrown unchecked so the idleUntil lambdas
            // can call this.
            if (!st.execute(sql)) return 0;
            ResultSet rs = st.getResultSet();
            rs.next();
            return rs.getInt(1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
