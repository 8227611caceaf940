/*
 * Exercises the RFI report screen on rows written straight into the project database. The checker
 * agrees, disagrees, approves and deletes RFIs and takes photos through a simulated camera, while
 * a sub-contractor sees only what the report allows it. Rows go in through insert, which opens and
 * closes the database on each call, and come back through get as pipe-joined strings, so one
 * assertion can check several columns. Screens are reached from the home badges through openTab
 * and are then read and driven by text through view, card, click and answer. The main looper is
 * idled after each action so that dialogs and writes finish. The static helpers are shared with
 * the graph tests.
 */
package com.garbemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbemex.activities.QCImagesAct;
import com.garbemex.activities.QCRFIReportAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The RFI report on rows placed in the project database as a sync would. */
@RunWith(RobolectricTestRunner.class)
public class RfiReportTest {
    /**
     * The RFI table that the tests write and read.
     */
    static final String T = "tblRFIWorkMain";
    /**
     * Column and value pairs that every inserted RFI starts from, laid out as name, value, name,
     * value; each test passes its own pairs after these to override them.
     */
    static final Object[] RFI = {"PrjID", 1, "TabID", 2, "NextActionBy", "C", "RaisedBy", 2, "Contractor", 10, "Level1ID", 101,
            "NewRec", "", "Modified", "", "Confirmed", "", "Cycle", 0, "Notes", "", "DisApproveNotes", "", "ChkdDate", "2024-05-01 10:00:00"};

    @Test
    public void newRfisAgreeAndDisAgree() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        insert(T, RFI, "MainID", 11, "Status", "New", "NewRec", "Yes");
        insert(T, RFI, "MainID", 12, "Status", "New");
        // The badge must count both New RFIs before the pending tab is opened.
        ActivityController<QCRFIReportAct> c = openPending(home, 2);
        // The pending list must hold its two cards only once, even when the screen is resumed
        // twice while it loads.
        resumeTwiceWhileLoading(c, R.id.LL_Rpt_ListMainRFI, 2);
        QCRFIReportAct act = c.get();
        ViewGroup r11 = card(act, "2/11"), r12 = card(act, "2/12");
        assertNotNull(view(r11, "Delete"));
        // Only the row flagged NewRec Yes offers Delete. Because view returns null for hidden
        // views, a hidden Delete button reads as absent.
        assertNull("a synced RFI cannot be deleted", view(r12, "Delete"));

