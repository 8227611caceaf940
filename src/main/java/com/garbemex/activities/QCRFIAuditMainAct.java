/*
 * Loads every audit-trail row of the RFI in QCHelper.tblRfiMain from the project DB and builds one
 * bordered card per row, in the order the query returns them. Each card shows cycle, status and
 * check date, the checker's name, the agreeing user when there is one, the comments and any
 * disapproval comments. Names come from the master DB with one lookup per name, so the shared DB
 * path is switched back and forth while the list is built.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblRFIWorkMainAuditTrail;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

/**
 * Read-only list of the audit trail rows of QCHelper.tblRfiMain, one card per row.
 */
public class QCRFIAuditMainAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcrfiauditmain);

        // Audit rows are in the project DB; FindUserName later moves PathFileDbQCop to the master
        // DB and leaves it there when the screen is done.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblRFIWorkMainAuditTrailArrayList ptblArray = new tblRFIWorkMainAuditTrailArrayList(this);
        try {
            ptblArray.open();
            ptblArray.GetAuditTrails(QCHelper.tblRfiMain);
            ptblArray.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_AuditListMain);
        // A failed query leaves the list empty and the screen shows no cards.
        for (tblRFIWorkMainAuditTrail tbl : ptblArray) {
            LinearLayout card = new LinearLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topMargin = 20;
            card.setLayoutParams(p);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setPadding(20, 10, 20, 10);
            card.setBackgroundResource(R.drawable.border_shadow);
            AddLine(card, "Cycle " + tbl.Cycle + " : " + tbl.Status + "   " + tbl.ChkdDate);
            AddLine(card, "Checked by: " + FindUserName(tbl.ChkdBy));
            // Only a positive AgreedBy gets an agreement line with its date.
            if (tbl.AgreedBy > 0)
                AddLine(card, "Agreed by: " + FindUserName(tbl.AgreedBy) + "   " + tbl.AgreedOn);
            AddLine(card, "Comments : " + tbl.Notes);
            // Null or empty disapproval notes add no line.
            if (tbl.DisApproveNotes != null && tbl.DisApproveNotes.length() > 0)
                AddLine(card, "Dis-Approve Comments : " + tbl.DisApproveNotes);
            ll.addView(card);
        }
    }

    private void AddLine(LinearLayout card, String text) {
        TextView txt = new TextView(this);
        txt.setText(text);
        card.addView(txt);
    }

    private String FindUserName(int uid) {
        // Returns "" when the UID is not found or the query fails; if several rows match, the last
        // name wins.
        String pName = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList ptblArray = new tblUsersArrayList(this);
        try {
            ptblArray.open();
            ptblArray.GetUserDetails(uid);
            ptblArray.close();
            for (tblUsers mUsers : ptblArray) {
                pName = mUsers.FirstName + " " + mUsers.LastName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return pName;
    }

    public void btnAuditGoHome_click(View v) {
        this.finish();
    }
}
