/*
 * Drives the BoQ screens end to end under Robolectric: each test logs in and downloads through
 * AppUser, opens a task from the home screen, picks a location, enters or reviews quantities, then
 * checks the tablet's screens and toasts as well as the central database through central(). The
 * helpers find views by visible text or child position, start tab screens by hand, and wait with
 * AppHost.idleUntil after each action so background loads and uploads finish before the next
 * assertion. The asserted values come from the fixture data behind the stubs.
 */
package com.garbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garbemex.activities.QCActivityAct;
import com.garbemex.activities.QCBoQReportAct;
import com.garbemex.activities.QCImagesAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.activities.SelectLocation;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import stubs.central.CentralServer;
import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Location, entry, photos and review of the BoQ module, and the checks and list actions they rest on.
 * The photo test starts the photo server. */
@RunWith(RobolectricTestRunner.class)
public class BoQEntryTest {
    @Test
    public void locationAsksForEachChoiceThenNextOpensEntryTab() throws Exception {
        QCTabBarAct tabs = openTask(AppUser.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        String[] asked = {"Please select a Work Order", "Please select a RA Set", "Please select a Phase", "Please select a Set"};
        int[] lists = {R.id.cmbWO, R.id.cmbRaSet, R.id.cmbPhase, R.id.cmbBoqSet};
        Spinner wo = loc.findViewById(R.id.cmbWO); // waits, as a user does, until "Please wait.." has filled the lists
        AppHost.idleUntil("lists", () -> wo.getAdapter() != null);
        // Each pass presses Next with one list still unset, checks the toast that asks for it,
        // then fills it, so the checks are shown to run in this order: work order, RA set, phase,
        // set.
        for (int i = 0; i < 4; i++) {
            // The three level lists are filled before the last check, so the final Next reaches a
            // location of three levels.
            if (i == 3) for (int id : new int[]{R.id.cmbLevel1, R.id.cmbLevel2, R.id.cmbLevel3}) pick(loc, id, 1);
            click(loc, "Next");
            assertEquals(asked[i], ShadowToast.getTextOfLatestToast());
            pick(loc, lists[i], 1);
        }
        click(loc, "Next");
        AppHost.idleUntil("entry tab", () -> tabs.pTabHost.getCurrentTab() == 1);
        // Position 1 of each list is its first real choice and position 0 is Select, as the reset
        // to 0 below shows.
        assertEquals("Phase 1->Tower A->Floor 1->Flat 101", QCHelper.SelectedLevel);
        // Only three levels are chosen, so the level 4 to 6 IDs are not checked here.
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

        // with the central server out of reach the lists stay empty, and Next asks for a work order
        System.setProperty("qcop.central.url", "jdbc:jtds:sqlserver://127.0.0.1:1/QCop");
        SelectLocation offline = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        AppHost.settle();
        assertEquals("Unable to connect to the central server. Please check your internet connection.", AppHost.dialogMessage());
        // With every list empty, the first check fails again on the work order.
        click(offline, "Next");
        assertEquals("Please select a Work Order", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoEntriesReachEntryListAndCentral() throws Exception {
        QCTabBarAct tabs = openTask(AppUser.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        // Floor position 2 gives the level 3 ID 10121 seen in the central row below; an entry with
        // no milestone goes to the activity register.
        QCActivityAct entry = location(tabs, loc, 2);
        enter(entry, 2, -1, "30");
        // The upload runs in the background, so the test waits for the audit row before it reads
        // the register.
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE PDA_ID=5").equals("1"));
        // Total and consumed are both the 30 entered, 80 is the item's target, and NextActionBy C
        // hands the entry to the checker.
        assertEquals("1|112|30.0|30.0|80.0|3|Open|C|10121", central("SELECT ActID || '|' || SubActivityID || '|' || BoqTotal || '|'"
                + " || BoqConsumed || '|' || BoqTarget || '|' || IntimatedTo || '|' || Status || '|' || NextActionBy || '|' || Level3ID"
                + " FROM tblActivityRegister WHERE PDA_ID=5"));
        assertTrue(card(entry, 0).matches("5/1 \\| .* \\| Total Ach: 30.0 \\| Concrete: RCC Slab: Slab 200 mm \\| Maker Notes : Note .*"));

        entry = location(tabs, loc, 1);
        // Item 1 with milestone position 2 goes to the milestone register instead.
        enter(entry, 1, 2, "12.5");
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblBoqMileStoneRegisterAuditTrail WHERE TabID=5").equals("1"));
        assertEquals("1|111|1002|12.5|120.5|3|Open", central("SELECT MileID || '|' || SubActivityID || '|' || MilestoneID || '|'"
                + " || QtyTotal || '|' || BoqTarget || '|' || IntimatedTo || '|' || Status FROM tblBoqMileStoneRegister WHERE TabID=5"));
        // The list shows only the current location's entries, so the floor 2 entry is not among
        // them.
        assertEquals(1, ((LinearLayout) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildCount());
        assertTrue(card(entry, 0).contains("Total Ach: 12.5 | Concrete: RCC Slab: Slab 150 mm: Reinforcement"));
    }

    @Test
    public void checkerApprovesOneEntryAndRejectsAnother() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        // The sync downloads the entries that wait for this checker, which gives the pending count
        // of 3.
        syncBoQ(home);
        assertEquals("3", ((TextView) home.findViewById(R.id.btnTaskBoQPending)).getText());
        QCBoQReportAct report = tab(openTask(home, R.id.btnTaskBoQPending), "BoQ_Pending", QCBoQReportAct.class);
        LinearLayout list = report.findViewById(R.id.LL_Rpt_BoqListMain);
        assertEquals(3, list.getChildCount());
        assertTrue(AppHost.screenText(report).startsWith("Home | 7/1 | Open | 2024-05-01 10:00:00 | Concrete -> RCC Slab -> Slab 150 mm"
                + " | Target BOQ = 120.5 BOQ Till Now = 20.0 Last BOQ = 20.0 | Last updated by: Mohan Maker | Maker Comment: Pour 1"));

        // Approve sets the row Approved with NextActionBy M; a second audit row for ActID 1 shows
        // the change was uploaded.
        find(list.getChildAt(0), "Approve").performClick();
        AppHost.idleUntil("approval sent", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE ActID=1").equals("2"));
        assertEquals("Approved|M|3", central("SELECT Status || '|' || NextActionBy || '|' || ChkdUser FROM tblActivityRegister"
                + " WHERE ActID=1 AND PDA_ID=7"));

        // an empty reason rejects nothing; rejecting again only replaces the reason
        for (String reason : new String[]{"", "Gaps", "Gaps in shuttering"}) reject(list.getChildAt(1), reason);
        // After the three rejects the values show the quantity taken off once, and the reason is
        // the last one typed.
        assertEquals("Rejected|Gaps in shuttering|0.0|-30.0|M", central("SELECT Status || '|' || NotesChecker || '|' || QtyTotal"
                + " || '|' || QtyConsumed || '|' || NextActionBy FROM tblBoqMileStoneRegister WHERE MileID=2 AND TabID=7"));

        // approving an entry just rejected puts its quantity back
        reject(list.getChildAt(0), "Wrong item");
        // Approving right after a reject puts the 20 back, so total and consumed both read 20
        // again.
        find(list.getChildAt(0), "Approve").performClick();
        AppHost.settle();
        assertEquals("Approved|20.0|20.0", central("SELECT Status || '|' || BoqTotal || '|' || BoqConsumed FROM tblActivityRegister"
                + " WHERE ActID=1 AND PDA_ID=7"));
    }

    /** The card's Reject, the reason typed, the dialog's Reject; waits for the upload. */
    static void reject(View card, String reason) {
        find(card, "Reject").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(reason);
        // The reason is typed into the dialog's own view before its positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, then lets the upload finish.
        AppHost.idleUntil("reason", () -> !dialog.isShowing());
        AppHost.settle();
    }

    @Test
    public void cameraPhotoIsSavedListedShownAndUploaded() throws Exception {
        // Started first because syncBoQ at the end sends the photo to it, and the file is then
        // looked for under AppHost.photoRoot.
        AppHost.startPhotoServer();
        QCSelectTasksAct home = AppUser.loginAndDownload("sub", "sub1", 5);
        QCTabBarAct tabs = openTask(home, R.id.btnTaskBoQ);
        location(tabs, tab(tabs, "SELECT LOCATION", SelectLocation.class), 2);
        ActivityController<QCActivityAct> c = tabScreen(tabs, "BoQ", QCActivityAct.class);
        QCActivityAct entry = c.get();
        enter(entry, 2, -1, "30");
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE PDA_ID=5").equals("1"));

        // Icon 1 (gallery) with no photo taken only shows a toast.
        cardIcon(entry, 0, 1).performClick();
        assertEquals("No Photo found.", ShadowToast.getTextOfLatestToast());
        cardIcon(entry, 0, 0).performClick();
        // A cancelled camera result is answered with a toast and stores nothing.
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled the Photo capture.", ShadowToast.getTextOfLatestToast());

        cardIcon(entry, 0, 0).performClick();
        Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.garbemex.qcop.vl.provider", output.getAuthority());
        File photo = new File(QCHelper.PathPhotosOfProject, output.getLastPathSegment());
        // The test writes the file the camera would, a 640 by 480 JPEG, at the path given in
        // EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        entry = c.recreate().get();   // the tablet is turned while the camera is open: the entry tab is made anew
        shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
        // The saved file reads back 480 wide, not the 640 written, so saving rewrites the image.
        assertEquals(480, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        // The image row is local and flagged NewRec 'Yes' until a sync sends it.
        assertEquals("1|P1_T5_A1_1.jpg|1|Yes", DatabaseUtils.stringForQuery(db, "SELECT COUNT(*) || '|' || ImageName || '|' || ActID"
                + " || '|' || NewRec FROM tblPivotActImage WHERE TabID=5", null));
        db.close();

        cardIcon(entry, 0, 1).performClick();
        QCImagesAct images = AppUser.next(entry, QCImagesAct.class);
        LinearLayout shown = images.findViewById(R.id.LL_ImagesMain);
        assertEquals(1, shown.getChildCount());
        assertEquals(480, ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        syncBoQ(home);
        // The sync copies the photo to the photo server and adds its row to the central table.
        assertTrue(new File(AppHost.photoRoot, "Acme/DfctImages/1/P1_T5_A1_1.jpg").exists());
        assertEquals("1", central("SELECT COUNT(*) FROM tblPivotActImage WHERE TabID=5 AND ActID=1 AND ImageName='P1_T5_A1_1.jpg'"));
    }

    @Test
    public void searchFindsItemAndUpdateAddsToItsTotal() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("sub", "sub1", 5);
        syncBoQ(home);
        QCTabBarAct tabs = openTask(home, R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        QCActivityAct entry = location(tabs, loc, 2);
        assertTrue(card(entry, 0).startsWith("7/3 | ")); // with the search box empty, the location's entries
        AutoCompleteTextView search = entry.findViewById(R.id.txtSearchBoQ);
        search.setText("Slab 2");
        // Suggestions fill in the background; exactly one item matches "Slab 2".
        AppHost.idleUntil("suggestions", () -> search.getAdapter().getCount() == 1);
        // Calling the listener directly stands for a tap on the first suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.idleUntil("search", () -> true);
        assertTrue(AppHost.screenText(entry).contains("[Concrete] | [RCC Slab] | [Slab 200 mm] | [Select] | [Select] | Slab 2 | M25 slab"
                + " 200 mm thick | Awarded Qty. | 80.0 | cum | Done Qty. | 40.0 |"));
        // Add stays disabled once an item is picked from the search, so Update is the only way to
        // change it.
        assertFalse(entry.findViewById(R.id.btnAddBoQ).isEnabled());
        assertTrue(card(entry, 0).startsWith("7/3 | "));

        pick(entry, R.id.cmbBoqIntimatedTo, 1);
        // 40 done plus 50 would pass the awarded 80, so that is refused; 40 plus 10 gives 50 and
        // is accepted.
        String[][] steps = {{"50", "Paid Qty. exceeded Awarded Qty."}, {"10", "Updated Successfully"}};
        for (String[] step : steps) {
            ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText(step[0]);
            entry.findViewById(R.id.btnUpdateBoQ).performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        // the approved (closed) row goes back to the checker
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE ActID=3").equals("1"));
        // BoqTotal 50.0 is the 40 done plus 10, while BoqConsumed holds only this update's 10.
        assertEquals("50.0|10.0|Open|C", central("SELECT BoqTotal || '|' || BoqConsumed || '|' || Status || '|' || NextActionBy"
                + " FROM tblActivityRegister WHERE ActID=3 AND PDA_ID=7"));
        assertTrue(card(entry, 0).contains("Total Ach: 50.0"));

        // Sides counts on from its base Bottom (30 done): This Qty 40 fits 60.5 but the total would not
        entry = location(tabs, loc, 1);
        for (int id : new int[]{R.id.cmbPackage, R.id.cmbBoQ, R.id.cmbSubBoQ, R.id.cmbMileStone}) pick(entry, id, 1);
        pick(entry, R.id.cmbSubMileStone, 2);
        assertTrue(AppHost.screenText(entry).contains("Awarded Qty. | 60.5 | cum | Done Qty. | 30.0 |"));
        pick(entry, R.id.cmbBoqIntimatedTo, 1);
        ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText("40");
        entry.findViewById(R.id.btnAddBoQ).performClick();
        assertEquals("Paid Qty. exceeded Awarded Qty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryChecksClearAndDeleteOfEntryNotSent() throws Exception {
        QCTabBarAct tabs = openTask(AppUser.loginAndDownload("sub", "sub1", 5), R.id.btnTaskBoQ);
        SelectLocation loc = tab(tabs, "SELECT LOCATION", SelectLocation.class);
        QCActivityAct entry = location(tabs, loc, 1);
        View add = entry.findViewById(R.id.btnAddBoQ);
        // With nothing picked, the first check is the awarded quantity, which stays empty until an
        // item is chosen.
        add.performClick();
        assertEquals("Enter Awarded Qty. value", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.cmbPackage, R.id.cmbBoQ, R.id.cmbSubBoQ}) pick(entry, id, 1);
        // Each step sets the quantity, presses Add and reads the toast; the lines below pick a
        // milestone, a second milestone or the checker just before the step whose check they must
        // pass, so the checks are shown to run in this order.
        String[][] steps = {{"", "Please enter BoQ Consumed"}, {"200", "'This Qty.' exceeds the Awarded Qty."},
                {"5", "Please select a MileStone Item"}, {"5", "Please select a SubMileStone Item"},
                {"5", "Please select Intimated To."}, {"0", "'This Qty.' cannot be zero"}};
        for (String[] step : steps) {
            // With milestone 1 a sub milestone is asked for; the next step picks milestone 2 and
            // moves on to Intimated To.
            if (step[1].startsWith("Please select a Sub")) pick(entry, R.id.cmbMileStone, 1);
            if (step[1].startsWith("Please select Int")) pick(entry, R.id.cmbMileStone, 2);
            if (step[0].equals("0")) pick(entry, R.id.cmbBoqIntimatedTo, 1);
            ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText(step[0]);
            add.performClick();
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        click(entry, "Clear");
        // Clear resets all five lists to Select and empties the search box.
        assertTrue(AppHost.screenText(entry).contains("[Select] | [Select] | [Select] | [Select] | [Select] | (Search BoQ item) | Awarded Qty."));

        // an entry the server refuses stays on the tablet, where it can still be deleted
        central("UPDATE tblVersion SET Version='1.0.0.6'");
        // With the central version changed, the upload is refused and the entry stays on the
        // tablet.
        entry = location(tabs, loc, 2);
        enter(entry, 2, -1, "30");
        AppHost.idleUntil("refusal", () -> "Version Conflict. Please update with the latest version".equals(AppHost.dialogMessage()));
        // Nothing reached the central register.
        assertEquals("0", central("SELECT COUNT(*) FROM tblActivityRegister WHERE PDA_ID=5"));
        assertTrue(card(entry, 0).startsWith("5/1 | "));
        // Icon 2 deletes the entry; this works because it was never sent.
        cardIcon(entry, 0, 2).performClick();
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildCount());
    }

    // ---- helpers shared by the BoQ tests ----

    static QCTabBarAct openTask(QCSelectTasksAct home, int button) {
        home.findViewById(button).performClick();
        // next returns the activity the click started.
        return AppUser.next(home, QCTabBarAct.class);
    }

    /** Robolectric's TabHost keeps each tab's intent without starting it; this starts it as the tab would. */
    static <T extends Activity> T tab(QCTabBarAct tabs, String tag, Class<T> type) {
        return tabScreen(tabs, tag, type).get();
    }

    /** The same, as its controller, so a test can make the screen anew as a rotation does. */
    static <T extends Activity> ActivityController<T> tabScreen(QCTabBarAct tabs, String tag, Class<T> type) {
        // setup() creates, starts and resumes the screen from the tab's content intent; each call
        // builds a fresh screen, so two calls give two instances.
        return Robolectric.buildActivity(type, shadowOf(shadowOf(tabs.pTabHost).getSpecByTag(tag)).getContentAsIntent()).setup();
    }

    /** WO-001, RA-2, Phase 1, Tower A, the given floor, its first flat, set Post Gst; Next; the entry tab. */
    static QCActivityAct location(QCTabBarAct tabs, SelectLocation loc, int floor) {
        // The location tab is shown first, so the move to tab 1 after Next can be waited on.
        tabs.pTabHost.setCurrentTab(0);
        int[] lists = {R.id.cmbWO, R.id.cmbRaSet, R.id.cmbPhase, R.id.cmbLevel1, R.id.cmbLevel2, R.id.cmbLevel3, R.id.cmbBoqSet};
        // Level 2 takes the floor position; every other list takes its first real choice.
        for (int id : lists) pick(loc, id, id == R.id.cmbLevel2 ? floor : 1);
        click(loc, "Next");
        AppHost.idleUntil("entry tab", () -> tabs.pTabHost.getCurrentTab() == 1);
        return tab(tabs, "BoQ", QCActivityAct.class);
    }

    /** Concrete, RCC Slab, the item (and milestone when >= 0), quantity, note, the checker; Add; waits for its toast. */
    static void enter(QCActivityAct entry, int item, int milestone, String qty) {
        for (int id : new int[]{R.id.cmbPackage, R.id.cmbBoQ}) pick(entry, id, 1);
        pick(entry, R.id.cmbSubBoQ, item);
        if (milestone >= 0) pick(entry, R.id.cmbMileStone, milestone);
        ((EditText) entry.findViewById(R.id.txtBoqConsumed)).setText(qty);
        ((EditText) entry.findViewById(R.id.txtNotesBoq)).setText("Note " + qty);
        pick(entry, R.id.cmbBoqIntimatedTo, 1);
        entry.findViewById(R.id.btnAddBoQ).performClick();
        AppHost.idleUntil("add", () -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    static void pick(Activity a, int id, int pos) {
        Spinner s = a.findViewById(id);
        // Lists fill in the background, so this waits until the adapter exists and has more than
        // pos entries; the resource name makes a timeout readable.
        AppHost.idleUntil("choices of " + a.getResources().getResourceEntryName(id), () -> s.getAdapter() != null && s.getCount() > pos);
        s.setSelection(pos);
        AppHost.idleUntil("selection", () -> true);
    }

    static void click(Activity a, String text) {
        // find returns null when no view shows the text, so a wrong label fails here with a
        // NullPointerException.
        find(a.getWindow().getDecorView(), text).performClick();
        AppHost.idleUntil("click", () -> true);
    }

    static View find(View v, String text) {
        // The search is depth-first, parent before children, so the first match in view order
        // wins, e.g. the first card's Approve.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of the i-th card of the entry list. */
    static String card(QCActivityAct entry, int i) {
        return texts(((ViewGroup) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildAt(i), new StringBuilder()).toString();
    }

    private static StringBuilder texts(View v, StringBuilder sb) {
        // Every TextView, buttons and edit fields included, adds its text and " | ", so card
        // strings end with " | ".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /** The icons of a card's photo row: 0 camera, 1 gallery, 2 delete. */
    static View cardIcon(QCActivityAct entry, int card, int icon) {
        // Child 0 of the card holds its content, and the photo row is the last child of that
        // content.
        ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) entry.findViewById(R.id.LL_BoQe_ListMain)).getChildAt(card)).getChildAt(0);
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(icon);
    }

    /** The home screen's sync menu, item "BoQ"; waits for the sync to end. */
    static void syncBoQ(QCSelectTasksAct home) {
        // The item's title names the module to sync.
        home.onContextItemSelected(new RoboMenuItem(R.id.btnSyncTask).setTitle("BoQ"));
        // The sync is over when QCHelper.SyncMod is empty again.
        AppHost.idleUntil("sync", () -> QCHelper.SyncMod.isEmpty());
    }

    /** Runs sql on the central database; the first column of its first row ("" when there is none). */
    static String central(String sql) {
        try (Connection c = CentralServer.connection("central"); Statement st = c.createStatement()) {
            // execute returns false for an update or any statement with no result set, which gives
            // "".
            if (!st.execute(sql)) return "";
            ResultSet rs = st.getResultSet();
            return rs.next() ? rs.getString(1) : "";
        } catch (Exception e) {
            // Checked SQL errors are rethrown unchecked so the idleUntil lambdas can call this.
            throw new RuntimeException(e);
        }
    }
}