        click(r12, "Dis-Agree");
        // An empty Dis-Agree note is refused, so the status stays New.
        answer("");
        assertEquals("New", get(T, "MainID=12", "Status"));
        click(r12, "Dis-Agree");
        answer("Wrong drawing");
        // SQL comparisons come back as 1 when true. Cycle rose from the seeded 0 to 1, and
        // AgreedBy and ChkdBy both hold 3 for this checker.
        assertEquals("Dis-Agree|Wrong drawing|Yes|1|3|3|1", get(T, "MainID=12",
                "Status,Notes,Modified,Cycle,AgreedBy,ChkdBy,AgreedOn>=ChkdDate"));
        click(r11, "Agree");
        // Agree asks for no note; ChkdDate must have moved past the seeded value.
        assertEquals("Agree|Yes|1|3|3|1", get(T, "MainID=11", "Status,Modified,Cycle,AgreedBy,ChkdBy,ChkdDate>'2024-05-01 10:00:00'"));
    }

    @Test
    public void agreedRfiPhotosApprovalsAndDeleteOfNewRfi() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("checker", "checker1", 7);
        insert(T, RFI, "MainID", 21, "Status", "Agree", "Cycle", 1);
        insert(T, RFI, "MainID", 22, "Status", "Agree", "Cycle", 1, "NewRec", "Yes");
        ActivityController<QCRFIReportAct> c = openPending(home, 2);
        QCRFIReportAct act = c.get();
        ViewGroup r22 = card(act, "2/22");
        // The new RFI 22 offers no Partial Approve even though it is agreed.
        assertNull(view(r22, "Partial Approve"));
        click(r22, "Delete");
        // Cancel on the confirmation keeps the row. OK removes it, and the rebuilt list then shows
        // one card.
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(get(T, "MainID=22", "Status"));
        click(r22, "Delete");
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertNull(get(T, "MainID=22", "Status"));
        cards(act, 1);

        ViewGroup r21 = card(act, "2/21");
        for (String b : new String[]{"Approve", "Dis-Approve", "Partial Approve"}) {
            click(r21, b);
            // Each decision is refused with this toast until the card has a photo.
            assertEquals(b, "Please take a Photo.", ShadowToast.getTextOfLatestToast());
        }
        // The card's third child holds the photo icons: child 0 is the camera and child 1 the
        // gallery, which stays hidden until a photo exists.
        ViewGroup photos = (ViewGroup) r21.getChildAt(2);
        assertEquals(View.GONE, photos.getChildAt(1).getVisibility());
        // The name carries the row's PrjID 1, TabID 2 and MainID 21 and the photo's number: _1
        // here and _2 for the next photo.
        assertEquals("P1_T2_RFI21_1.jpg", takePhoto(act, photos));
        assertEquals(View.VISIBLE, photos.getChildAt(1).getVisibility());
        assertEquals("P1_T2_RFI21_1.jpg|Yes", get("tblPivotRfiImage", "MainID=21", "ImageName,NewRec"));
        photos.getChildAt(1).performClick();
        assertImagesShown(act, 1);

        click(r21, "Dis-Approve");
        answer("Cracks at joint");
        // Each decision raises Cycle by one: from 1 to 2 here, then to 3 and 4 below.
        assertEquals("Dis-Approve|Cracks at joint|Yes|2|3", get(T, "MainID=21", "Status,DisApproveNotes,Modified,Cycle,ChkdBy"));
        click(r21, "Approve");
        answer("");
        // An empty Approve note is refused, just like an empty Dis-Agree note.
        assertEquals("Dis-Approve", get(T, "MainID=21", "Status"));
        click(r21, "Approve");
        answer("Fine now");
        assertEquals("Approve|Fine now|3", get(T, "MainID=21", "Status,Notes,Cycle"));
        click(r21, "Partial Approve");
        // Partial Approve asks twice: the first answer becomes Notes and the second becomes
        // DisApproveNotes.
        answer("Slab ok");
        answer("Beam pending");
        assertEquals("PartialApprove|Slab ok|Beam pending|4|1",
                get(T, "MainID=21", "Status,Notes,DisApproveNotes,Cycle,CloseDate>=ChkdDate"));
        // This photo's result reaches a recreated screen, which must still save the photo and flag
        // it for upload.
        assertEquals("P1_T2_RFI21_2.jpg", takePhoto(act, photos, c));
        assertEquals("Yes", get("tblPivotRfiImage", "MainID=21 AND ImageName='P1_T2_RFI21_2.jpg'", "NewRec"));
    }

    @Test
    public void subContractorSeesOwnOpenRfisWithoutDecisions() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("sub", "sub1", 7);
        // RFI 51 was raised by user 4 and waits on nobody; RFI 52 is already approved.
        insert(T, RFI, "MainID", 51, "Status", "New", "NextActionBy", "", "ChkdBy", 4, "RaisedBy", 4, "NewRec", "Yes");
        insert(T, RFI, "MainID", 52, "Status", "Approve", "ChkdBy", 3, "RaisedBy", 4, "Cycle", 2);
        home.btnTaskRfi_click(null);   // the RFI button itself is disabled in this build
        QCRFIReportAct act = openTab(home, "RFI", QCRFIReportAct.class).get();
        cards(act, 1);   // the approved RFI is hidden from its sub-contractor
        ViewGroup r51 = card(act, "2/51");
        assertNotNull(view(r51, "Delete"));
        // The sub-contractor gets Delete on its own new RFI but no Agree or Dis-Agree.
        assertNull(view(r51, "Agree"));
        assertNull(view(r51, "Dis-Agree"));
    }

    /** Refreshes the home badges, checks the RFI pending badge and opens its tab. */
    static ActivityController<QCRFIReportAct> openPending(QCSelectTasksAct home, int count) {
        home.RefreshNotifications();
        // The badge text must equal count, e.g. "2", before the badge is pressed.
        assertEquals(String.valueOf(count), ((TextView) home.findViewById(R.id.btnTaskRfiPending)).getText().toString());
        home.findViewById(R.id.btnTaskRfiPending).performClick();
        ActivityController<QCRFIReportAct> c = openTab(home, "RFI_Pending", QCRFIReportAct.class);
        // Waits for the list and checks that it has count cards before handing the controller
        // back.
        cards(c.get(), count);
        return c;
    }

    /** The tab bar the home screen started, on the tab named tag. Robolectric does not run a TabActivity's
     *  embedded activities, so that tab's screen is started as an activity of its own. */
    static <T extends Activity> ActivityController<T> openTab(Activity home, String tag, Class<T> screen) {
        QCTabBarAct tabs = AppUser.next(home, QCTabBarAct.class);
        // When the tag differs, only tab index 1 is tried, so the wanted tab must sit there; the
        // assertion catches any other layout.
        if (!tag.equals(tabs.pTabHost.getCurrentTabTag())) tabs.pTabHost.setCurrentTab(1);
        assertEquals(tag, tabs.pTabHost.getCurrentTabTag());
        // The intent names the screen class with the tab bar as its context, as an embedded start
        // would.
        return Robolectric.buildActivity(screen, new Intent(tabs, screen)).setup();
    }

    /** Waits for the report's card-building task; the list must then show n cards. */
    static void cards(Activity act, int n) {
        // QCRFIReportAct uses the RFI panel and list ids; any other activity is taken to be the
        // observation report.
        boolean rfi = act instanceof QCRFIReportAct;
        View panel = act.findViewById(rfi ? R.id.loadingPanelRFI : R.id.loadingPanelObs);
        // The loading panel turns GONE once the cards are built. The screen text in the failure
        // message shows what was on screen at that point.
        AppHost.idleUntil("the cards", () -> panel.getVisibility() == View.GONE);
        assertEquals(AppHost.screenText(act), n, ((ViewGroup) act.findViewById(rfi ? R.id.LL_Rpt_ListMainRFI : R.id.LL_Rpt_ObsListMain)).getChildCount());
    }

    /** The card whose reference (TabID/MainID) is ref. */
    static ViewGroup card(Activity act, String ref) {
        ViewGroup list = act.findViewById(act instanceof QCRFIReportAct ? R.id.LL_Rpt_ListMainRFI : R.id.LL_Rpt_ObsListMain);
        // A card is the first list child that holds a visible TextView reading exactly ref.
        for (int i = 0; i < list.getChildCount(); i++)
            if (view(list.getChildAt(i), ref) != null) return (ViewGroup) list.getChildAt(i);
        return null;
    }

    /** The shown view with this text under root, or null. */
    static View view(View root, String text) {
        // INVISIBLE as well as GONE stops the search, so hidden buttons count as absent in the
        // assertNull checks.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        // The search is depth-first: the root is tested before its children, and the children are
        // searched in order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = view(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    static void click(View root, String text) {
        View v = view(root, text);
        assertNotNull(text, v);
        v.performClick();
        // Idling the main looper runs whatever the click posted, such as a dialog or a database
        // write, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the latest dialog's input (none when null) and presses the button which. */
    static void answer(String text, int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view must be the EditText itself. Pass null for confirmation dialogs that
        // have no input.
        if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(String text) {
        answer(text, DialogInterface.BUTTON_POSITIVE);
    }

    /** Resumes the screen twice while its card-building tasks are held back, then lets them run:
     *  the list must show its n cards once. */
    static void resumeTwiceWhileLoading(ActivityController<? extends Activity> c, int listId, int n) {
        // Earlier loads are settled first, so only the tasks started by the resumes are held.
        AppHost.settle();
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        // Each resume can queue a build on the paused executor, but none of them runs yet.
        c.pause().resume().pause().resume();
        // The default executor is restored before runAll, so later tasks in the test are not held.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Two queued builds that both appended cards would leave 2n children, e.g. 4 for n = 2, so
        // this assertion catches a double fill.
        assertEquals(n, ((ViewGroup) c.get().findViewById(listId)).getChildCount());
    }

    static String takePhoto(Activity act, ViewGroup photos) throws Exception {
        return takePhoto(act, photos, null);
    }

    /** Taps the card's camera icon and plays the camera app: a JPEG written to EXTRA_OUTPUT, then RESULT_OK,
     *  given to the screen c makes anew (as a rotation while the camera is open does) when c is not null. */
    static String takePhoto(Activity act, ViewGroup photos, ActivityController<? extends Activity> c) throws Exception {
        photos.getChildAt(0).performClick();
        Intent cam = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/files/"; the rest of the path, after that prefix, is
        // the file's location under the app's files directory.
        File file = new File(act.getFilesDir(), out.getPath().substring("/files/".length()));
        try (FileOutputStream os = new FileOutputStream(file)) {
            // Writes an 800x600 JPEG at quality 90 to the place where the screen expects the
            // camera's output.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Recreating the screen first means the result goes to a fresh instance, which must still
        // know where the photo was asked to go.
        if (c != null) act = c.recreate().get();
        // An empty result intent is enough, because the image is already at EXTRA_OUTPUT.
        shadowOf(act).receiveResult(cam, Activity.RESULT_OK, new Intent());
        assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
        return file.getName();
    }

    /** The gallery icon opened QCImagesAct, which shows n photos as stamped and scaled by the report. */
    static void assertImagesShown(Activity act, int n) {
        ViewGroup ll = AppUser.next(act, QCImagesAct.class).findViewById(R.id.LL_ImagesMain);
        assertEquals(n, ll.getChildCount());
        for (int i = 0; i < n; i++) {
            Bitmap b = ((BitmapDrawable) ((ImageView) ll.getChildAt(i)).getDrawable()).getBitmap();
            // An 800x600 photo is shown at 480x360, i.e. scaled by 0.6 in both directions.
            assertEquals("480x360", b.getWidth() + "x" + b.getHeight());
        }
    }

    /** Inserts a row into the project database, as a sync would; kv overrides common. */
    static void insert(String table, Object[] common, Object... kv) {
        ContentValues cv = new ContentValues();
        // common is put first and kv second, and ContentValues keeps the last value per key, so
        // "NewRec","Yes" in kv replaces the shared empty NewRec.
        for (Object[] a : new Object[][]{common, kv})
            for (int i = 0; i < a.length; i += 2) cv.put((String) a[i], String.valueOf(a[i + 1]));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READWRITE);
        db.insert(table, null, cv);
        db.close();
    }

    /** The given columns (SQL terms) of the single row of table matching where, joined by "|"; null when none. */
    static String get(String table, String where, String columns) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        // columns and where are pasted into the SQL as given, so they may be expressions such as
        // "AgreedOn>=ChkdDate".
        Cursor c = db.rawQuery("SELECT " + columns + " FROM " + table + " WHERE " + where, null);
        String out = null;
        if (c.moveToFirst())
            for (int i = 0; i < c.getColumnCount(); i++) out = (i == 0 ? "" : out + "|") + c.getString(i);
        // This is checked after reading, so a where clause that matches two rows fails instead of
        // returning the first one.
        assertTrue(where + " matches more than one row", c.getCount() < 2);
        c.close();
        db.close();
        return out;
    }
}
