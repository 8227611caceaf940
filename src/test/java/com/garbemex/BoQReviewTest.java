package com.garbemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.activities.QCBoQReportAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.start.AppHost;

import static com.garbemex.BoQEntryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J11: the checker's BoQ pending list, approve and reject with a reason. */
@RunWith(RobolectricTestRunner.class)
public class BoQReviewTest {
    @Test
    public void checkerApprovesOneEntryAndRejectsAnother() throws Exception {
        QCSelectTasksAct home = TestApp.loginAndDownload("checker", "checker1", 7);
        syncBoQ(home);
        assertEquals("3", ((TextView) home.findViewById(R.id.btnTaskBoQPending)).getText());
        QCTabBarAct tabs = openTask(home, R.id.btnTaskBoQPending);
        QCBoQReportAct report = tab(tabs, "BoQ_Pending", QCBoQReportAct.class);
        LinearLayout list = report.findViewById(R.id.LL_Rpt_BoqListMain);
        assertEquals(3, list.getChildCount());
        ViewGroup act = (ViewGroup) list.getChildAt(0);
        ViewGroup mile = (ViewGroup) list.getChildAt(1);
        assertTrue(AppHost.screenText(report).startsWith("Home | 7/1 | Open | 2024-05-01 10:00:00 | Concrete -> RCC Slab -> Slab 150 mm"
                + " | Target BOQ = 120.5 BOQ Till Now = 20.0 Last BOQ = 20.0 | Last updated by: Mohan Maker | Maker Comment: Pour 1"));

        button(act, "Approve").performClick();
        AppHost.idleUntil("approval sent", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE ActID=1").equals("2"));
        assertEquals("Approved|M|3", central("SELECT Status || '|' || NextActionBy || '|' || ChkdUser FROM tblActivityRegister"
                + " WHERE ActID=1 AND PDA_ID=7"));

        // a rejection needs a reason: an empty one leaves the entry as it was
        reject(mile, "");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("Open|30.0", DatabaseUtils.stringForQuery(db, "SELECT Status || '|' || QtyTotal FROM tblBoqMileStoneRegister WHERE MileID=2", null));
        db.close();
        reject(mile, "Gaps in shuttering");
        AppHost.idleUntil("rejection sent", () -> central("SELECT COUNT(*) FROM tblBoqMileStoneRegisterAuditTrail WHERE MileID=2").equals("1"));
        assertEquals("Rejected|Gaps in shuttering|0.0|-30.0|M", central("SELECT Status || '|' || NotesChecker || '|' || QtyTotal"
                + " || '|' || QtyConsumed || '|' || NextActionBy FROM tblBoqMileStoneRegister WHERE MileID=2 AND TabID=7"));
    }

    private static void reject(ViewGroup card, String reason) {
        button(card, "Reject").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(reason);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("reason", () -> !dialog.isShowing());
    }

    static View button(ViewGroup v, String text) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View c = v.getChildAt(i);
            if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return c;
            if (c instanceof ViewGroup && button((ViewGroup) c, text) != null) return button((ViewGroup) c, text);
        }
        return null;
    }
}
