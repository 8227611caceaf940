/*
 * Tests the NC report screen by placing tblNcWorkMain rows straight into the project file and then
 * acting, as each user role, on the cards: completing, closing, reopening, editing and
 * reassigning. Rows are built from the template NC together with per-row column/value pairs, and
 * they are read back as column values joined by '|'; these helpers are static imports from
 * RfiReportTest. After each edit the activity is paused and resumed so the cards are rebuilt from
 * the database before the next check.
 */
package com.garbemex;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbemex.activities.QCNcEditAct;
import com.garbemex.activities.QCNcReportAct;
import com.garbemex.activities.QCReassignAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.start.AppHost;
import stubs.start.AppUser;

import static com.garbemex.RfiReportTest.*;
import static org.junit.Assert.*;

/** The NC (observation) report on rows placed in the project database as a sync would. */
@RunWith(RobolectricTestRunner.class)
public class NcReportTest {
    static final String T = "tblNcWorkMain";
    /**
     * Column/value pairs shared by every inserted NC: project 1, tablet 2, Status New and empty
     * RCA fields; each test adds MainID and its own values.
     */
    static final Object[] NC = {"PrjID", 1, "TabID", 2, "Level1ID", 101, "Observation", "Honeycombing in column", "Notes", "",
            "NewRec", "", "Modified", "", "Confirmed", "", "ChkdDate", "2024-05-01 10:00:00", "RaisedBy", 3, "IntimatedTo", 4,
            "ReAssignedTo", 0, "Status", "New", "RootCause", "", "CorrectiveAction", "", "PreventiveAction", ""};

    /** The Obs task from the home screen; its tab bar moves to the report tab as SelectLocation's Next does. */
    static ActivityController<QCNcReportAct> openObs(QCSelectTasksAct home, int count) {
        home.btnTaskObs_click(null);   // the Obs button itself is disabled in this build
        ActivityController<QCNcReportAct> c = openTab(home, "Obs", QCNcReportAct.class);
        cards(c.get(), count);
        return c;
    }

    @Test
    public void contractorCompletesAfterPhotoAndRca() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("sub", "sub1", 7);
        // NC 31 is raised by user 10 with the contractor (NextActionBy C) to act; NC 32 is Re-Open
        // with its RCA already filled.
        insert(T, NC, "MainID", 31, "RaisedBy", 10, "NextActionBy", "C");
        insert(T, NC, "MainID", 32, "Status", "Re-Open", "IntimatedTo", 3, "ReAssignedTo", 4, "NextActionBy", "C",
                "RootCause", "Vibrator", "CorrectiveAction", "Grout", "PreventiveAction", "Train");
        ActivityController<QCNcReportAct> c = openObs(home, 2);
        QCNcReportAct act = c.get();
        ViewGroup n31 = card(act, "2/31");
        // The contractor's card offers Completed but not Close.
        assertNull(view(n31, "Close"));
        // Completed is blocked in order: first until a photo exists, then until the RCA is
        // entered, and Status stays New.
        click(n31, "Completed");
        assertEquals("Please take a Photo.", ShadowToast.getTextOfLatestToast());
        ViewGroup photos = (ViewGroup) n31.getChildAt(3);
        // The expected name contains the row's PrjID 1, TabID 2 and MainID 31, and the image row
        // is stored with NewRec Yes.
        assertEquals("P1_T2_NC31_1.jpg", takePhoto(act, photos));
        assertEquals("P1_T2_NC31_1.jpg|Yes", get("tblPivotNcImage", "MainID=31", "ImageName,NewRec"));
        // Tapping the photo opens a viewer that shows one image.
        photos.getChildAt(1).performClick();
        assertImagesShown(act, 1);
        click(n31, "Completed");
        assertEquals("RCA is pending. Please enter RCA to continue.", ShadowToast.getTextOfLatestToast());
        assertEquals("New", get(T, "MainID=31", "Status"));

        n31.performClick();
        QCNcEditAct edit = AppUser.next(act, QCNcEditAct.class);
        // The contractor can change only the RCA fields, not the observation.
        assertFalse(edit.findViewById(R.id.txtNcObservation).isEnabled());
        ((EditText) edit.findViewById(R.id.txtNcRootCause)).setText("Poor vibration");
        ((EditText) edit.findViewById(R.id.txtNcCorrectiveAction)).setText("Grouted");
        ((EditText) edit.findViewById(R.id.txtNcPreventiveAction)).setText("Toolbox talk");
        click(edit.getWindow().getDecorView(), "Save");
        assertTrue(edit.isFinishing());
        // ChkdBy 4 is the contractor, the same user later picked as Suresh Sub in the
        // reassignment.
        assertEquals("Poor vibration|Grouted|Toolbox talk|Yes|4",
                get(T, "MainID=31", "RootCause,CorrectiveAction,PreventiveAction,Modified,ChkdBy"));

