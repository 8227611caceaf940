package com.garbemex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.activities.QCActivityAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.activities.SelectLocation;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import stubs.central.CentralServer;
import stubs.start.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8 select location and J9 BoQ entry, with the checks and list actions they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BoQEntryTest {
    @Test
    public void locationAsksForEachChoiceThenNextOpensEntryTab() throws Exception {
        QCTabBarAct tabs = openTask(TestApp.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        String[] asked = {"Please select a Work Order", "Please select a RA Set", "Please select a Phase"};
        int[] lists = {R.id.cmbWO, R.id.cmbRaSet, R.id.cmbPhase};
        for (int i = 0; i < 3; i++) {
            click(loc, "Next");
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            pick(loc, lists[i], 1);
        }
        pick(loc, R.id.cmbLevel1, 1);
        pick(loc, R.id.cmbLevel2, 1);
        pick(loc, R.id.cmbLevel3, 1);
        click(loc, "Next");
        assertEquals("Please select a Set", ShadowToast.getTextOfLatestToast());
        pick(loc, R.id.cmbBoqSet, 1);
        click(loc, "Next");
        AppHost.idleUntil("entry tab", () -> tabs.pTabHost.getCurrentTab() == 1);

        assertEquals("Phase 1->Tower A->Floor 1->Flat 101", QCHelper.SelectedLevel);
        assertArrayEquals(new int[]{1, 2, 1, 1, 101, 1011, 10111}, new int[]{QCHelper.WorkOrderID, QCHelper.RaNo,
                QCHelper.PhaseID, QCHelper.BoqSetID, QCHelper.level1ID, QCHelper.Level2ID, QCHelper.Level3ID});
        assertTrue(AppHost.screenText(tab(tabs, "BoQ", QCActivityAct.class)).startsWith("Phase 1->Tower A->Floor 1->Flat 101"));

        // going back to "Select" at a level drops that level from the location
        tabs.pTabHost.setCurrentTab(0);
        pick(loc, R.id.cmbLevel3, 0);
        click(loc, "Next");
        AppHost.idleUntil("entry tab", () -> tabs.pTabHost.getCurrentTab() == 1);
        assertEquals("Phase 1->Tower A->Floor 1", QCHelper.SelectedLevel);
        assertEquals(0, QCHelper.Level3ID);
    }

    @Test
    public void twoEntriesReachEntryListAndCentral() throws Exception {
        QCTabBarAct tabs = openTask(TestApp.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        QCActivityAct entry = location(tabs, loc, 2);
        enter(entry, 2, -1, "30", "Pour 3");
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE PDA_ID=5").equals("1"));
        assertEquals("1|112|30.0|30.0|80.0|3|Open|C|Pour 3|10121", central("SELECT ActID || '|' || SubActivityID || '|' || BoqTotal"
                + " || '|' || BoqConsumed || '|' || BoqTarget || '|' || IntimatedTo || '|' || Status || '|' || NextActionBy || '|' || Notes"
                + " || '|' || Level3ID FROM tblActivityRegister WHERE PDA_ID=5"));
        assertTrue(card(entry, 0).contains("5/1 | "));
        assertTrue(card(entry, 0).contains("Total Ach: 30.0 | Concrete: RCC Slab: Slab 200 mm | Maker Notes : Pour 3"));

        entry = location(tabs, loc, 1);
        enter(entry, 1, 2, "12.5", "Rebar");
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblBoqMileStoneRegisterAuditTrail WHERE TabID=5").equals("1"));
        assertEquals("1|111|1002|12.5|120.5|3|Open", central("SELECT MileID || '|' || SubActivityID || '|' || MilestoneID || '|'"
                + " || QtyTotal || '|' || BoqTarget || '|' || IntimatedTo || '|' || Status FROM tblBoqMileStoneRegister WHERE TabID=5"));
        assertEquals(1, ((LinearLayout) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildCount());
        assertTrue(card(entry, 0).contains("Total Ach: 12.5 | Concrete: RCC Slab: Slab 150 mm: Reinforcement"));
    }

    @Test
    public void searchFindsItemAndUpdateAddsToItsTotal() throws Exception {
        QCSelectTasksAct home = TestApp.loginAndDownload("sub", "sub1", 5);
        syncBoQ(home);
        QCTabBarAct tabs = openTask(home, R.id.btnTaskBoQ);
        QCActivityAct entry = location(tabs, tab(tabs, "SELECT LOCATION", SelectLocation.class), 2);
        AutoCompleteTextView search = entry.findViewById(R.id.txtSearchBoQ);
        search.setText("Slab 2");
        AppHost.idleUntil("suggestions", () -> search.getAdapter().getCount() == 1);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.idleUntil("search", () -> true);
        assertTrue(AppHost.screenText(entry).contains("[Concrete] | [RCC Slab] | [Slab 200 mm] | [Select] | [Select] | Slab 2 | M25 slab"
                + " 200 mm thick | Awarded Qty. | 80.0 | cum | Done Qty. | 40.0 |"));
        assertFalse(entry.findViewById(R.id.btnAddBoQ).isEnabled());
        assertTrue(card(entry, 0).startsWith("7/3 | "));

        ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText("50");
        pick(entry, R.id.cmbBoqIntimatedTo, 1);
        entry.findViewById(R.id.btnUpdateBoQ).performClick();
        assertEquals("Paid Qty. exceeded Awarded Qty.", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText("10");
        entry.findViewById(R.id.btnUpdateBoQ).performClick();
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // the approved (closed) row goes back to the checker
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE ActID=3").equals("1"));
        assertEquals("50.0|10.0|Open|C", central("SELECT BoqTotal || '|' || BoqConsumed || '|' || Status || '|' || NextActionBy"
                + " FROM tblActivityRegister WHERE ActID=3 AND PDA_ID=7"));
        assertTrue(card(entry, 0).contains("Total Ach: 50.0"));
    }

    @Test
    public void entryChecksClearAndDeleteOfEntryNotSent() throws Exception {
        QCTabBarAct tabs = openTask(TestApp.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        QCActivityAct entry = location(tabs, loc, 1);
        View add = entry.findViewById(R.id.btnAddBoQ);
        add.performClick();
        assertEquals("Enter Awarded Qty. value", ShadowToast.getTextOfLatestToast());
        pick(entry, R.id.cmbPackage, 1);
        pick(entry, R.id.cmbBoQ, 1);
        pick(entry, R.id.cmbSubBoQ, 1);
        String[][] steps = {{"", "Please enter BoQ Consumed"}, {"200", "'This Qty.' exceeds the Awarded Qty."},
                {"5", "Please select a MileStone Item"}, {"5", "Please select a SubMileStone Item"},
                {"5", "Please select Intimated To."}, {"0", "'This Qty.' cannot be zero"}};
        for (String[] step : steps) {
            if (step[1].startsWith("Please select a Sub")) pick(entry, R.id.cmbMileStone, 1);
            if (step[1].startsWith("Please select Int")) pick(entry, R.id.cmbMileStone, 2);
            if (step[0].equals("0")) pick(entry, R.id.cmbBoqIntimatedTo, 1);
            ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText(step[0]);
            add.performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        click(entry, "Clear");
        assertTrue(AppHost.screenText(entry).contains("[Select] | [Select] | [Select] | [Select] | [Select] | Awarded Qty."));
        assertEquals("", ((EditText) entry.findViewById(R.id.txtNotesBoq)).getText().toString());

        // an entry the server refuses stays on the tablet, where it can still be deleted
        central("UPDATE tblVersion SET Version='1.0.0.6'");
        entry = location(tabs, loc, 2);
        enter(entry, 2, -1, "30", "Pour 3");
        AppHost.idleUntil("refusal", () -> "Version Conflict. Please update with the latest version".equals(AppHost.dialogMessage()));
        assertEquals("0", central("SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=5"));
        assertTrue(card(entry, 0).startsWith("5/1 | "));
        cardIcon(entry, 0, 2).performClick();
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildCount());
    }

    // ---- helpers shared by the BoQ tests ----

    static QCTabBarAct openTask(QCSelectTasksAct home, int button) {
        home.findViewById(button).performClick();
        return TestApp.next(home, QCTabBarAct.class);
    }

    /** Robolectric's TabHost keeps each tab's intent without starting it; this starts it as the tab would. */
    static <T extends Activity> T tab(QCTabBarAct tabs, String tag, Class<T> type) {
        Intent intent = shadowOf(shadowOf(tabs.pTabHost).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** WO-001, RA-2, Phase 1, Tower A, the given floor, its first flat, set Post Gst; Next; the entry tab. */
    static QCActivityAct location(QCTabBarAct tabs, SelectLocation loc, int floor) {
        tabs.pTabHost.setCurrentTab(0);
        int[] lists = {R.id.cmbWO, R.id.cmbRaSet, R.id.cmbPhase, R.id.cmbLevel1, R.id.cmbLevel2, R.id.cmbLevel3, R.id.cmbBoqSet};
        for (int id : lists) pick(loc, id, id == R.id.cmbLevel2 ? floor : 1);
        click(loc, "Next");
        AppHost.idleUntil("entry tab", () -> tabs.pTabHost.getCurrentTab() == 1);
        return tab(tabs, "BoQ", QCActivityAct.class);
    }

    /** Concrete, RCC Slab, the item (and milestone when >= 0), quantity, notes, the checker; Add; waits for its toast. */
    static void enter(QCActivityAct entry, int item, int milestone, String qty, String notes) {
        pick(entry, R.id.cmbPackage, 1);
        pick(entry, R.id.cmbBoQ, 1);
        pick(entry, R.id.cmbSubBoQ, item);
        if (milestone >= 0) pick(entry, R.id.cmbMileStone, milestone);
        ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText(qty);
        ((EditText) entry.findViewById(R.id.txtNotesBoq)).setText(notes);
        pick(entry, R.id.cmbBoqIntimatedTo, 1);
        entry.findViewById(R.id.btnAddBoQ).performClick();
        AppHost.idleUntil("add", () -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    static void pick(Activity a, int id, int pos) {
        Spinner s = a.findViewById(id);
        AppHost.idleUntil("choices of " + a.getResources().getResourceEntryName(id), () -> s.getAdapter() != null && s.getCount() > pos);
        s.setSelection(pos);
        AppHost.idleUntil("selection", () -> true);
    }

    static void click(Activity a, String text) {
        find(a.getWindow().getDecorView(), text).performClick();
        AppHost.idleUntil("click", () -> true);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The text of the i-th card of the entry list. */
    static String card(QCActivityAct entry, int i) {
        StringBuilder sb = new StringBuilder();
        collect(((LinearLayout) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildAt(i), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The card's photo row: camera, gallery, delete. */
    static View cardIcon(QCActivityAct entry, int card, int icon) {
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildAt(card)).getChildAt(0);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(icon);
    }

    /** The home screen's sync menu, item "BoQ"; waits for the sync to end. */
    static void syncBoQ(QCSelectTasksAct home) {
        home.onContextItemSelected(new RoboMenuItem(R.id.btnSyncTask).setTitle("BoQ"));
        AppHost.idleUntil("sync", () -> QCHelper.SyncMod.isEmpty());
    }

    /** Runs sql on the central database; the first column of its first row ("" when there is none). */
    static String central(String sql) {
        try (Connection c = CentralServer.connection("central"); Statement st = c.createStatement()) {
            if (!st.execute(sql)) return "";
            ResultSet rs = st.getResultSet();
            return rs.next() ? rs.getString(1) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
