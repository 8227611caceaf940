/*
 * Lists every user in the master DB except the active one in a spinner headed by a Select entry.
 * On OK it stores the chosen user's uid in ReAssignedTo of QCHelper.tblNcMain, hands the next
 * action to 'C', stamps the row with the active user and time and writes it to the project DB. The
 * record object is the caller's, so its in-memory copy changes too.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reassigns QCHelper.tblNcMain to another user, who then sees it as waiting on 'C'.
 */
public class QCReassignAct extends Activity {
    private tblNcWorkMain ptblNcWorkMain;
    /**
     * Holds exactly the users shown after Select, in the same order, so spinner position n maps to
     * index n-1.
     */
    private List<tblUsers> pUsers = new ArrayList<tblUsers>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcreassign);
        ptblNcWorkMain = QCHelper.tblNcMain;
        ((TextView) findViewById(R.id.lblReassignHeading)).setText(ptblNcWorkMain.TabID + "/" + ptblNcWorkMain.MainID + "  " + ptblNcWorkMain.Observation);

        // Position 0 is "Select"; pUsers.get(n-1) is the user shown at position n.
        List<String> names = new ArrayList<String>();
        names.add("Select");
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        tblUsersArrayList ptblArray = new tblUsersArrayList(this);
        try {
            ptblArray.open();
            // A failed query leaves the list empty, so only Select is offered and OK keeps asking
            // for a user.
            ptblArray.querySelectAll();
            ptblArray.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (tblUsers mUsers : ptblArray) {
            // The active user is left out, so they cannot pick themselves.
            if (mUsers.uid == QCHelper.ActiveUser.uid)
                continue;
            pUsers.add(mUsers);
            names.add(mUsers.FirstName + " " + mUsers.LastName);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(R.id.cmbReassignUser)).setAdapter(adapter);
    }

    public void btnReassignOk_click(View v) {
        int pos = ((Spinner) findViewById(R.id.cmbReassignUser)).getSelectedItemPosition();
        // 0 is the Select entry and -1 means nothing is selected; both stop here without saving.
        if (pos <= 0) {
            Toast.makeText(getApplicationContext(), "Please select a user", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: choosing spinner position 3 stores pUsers.get(2).uid, the third user listed.
        ptblNcWorkMain.ReAssignedTo = (int) pUsers.get(pos - 1).uid;
        ptblNcWorkMain.NextActionBy = "C";
        ptblNcWorkMain.Modified = "Yes";
        ptblNcWorkMain.ChkdBy = (int) QCHelper.ActiveUser.uid;
        ptblNcWorkMain.ChkdDate = QCHelper.GetCurrentDateTime();

        // The NC row is written to the project DB, while the user list above came from the master
        // DB.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblNcWorkMainArrayList ptblArray = new tblNcWorkMainArrayList(this);
            ptblArray.open();
            ptblArray.UpdateWorkMain(ptblNcWorkMain);
            ptblArray.close();
        } catch (SQLException e) {
            // A failed update is only logged; the screen closes either way.
            e.printStackTrace();
        }
        this.finish();
    }

    public void btnReassignCancel_click(View v) {
        this.finish();
    }
}