        // Pause and resume rebuilds the cards from the database, which now show who last updated
        // the row.
        c.pause().resume();
        cards(act, 2);
        n31 = card(act, "2/31");
        assertNotNull(AppHost.screenText(act), view(n31, "Last updated by: Suresh Sub"));
        click(n31, "Completed");
        // With a photo and the RCA in place, Completed asks for a note; the note is saved with
        // Modified and Confirmed set to Yes.
        answer("Column repaired");
        assertEquals("Completed|Column repaired|Yes|Yes", get(T, "MainID=31", "Status,Notes,Modified,Confirmed"));

        // act is read again from c after this photo before the cards are checked.
        takePhoto(act, (ViewGroup) card(act, "2/32").getChildAt(3), c);
        cards(act = c.get(), 2);
        ViewGroup n32 = card(act, "2/32");
        click(n32, "Completed");
        answer("Done again");
        // A Re-Open NC completed by the contractor moves to Open, not Completed.
        assertEquals("Open|Done again", get(T, "MainID=32", "Status,Notes"));
    }

    @Test
    public void raiserEditsReopensClosesAndIntimatedUserReassigns() throws Exception {
        QCSelectTasksAct home = AppUser.loginAndDownload("site", "site1", 7);
        // NC 41 is Completed and waits on the maker (NextActionBy M); NC 42 names user 10 as
        // IntimatedTo.
        insert(T, NC, "MainID", 41, "Status", "Completed", "RaisedBy", 10, "NextActionBy", "M",
                "RootCause", "x", "CorrectiveAction", "y", "PreventiveAction", "z");
        insert(T, NC, "MainID", 42, "IntimatedTo", 10, "NextActionBy", "M");
        ActivityController<QCNcReportAct> c = openObs(home, 2);
        QCNcReportAct act = c.get();

        card(act, "2/41").performClick();
        QCNcEditAct edit = AppUser.next(act, QCNcEditAct.class);
        // The raiser can edit the observation but not the RCA fields.
        assertFalse(edit.findViewById(R.id.txtNcRootCause).isEnabled());
        ((EditText) edit.findViewById(R.id.txtNcObservation)).setText("Honeycombing at column C4");
        click(edit.getWindow().getDecorView(), "Save");
        c.pause().resume();
        cards(act, 2);
        ViewGroup n41 = card(act, "2/41");
        assertNotNull(AppHost.screenText(act), view(n41, "Observation : Honeycombing at column C4"));
        // ReAssign is not offered on the raiser's completed card.
        assertNull(view(n41, "ReAssign"));

        click(n41, "Close");
        assertEquals("Please take a Photo.", ShadowToast.getTextOfLatestToast());
        takePhoto(act, (ViewGroup) n41.getChildAt(3));
        // ReOpen with an empty answer leaves Status at Completed; with text it sets Re-Open and
        // records user 10 as ChkdBy.
        click(n41, "ReOpen");
        answer("");
        assertEquals("Completed", get(T, "MainID=41", "Status"));
        click(n41, "ReOpen");
        answer("Still honeycombed");
        assertEquals("Re-Open|Still honeycombed|Yes|Yes|10", get(T, "MainID=41", "Status,Notes,Modified,Confirmed,ChkdBy"));
        // Close now succeeds because the photo was taken above.
        click(n41, "Close");
        assertEquals("Closed", get(T, "MainID=41", "Status"));

        ViewGroup n42 = card(act, "2/42");
        // The intimated user can reassign but not close.
        assertNull(view(n42, "Close"));
        click(n42, "ReAssign");
        QCReassignAct reassign = AppUser.next(act, QCReassignAct.class);
        click(reassign.getWindow().getDecorView(), "OK");
        // OK without a chosen user is refused with a toast.
        assertEquals("Please select a user", ShadowToast.getTextOfLatestToast());
        Spinner users = reassign.findViewById(R.id.cmbReassignUser);
        for (int i = 0; i < users.getCount(); i++)
            if (users.getItemAtPosition(i).equals("Suresh Sub")) users.setSelection(i);
        click(reassign.getWindow().getDecorView(), "OK");
        assertTrue(reassign.isFinishing());
        // Reassigning to user 4 hands the next action to the contractor (C) and marks the row
        // modified by user 10.
        assertEquals("4|C|Yes|10", get(T, "MainID=42", "ReAssignedTo,NextActionBy,Modified,ChkdBy"));
        c.pause().resume();
        cards(act, 2);
        n42 = card(act, "2/42");
        // After the reassignment the button is gone and the card names the last updater.
        assertNull(view(n42, "ReAssign"));
        assertNotNull(view(n42, "Last updated by: Sana Site"));
    }
}
