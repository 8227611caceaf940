/*
 * Runs the sync against a stub central SQL server and a stub photo server. A download fills the
 * project database and fetches the listed photos, an upload sends locally added rows and photos
 * and clears their NewRec flags, and a failure shows the no-server dialog. Rows are seeded
 * straight into the central database with central, and into the local one through the app's own
 * table lists. A sync is then started with the QCHelper globals it reads, SyncMod and
 * SelectedProjectToDownload. Because each sync runs in the background, the helpers wait until
 * SyncMod is emptied or a message dialog appears.
 */
package com.garbemex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegister;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblSettingsLocal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import stubs.central.CentralServer;
import stubs.photoserver.PhotoServer;
import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;

/** Sync down (SQL + HTTP photos) and up (SQL + FTP photos), photo server down. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final String NO_SERVER = "Unable to connect to the central server. Please check your internet connection.";
    /**
     * The assertions compare bytes only, so the content need not decode as an image.
     */
    private static final byte[] JPG = "not really a jpeg".getBytes(StandardCharsets.UTF_8);

    /**
     * Runs after every test, so a test that fails while the photo server is stopped still leaves
     * it running for the next one.
     */
    @After
    public void reset() throws Exception {
        if (AppHost.photoRoot != null) { // up again after a test that stopped it
            PhotoServer.stop();
            PhotoServer.start(AppHost.photoRoot);
        }
    }

    @Test
    public void syncDownloadFillsProjectDbAndFetchesNewPhotos() throws Exception {
        AppHost.startPhotoServer();
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // The photo is listed on central before the download, so the first sync brings it down.
        String photo = listCentralPhoto(1);
        download(home);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        // Row counts that the download must bring down for project 1 from the stub central data.
        assertEquals(3, count(db, "tblPackage"));
        assertEquals(2, count(db, "tblLevel1"));
        assertEquals(1, count(db, "tblLevel6"));
        assertEquals(3, count(db, "tblActivityRegister"));
        assertEquals(2, count(db, "tblActAuditTrail"));
        assertEquals(2, count(db, "tblBoqMileStoneRegister"));
        assertEquals(1, count(db, "tblPivotActImage"));
        db.close();
        // The downloaded file must match the bytes that were put on the photo server.
        assertArrayEquals(JPG, Files.readAllBytes(new File(QCHelper.PathPhotosOfProject, photo).toPath()));

        // a photo missed while the photo server is down comes with the next sync
        photo = listCentralPhoto(2);
        PhotoServer.stop();
        download(home);
        // The sync still ends with the photo server down; only the file is missing.
        assertFalse(new File(QCHelper.PathPhotosOfProject, photo).exists());
        PhotoServer.start(AppHost.photoRoot);
        download(home);
        assertArrayEquals(JPG, Files.readAllBytes(new File(QCHelper.PathPhotosOfProject, photo).toPath()));
    }

    @Test
    public void syncUploadSendsNewEntryAuditTrailAndPhoto() throws Exception {
        AppHost.startPhotoServer();
        // The maker logs in with 9, and the central queries below match PDA_ID and TabID 9,
        // because the entry takes QCHelper.Settings.TabID.
        QCSelectTasksAct home = AppUser.loginAndDownload("maker", "maker1", 9);
        String image = addEntryWithPhoto(home, 1);
        upload(home);

        // Notes and Status are joined in SQL, so one query checks both.
        assertEquals("Pour 1|Open", central1("SELECT Notes || '|' || Status FROM tblActivityRegister WHERE PDA_ID=9 AND ActID=1"));
        assertEquals("1", central1("SELECT COUNT(*) FROM tblActAuditTrail WHERE PDA_ID=9 AND ActID=1 AND Notes='Pour 1'"));
        assertEquals("1", central1("SELECT COUNT(*) FROM tblPivotActImage WHERE TabID=9 AND ActID=1 AND ImageName='" + image + "'"));
        // Uploaded photos must land in this folder under the photo server's root.
        assertArrayEquals(JPG, Files.readAllBytes(new File(AppHost.photoRoot, "Acme/DfctImages/1/" + image).toPath()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        // After a full upload, no local row is still flagged NewRec Yes.
        assertEquals(0, count(db, "tblActivityRegister WHERE NewRec='Yes'"));
        assertEquals(0, count(db, "tblActAuditTrail WHERE NewRec='Yes'"));
        assertEquals(0, count(db, "tblPivotActImage WHERE NewRec='Yes'"));

        // with the photo server down the entry goes up, its photo waits for the next sync
        image = addEntryWithPhoto(home, 2);
        PhotoServer.stop();
        upload(home);
        assertEquals("1", central1("SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=9 AND ActID=2"));
        // The read-only connection opened earlier is reused; each count is a new query, so it sees
        // the upload's changes. The image row stays flagged while its file is not sent.
        assertEquals(1, count(db, "tblPivotActImage WHERE NewRec='Yes'"));
        assertFalse(new File(AppHost.photoRoot, "Acme/DfctImages/1/" + image).exists());
        PhotoServer.start(AppHost.photoRoot);
        upload(home);
        assertArrayEquals(JPG, Files.readAllBytes(new File(AppHost.photoRoot, "Acme/DfctImages/1/" + image).toPath()));
        assertEquals(0, count(db, "tblPivotActImage WHERE NewRec='Yes'"));
        db.close();
    }

    @Test
    public void syncUploadKeepsMakerNotesCheckerNotesAndUnitApart() throws Exception {
        AppHost.startPhotoServer();
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // The doubled quote escapes the apostrophe in SQL, so central holds Sq'ft. The download
        // brings that value down, and the upload must send it back intact.
        central("UPDATE tblActivityRegister SET BoqUnit='Sq''ft' WHERE ActID=1");
        download(home);
        addEntryWithPhoto(home, 4);
        addMilestone(home, 3);
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, 0);
        // A checker decision on ActID 1, marked Modified; central must show it after the upload.
        db.execSQL("UPDATE tblActivityRegister SET Status='Approved', NextActionBy='M', NotesChecker='Fine', Modified='Y' WHERE ActID=1");
        db.close();
        upload(home);

        // The empty part after "|" shows that the maker's notes stayed out of NotesChecker, for
        // the entry and the milestone alike.
        assertEquals("Pour 4|", central1("SELECT Notes || '|' || NotesChecker FROM tblActivityRegister WHERE PDA_ID=7 AND ActID=4"));
        assertEquals("Bars tied|", central1("SELECT Notes || '|' || NotesChecker FROM tblBoqMileStoneRegister WHERE TabID=7 AND MileID=3"));
        assertEquals("Approved|Fine|Sq'ft", central1("SELECT Status || '|' || NotesChecker || '|' || BoqUnit FROM tblActivityRegister"
                + " WHERE PDA_ID=7 AND ActID=1"));
    }

    @Test
    public void syncDownloadFailureIsReportedWithOrWithoutProgressDialog() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // The download is started directly here rather than through download(), so the globals it
        // reads are set by hand.
        QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
        QCHelper.SyncMod = "BoQ";
        // This first run, with the constructor flag false, must finish normally and empty SyncMod.
        new QCDownloadData(home, false).startDownloadFromSync(false, false, false, true);
        AppHost.idleUntil("sync download", () -> QCHelper.SyncMod.isEmpty());

        // a central table missing midway: registers came down, milestones fail
        central("DROP TABLE tblBoqMileStoneRegisterAuditTrail");
        QCHelper.SyncMod = "BoQ";
        new QCDownloadData(home, true).startDownloadFromSync(false, false, false, true);
        AppHost.idleUntil("failure message", () -> NO_SERVER.equals(AppHost.dialogMessage()));
        // On failure SyncMod stays "BoQ", which shows that the download did not finish.
        assertEquals("BoQ", QCHelper.SyncMod);

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The central URL now points at an address the test expects nothing to answer; the failure
        // must also be reported with the flag false.
        System.setProperty("qcop.central.url", "jdbc:jtds:sqlserver://127.0.0.1:1/QCop");
        new QCDownloadData(home, false).startDownloadFromSync(false, false, false, true);
        AppHost.idleUntil("failure message", () -> NO_SERVER.equals(AppHost.dialogMessage()));
    }

    /** The project's sync download; SyncMod "BoQ" brings the registers and new photos too. */
    private static void download(QCSelectTasksAct home) {
        // Both globals must be set before the download starts, since the download reads them.
        QCHelper.SyncMod = "BoQ";
        QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
        new QCDownloadData(home, true).startDownloadFromSync(true, true, true, true);
        // The download empties SyncMod when it ends.
        AppHost.idleUntil("sync download", () -> QCHelper.SyncMod.isEmpty());
    }

    /** The sync menu's "BoQ": upload, then (on success) download; waits for its end or its message. */
    private static void upload(QCSelectTasksAct home) {
        QCHelper.SyncMod = "BoQ";
        QCHelper.FrmAutoUpload = false;
        new QCUploadData(home).uploadAllData();
        AppHost.idleUntil("sync", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so it is excluded: only a shown message dialog,
            // or an emptied SyncMod, ends the wait.
            return QCHelper.SyncMod.isEmpty() || d.isShowing() && !(d instanceof ProgressDialog);
        });
    }

    /** Lists photo P1_T7_A<actId>_1.jpg of project 1 on the central DB and puts it on the photo server. */
    private static String listCentralPhoto(int actId) throws Exception {
        String name = "P1_T7_A" + actId + "_1.jpg";
        // The values follow the table's column order, with name in the image name column.
        central("INSERT INTO tblPivotActImage VALUES (1, " + actId + ", 1, 7, '" + name + "', 0)");
        // The file goes under the photo server's root, where the download fetches it from.
        Files.write(new File(AppHost.photoRoot, "Acme/DfctImages/1/" + name).toPath(), JPG);
        return name;
    }

    /** A new entry and its photo, as QCActivityAct's Add and camera result make them; returns the photo's name. */
    private static String addEntryWithPhoto(QCSelectTasksAct home, int actId) throws Exception {
        tblActivityRegister reg = new tblActivityRegister();
        reg.ActID = actId;
        reg.PrjID = 1;
        // The entry takes the logged-in tablet's TabID, so central rows are matched on that
        // number.
        reg.PDA_ID = QCHelper.Settings.TabID;
        reg.SetID = 1;
        reg.PhaseID = 1;
        reg.Level1ID = 101;
        reg.Level2ID = 1011;
        reg.Level3ID = 10111;
        reg.PackageID = 1;
        reg.ActivityID = 11;
        reg.SubActivityID = 111;
        reg.BoqConsumed = 5;
        // BoqTotal varies with actId, e.g. 25 for actId 1 and 40 for actId 4.
        reg.BoqTotal = 20 + 5 * actId;
        reg.BoqTarget = 120.5;
        reg.Notes = "Pour " + actId;
        reg.Status = "Open";
        reg.OrigDate = reg.ChkdDate = QCHelper.GetCurrentDateTime();
        reg.RaisedBy = reg.ChkdUser = 2;
        reg.IntimatedTo = 3;
        reg.RaNo = 2;
        reg.NextActionBy = "C";
        reg.NewRec = "Yes";
        // The register list is opened only after PathFileDbQCop points at the project database,
        // the file that the tests later count in.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblActivityRegisterArrayList regs = new tblActivityRegisterArrayList(home);
        regs.open();
        regs.AddWork(reg);
        regs.close();
        // The photo is named from the row with photo number 1 and written to the project's photo
        // folder, from which the upload sends it.
        String image = QCHelper.GetImageNameAct(reg, 1);
        Files.write(new File(QCHelper.PathPhotosOfProject, image).toPath(), JPG);
        tblPivotActImageArrayList images = new tblPivotActImageArrayList(home);
        images.open();
        // The upload test's counts of NewRec Yes image rows rely on this row being flagged.
        images.insertNewImageDataToSQLite(reg, 0, 1, image);
        images.close();
        return image;
    }

    /** A new milestone entry, as QCActivityAct's Add makes it. */
    private static void addMilestone(QCSelectTasksAct home, int mileId) throws Exception {
        tblBoqMileStoneRegister reg = new tblBoqMileStoneRegister();
        reg.MileID = mileId;
        reg.PrjID = 1;
        reg.TabID = QCHelper.Settings.TabID;
        reg.SetID = 1;
        reg.PhaseID = 1;
        reg.Level1ID = 101;
        reg.Level2ID = 1011;
        reg.Level3ID = 10111;
        reg.PackageID = 1;
        reg.ActivityID = 11;
        reg.SubActivityID = 111;
        reg.MilestoneID = 1002;
        reg.QtyConsumed = reg.QtyTotal = 10;
        reg.BoqTarget = 120.5;
        reg.Notes = "Bars tied";
        reg.Status = "Open";
        reg.OrigDate = reg.ChkdDate = QCHelper.GetCurrentDateTime();
        reg.RaisedBy = reg.ChkdUser = reg.IntimatedTo = 3;
        reg.RaNo = 2;
        reg.NextActionBy = "C";
        reg.NewRec = "Yes";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblBoqMileStoneRegisterArrayList regs = new tblBoqMileStoneRegisterArrayList(home);
        regs.open();
        regs.AddWork(reg);
        regs.close();
    }

    private static int count(SQLiteDatabase db, String from) {
        // from may carry a WHERE clause, e.g. "tblActivityRegister WHERE NewRec='Yes'";
        // try-with-resources closes the cursor.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + from, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void central(String sql) throws Exception {
        // Each call opens and closes its own connection to the stub's "central" database.
        try (Connection c = CentralServer.connection("central"); Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    private static String central1(String sql) throws Exception {
        try (Connection c = CentralServer.connection("central"); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Returns the first column of the first row, or null when the query yields no rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
