/*
 * Robolectric tests that check the app's table classes against a central database run by the stubs
 * and against the local SQLite files. Downloads go through each table's ArrayList class, found by
 * reflection: a fresh central result set is handed to ExportDBDataToSQLite between open and close,
 * and the rows are then read back with raw SQL on the local database. The screen tests drive
 * spinners and the task badge, and they idle the main looper before reading what the listeners
 * set. QCHelper's static fields carry state between steps: the tests or the screens set the
 * database path, active user, project, level ids and pending filter before the code that reads
 * them runs.
 */
package com.garbemex;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.SelectLocation;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.central.CentralServer;
import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
    /**
     * Names of the ArrayList classes whose downloads are checked. Each is also the central and
     * local table name, except tblProjects, whose table is tblProject. Every entry needs a class
     * com.garbemex.tables.<name>ArrayList with a Context constructor and open,
     * ExportDBDataToSQLite and close methods, or the reflective calls below throw.
     */
    private static final String[] DOWNLOADED = { "tblUsers", "tblUserMapping", "tblBoqUser", "tblProjects", "tblCompany",
            "tblPackage", "tblActivity", "tblSubActivity", "tblBoqMileStone", "tblBoqMileStoneSub", "tblLevelPhase",
            "tblLevel1", "tblLevel2", "tblLevel3", "tblLevel4", "tblLevel5", "tblLevel6", "tblBoqSet", "tblBoqWorkOrder",
            "tblBoqRaSet", "tblBoqMapping", "tblBoqSubMileMapping", "tblActivityRegister", "tblActAuditTrail",
            "tblBoqMileStoneRegister", "tblBoqMileStoneRegisterAuditTrail", "tblPivotActImage" };

    // SQLite shows the REAL 80.0 as "80"; numbers are compared as numbers.
    private static String norm(String value) {
        // Parsing turns both "80" and "80.0" into "80.0", so the same number compares equal
        // however each side prints it. Text such as "Tower A" fails to parse and is returned as
        // is.
        try {
            return String.valueOf(Double.parseDouble(value));
        } catch (Exception e) {
            // A NULL column arrives as null, which Double.parseDouble rejects with a
            // NullPointerException. It comes back unchanged and is appended as "null" on both
            // sides, so NULLs match too.
            return value;
        }
    }

    /** Every downloaded table: ExportDBDataToSQLite stores each central row with the values of the columns both sides have. */
    @Test
    public void exportStoresEveryCentralRowWithItsValues() throws Exception {
        // Rebuilds the central database from its script, so each test starts from the same central
        // rows. The returned URL is not needed because the test reads through a plain connection.
        CentralServer.start("central");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The static project path points at this activity's files folder before any table is
        // created or opened.
        QCHelper.PathProjectFiles = act.getFilesDir().getPath();
        QCHelper.createAllTablesIfNotCreated(act, 1);
        QCSQLiteDB helper = new QCSQLiteDB(act);
        SQLiteDatabase db = helper.getWritableDatabase();
        // tblUsers, tblUserMapping and tblProject are among the downloaded tables; they are
        // created here on the helper's database, the same one the assertions below query.
        tblUsers.createTableIfDoesNotExist(db);
        tblUserMapping.createTableIfDoesNotExist(db);
        tblProject.createTableIfDoesNotExist(db);
        try (Connection central = CentralServer.connection("central")) {
            for (String name : DOWNLOADED) {
                // The class list uses tblProjects while the table is tblProject, so only that name
                // is mapped.
                String table = name.equals("tblProjects") ? "tblProject" : name;
                Class<?> type = Class.forName("com.garbemex.tables." + name + "ArrayList");
                Object list = type.getConstructor(Context.class).newInstance(act);
                type.getMethod("open").invoke(list);
                // Each export gets its own new result set over the whole central table, so a
                // result set consumed by one step is never reused.
                type.getMethod("ExportDBDataToSQLite", ResultSet.class).invoke(list,
                        central.createStatement().executeQuery("select * from " + table));
                type.getMethod("close").invoke(list);

                List<String> local = new ArrayList<>();
                Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
                while (info.moveToNext())
                    local.add(info.getString(1).toLowerCase());
                info.close();
                ResultSetMetaData md = central.createStatement().executeQuery("select * from " + table).getMetaData();
                List<String> cols = new ArrayList<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String col = md.getColumnName(i).toLowerCase();
                    // Only columns present on both sides are compared, and internalid is left out
                    // even when both sides have it.
                    if (local.contains(col) && !col.equals("internalid"))
                        cols.add(col);
                }
                // At least two shared columns are required, so a table whose columns barely line
                // up fails here instead of passing on a near-empty comparison.
                assertTrue(table + " " + cols, cols.size() > 1);
                // The same column list is selected on both sides, so each row string lines up
                // column by column; for example, the values 1 and Tower A give "1.0|Tower A|".
                String sql = "select " + String.join(", ", cols) + " from " + table;
                List<String> want = new ArrayList<>(), got = new ArrayList<>();
                ResultSet rs = central.createStatement().executeQuery(sql);
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    // JDBC columns start at 1, while the cursor columns below start at 0.
                    for (int i = 1; i <= cols.size(); i++)
                        row.append(norm(rs.getString(i))).append('|');
                    want.add(row.toString());
                }
                Cursor c = db.rawQuery(sql, null);
                while (c.moveToNext()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 0; i < cols.size(); i++)
                        row.append(norm(c.getString(i))).append('|');
                    got.add(row.toString());
                }
                c.close();
                // Neither query has ORDER BY, so both lists are sorted before comparing.
                // Duplicate, missing and extra rows still make the lists differ.
                Collections.sort(want);
                Collections.sort(got);
                assertEquals(table + " " + cols, want, got);
            }
        }
        helper.close();
    }

    /**
     * Joins the spinner's adapter items, each followed by a comma, such as "Select,Phase 1,Phase
     * 2,". A spinner with no adapter yet gives an empty string.
     */
    private static String items(Spinner s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
            sb.append(s.getAdapter().getItem(i)).append(',');
        return sb.toString();
    }

    private static void pick(Spinner s, int position) {
        // The main looper is idled twice after setSelection, so queued selection work has finished
        // before the caller reads the next spinner or QCHelper's level fields.
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Phase -> level 1 (the project's tblLevel1 rows) -> each level's children down to level 6; Select clears a level. */
    @Test
    public void selectLocationWalksTheLevelChain() throws Exception {
        AppUser.loginAndDownload("checker", "checker1", 7);
        SelectLocation loc = Robolectric.buildActivity(SelectLocation.class).setup().get();
        Spinner phase = loc.findViewById(R.id.cmbPhase);
        // The phase adapter is not there right after setup, so the test waits until it exists
        // before reading it.
        AppHost.idleUntil("phases", () -> phase.getAdapter() != null);
        assertEquals("Select,Phase 1,Phase 2,", items(phase));
        // Each expected list holds the children of the item at position 1 of the level above, with
        // Select at position 0.
        int[] ids = { R.id.cmbLevel1, R.id.cmbLevel2, R.id.cmbLevel3, R.id.cmbLevel4, R.id.cmbLevel5, R.id.cmbLevel6 };
        String[] want = { "Select,Tower A,Tower B,", "Select,Floor 1,Floor 2,", "Select,Flat 101,", "Select,Kitchen,",
                "Select,Wall N,", "Select,Panel 1," };
        pick(phase, 1);
        for (int i = 0; i < ids.length; i++) {
            Spinner level = loc.findViewById(ids[i]);
            assertEquals("level " + (i + 1), want[i], items(level));
            // Levels 1 to 5 get their first real item. Level 6 is only read, so the chosen path
            // ends at Wall N and Level5ID is the deepest id set.
            if (i < 5)
                pick(level, 1);
        }
        assertEquals("Phase 1->Tower A->Floor 1->Flat 101->Kitchen->Wall N", QCHelper.SelectedLevel);
        assertEquals(1011111, QCHelper.Level5ID);

        pick(loc.findViewById(R.id.cmbLevel2), 0); // back to Select: the location is Tower A itself
        assertEquals("Phase 1->Tower A", QCHelper.SelectedLevel);
        assertEquals(101, QCHelper.level1ID);
        assertEquals(0, QCHelper.Level2ID);
        assertEquals(0, QCHelper.Level3ID);
    }

    /** The register rows pending for action under QCHelper.QryWhere, or else the rows not yet uploaded. */
    private static String registers(Context ctx, boolean pending) throws Exception {
        // The path is pointed at the project database before the lists are built, because the
        // caller may have switched it to the master database just before.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblActivityRegisterArrayList acts = new tblActivityRegisterArrayList(ctx);
        tblBoqMileStoneRegisterArrayList miles = new tblBoqMileStoneRegisterArrayList(ctx);
        acts.open();
        miles.open();
        // With pending set, each list runs one query with the current QCHelper.QryWhere. Otherwise
        // each list runs the new-record and the modified query, and the test expects their rows to
        // add up, new ones first, as in "A9 A1 M1 ".
        if (pending) {
            acts.QueryGetPendingForAction(QCHelper.QryWhere);
            miles.QueryGetPendingForAction(QCHelper.QryWhere);
        } else {
            acts.QuerySelectAllNewRecordsAreYes();
            acts.QuerySelectAllModifiedsAreYes();
            miles.QuerySelectAllNewRecordsAreYes();
            miles.QuerySelectAllModifiedsAreYes();
        }
        // The lists keep their rows after close, so they are read afterwards. Activity rows come
        // first as A<ActID>, then milestone rows as M<MileID>; no rows give an empty string.
        acts.close();
        miles.close();
        StringBuilder sb = new StringBuilder();
        for (tblActivityRegister a : acts)
            sb.append('A').append(a.ActID).append(' ');
        for (tblBoqMileStoneRegister m : miles)
            sb.append('M').append(m.MileID).append(' ');
        return sb.toString();
    }

    /** The home badge and the BoQ pending filter for a checker and a maker; new and modified rows until uploaded. */
    @Test
    public void boqPendingAndNotUploadedRegisterRows() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        Button badge = home.findViewById(R.id.btnTaskBoQPending);
        // Before the BoQ sync, the badge shows no pending rows.
        assertEquals("0", badge.getText().toString());
        // Choosing the BoQ context item starts the sync. The badge reads 3 only once the sync has
        // finished, so the test waits for that text.
        home.onContextItemSelected(new RoboMenuItem().setTitle("BoQ"));
        AppHost.idleUntil("BoQ sync", () -> badge.getText().toString().equals("3"));
        // The click comes before registers(home, true), which reads the BoQ pending filter from
        // QCHelper.QryWhere.
        badge.performClick();
        // The three pending rows match the badge count, and a fresh download leaves nothing to
        // upload.
        assertEquals("A1 M2 M1 ", registers(home, true));
        assertEquals("", registers(home, false));

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblActivityRegisterArrayList acts = new tblActivityRegisterArrayList(home);
        acts.open();
        // Row 1's details are copied into a new row with ActID 9, flagged as new. QueryGetDetails
        // is called again for a1, so the update starts from the stored row and not from the edited
        // copy.
        tblActivityRegister a9 = acts.QueryGetDetails(1);
        a9.ActID = 9;
        a9.ChkdDate = "2024-06-01 09:00:00";
        a9.NewRec = "Yes";
        acts.AddWork(a9);
        tblActivityRegister a1 = acts.QueryGetDetails(1);
        // Row 1 is passed on to the maker and flagged as modified, which the test expects to take
        // it out of the checker's pending rows.
        a1.Status = "Approved";
        a1.NextActionBy = "M";
        a1.Modified = "Y";
        acts.UpdateWork(a1);
        acts.close();
        tblBoqMileStoneRegisterArrayList miles = new tblBoqMileStoneRegisterArrayList(home);
        miles.open();
        tblBoqMileStoneRegister m1 = miles.QueryGetDetails(1);
        // Milestone 1 is rejected back to the maker and flagged as modified, in the same way as
        // activity row 1.
        m1.Status = "Rejected";
        m1.NextActionBy = "M";
        m1.Modified = "Y";
        miles.UpdateWork(m1);
        miles.close();
        // The badge is refreshed by hand. It now counts A9 and M2, the rows still waiting on the
        // checker, while A9, A1 and M1 wait to be uploaded.
        home.RefreshNotifications();
        assertEquals("2", badge.getText().toString());
        badge.performClick();
        assertEquals("A9 M2 ", registers(home, true));
        assertEquals("A9 A1 M1 ", registers(home, false));

        acts.open();
        // Marking the three changed rows as uploaded empties the not-uploaded result. The same
        // list objects are reopened for this, which shows open and close can be paired again.
        acts.MarkAsUploaded(1);
        acts.MarkAsUploaded(9);
        acts.close();
        miles.open();
        miles.MarkAsUploaded(1);
        miles.close();
        assertEquals("", registers(home, false));

        // Users are read from the master database. The next registers call switches the path back
        // to the project database.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList users = new tblUsersArrayList(home);
        users.open();
        users.GetUserByLoginName("maker");
        users.close();
        // With the maker active, the refreshed badge and the pending filter give A2 and M1 instead
        // of the checker's rows.
        QCHelper.ActiveUser = users.get(0);
        home.RefreshNotifications();
        assertEquals("2", badge.getText().toString());
        badge.performClick();
        assertEquals("A2 M1 ", registers(home, true));
    }

    /** updateValues changes only its own row; a register row matched by its levels (InternalID 0) keeps its InternalID.
     * Each table gets rows with key 1 and 2 and the field a and b; the first is then updated to c. */
    @Test
    public void updateValuesChangesOnlyItsOwnRow() throws Exception {
        // A fresh activity gives an empty files folder, so each table starts empty and the two
        // inserted rows get rowid 1 and 2.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        QCHelper.PathProjectFiles = act.getFilesDir().getPath();
        QCHelper.createAllTablesIfNotCreated(act, 1);
        QCSQLiteDB helper = new QCSQLiteDB(act);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each entry gives a table class, the numeric field used as the row's key and the field to
        // change. The register tables use Level1ID as the key because their rows are matched by
        // levels with InternalID 0.
        Object[][] tables = { { tblBoqMileStone.class, "MileStoneID", "MileStoneName" },
                { tblBoqMileStoneSub.class, "SubMileStoneID", "SubMileStoneName" }, { tblBoqRaSet.class, "RaNo", "RaName" },
                { tblBoqSet.class, "SetID", "SetName" }, { tblPackage.class, "PackageID", "PackageName" },
                { tblBoqWorkOrder.class, "WorkOrderID", "WorkOrderNo" }, { tblLocalMaxIDs.class, "PrjID", "NcMaxID" },
                { tblActivityRegister.class, "Level1ID", "Notes" }, { tblBoqMileStoneRegister.class, "Level1ID", "Notes" } };
        for (Object[] t : tables) {
            Class<?> type = (Class<?>) t[0];
            Field key = type.getField((String) t[1]), field = type.getField((String) t[2]);
            // String fields get "a" and "b", then "c"; other fields get 10 and 11, then 12, boxed
            // so that Field.set can unbox them into the field.
            boolean text = field.getType() == String.class;
            Object[] rows = { type.newInstance(), type.newInstance() };
            for (int i = 0; i < 2; i++) {
                key.setInt(rows[i], i + 1);
                field.set(rows[i], text ? "ab".substring(i, i + 1) : (Object) (i + 10));
                type.getMethod("insertValues", SQLiteDatabase.class).invoke(rows[i], db);
            }
            field.set(rows[0], text ? "c" : (Object) 12);
            // Only row 0 is updated. If updateValues matched more than its own key, row 2's value
            // would change too; if it reinserted the row, the rowid would change.
            type.getMethod("updateValues", SQLiteDatabase.class).invoke(rows[0], db);
            StringBuilder got = new StringBuilder();
            Cursor c = db.rawQuery("SELECT rowid, " + t[1] + ", " + t[2] + " FROM " + type.getSimpleName() + " ORDER BY rowid", null);
            while (c.moveToNext())
                got.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append(' ');
            c.close();
            // For a text field the expected string is "1|1|c 2|2|b ": rowid, key and value for
            // each row, in rowid order.
            assertEquals(type.getSimpleName(), text ? "1|1|c 2|2|b " : "1|1|12 2|2|11 ", got.toString());
        }
        helper.close();
    }

    /** Central rows with a NULL name are stored with the rest; a stored set keeps its description; the flats of the
     * register rows; the RFI and snag rows at the selected location (none chosen) and RFI rows at exactly the selected levels. */
    @Test
    public void nullNamesStoredSetsFlatsAndRfiLookups() throws Exception {
        CentralServer.start("central");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        QCHelper.PathProjectFiles = act.getFilesDir().getPath();
        QCHelper.createAllTablesIfNotCreated(act, 1);
        // Pairs of table name and SET clause. Each non-empty clause makes one central row's name
        // NULL before the download; an empty clause exports the table unchanged.
        String[] tables = { "tblPackage", "PackageName=NULL WHERE PackageID=3", "tblActivity", "Activity=NULL WHERE ActivityID=31",
                "tblSubActivity", "SubActName=NULL WHERE SubActID=311", "tblBoqMileStone", "MileStoneName=NULL WHERE MileStoneID=1004",
                "tblBoqMileStoneSub", "SubMileStoneName=NULL WHERE SubMileStoneID=5003", "tblBoqSet", "", "tblActivityRegister", "" };
        try (Connection central = CentralServer.connection("central")) {
            // Steps by two to read each pair.
            for (int i = 0; i < tables.length; i += 2) {
                if (!tables[i + 1].isEmpty())
                    central.createStatement().execute("UPDATE " + tables[i] + " SET " + tables[i + 1]);
                Class<?> type = Class.forName("com.garbemex.tables." + tables[i] + "ArrayList");
                Object list = type.getConstructor(Context.class).newInstance(act);
                type.getMethod("open").invoke(list);
                type.getMethod("ExportDBDataToSQLite", ResultSet.class).invoke(list, central.createStatement().executeQuery("select * from " + tables[i]));
                type.getMethod("close").invoke(list);
            }
        }
        QCSQLiteDB helper = new QCSQLiteDB(act);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The five counts are joined as text with ||, one digit each in the expected string, so
        // the rows with NULL names must be counted with the rest.
        Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM tblPackage) || (SELECT COUNT(*) FROM tblActivity) || (SELECT COUNT(*) FROM tblSubActivity)"
                + " || (SELECT COUNT(*) FROM tblBoqMileStone) || (SELECT COUNT(*) FROM tblBoqMileStoneSub)", null);
        c.moveToFirst();
        assertEquals("45643", c.getString(0));
        c.close();

        tblBoqSetArrayList sets = new tblBoqSetArrayList(act);
        sets.open();
        sets.GetSingleRec(2);
        sets.close();
        // GetSingleRec(2) loads one stored set, and its description must survive the download.
        assertEquals("MEP rates after GST", sets.get(0).SetDesc);
        tblPackageArrayList flats = new tblPackageArrayList(act);
        flats.open();
        // GetFlats takes a bare condition without a leading AND, unlike the snag query below.
        flats.GetFlats("PrjID=1");
        flats.close();
        assertEquals("[Concrete: RCC Slab: Slab 150 mm, Concrete: RCC Slab: Slab 200 mm, Masonry: Brick Wall: Wall 230 mm]", flats.toString());

        // Project 1 with every level id at 0 is the selected location with no level chosen.
        QCHelper.ActiveProject = new tblProject();
        QCHelper.ActiveProject.PID = 1;
        QCHelper.level1ID = QCHelper.Level2ID = QCHelper.Level3ID = QCHelper.Level4ID = QCHelper.Level5ID = QCHelper.Level6ID = 0;
        // The test adds one online RFI row in project 1 with status New, one local RFI row with
        // only MainID set, and one snag in project 1; none of them sets level ids.
        tblRFIWorkMain_Online online = new tblRFIWorkMain_Online();
        online.PrjID = 1;
        online.MainID = 5;
        online.Status = "New";
        online.insertValues(db);
        tblRFIWorkMain rfi = new tblRFIWorkMain();
        rfi.MainID = 6;
        rfi.insertValues(db);
        tblRFIWorkMainArrayList_Online list = new tblRFIWorkMainArrayList_Online(act);
        list.open();
        // The online list gets the status condition alone, while the snag list takes a condition
        // that starts with AND.
        list.QuerySelectAll4SelectedLocation("Status='New'");
        list.close();
        assertEquals(1, list.size());
        tblDefects snag = new tblDefects();
        snag.PrjID = 1;
        snag.insertValues(db);
        tblDefectsArrayList snags = new tblDefectsArrayList(act);
        snags.open();
        snags.QuerySelectAll4SelectedLocation(" AND PrjID=1");
        snags.close();
        assertEquals(1, snags.size());
        // Looking up item id 0 at the all-zero selected levels finds the online row in one table
        // and the local row in the other.
        assertEquals(5, tblRFIWorkMain_Online.QuerySelectForItemIDAndLevelIds(db, 0).MainID);
        assertEquals(6, tblRFIWorkMain.QuerySelectForItemIDAndLevelIds(db, 0).MainID);
        helper.close();
    }
}
