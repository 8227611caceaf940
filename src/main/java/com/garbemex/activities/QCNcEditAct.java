/*
 * Loads the NC record that the caller placed in QCHelper.tblNcMain into five text fields, enabling
 * either the three RCA fields or the observation and notes depending on the active user's role.
 * Save copies all five fields back, marks the row modified, stamps it with the active user and
 * time, then writes it to the project DB and closes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;

import java.sql.SQLException;

/**
 * Edits QCHelper.tblNcMain. Contractors and makers fill the RCA (root cause, corrective and
 * preventive action) that Completed needs; other roles edit the observation and comments.
 * Save writes the row to the project database, so the report's onResume shows it.
 */
public class QCNcEditAct extends Activity {
    /**
     * The same object as QCHelper.tblNcMain, so Save changes the caller's copy in memory as well
     * as the DB row.
     */
    private tblNcWorkMain ptblNcWorkMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcncedit);
        ptblNcWorkMain = QCHelper.tblNcMain;

        ((TextView) findViewById(R.id.lblNcEditHeading)).setText(ptblNcWorkMain.TabID + "/" + ptblNcWorkMain.MainID + "  " + ptblNcWorkMain.Status);
        // Subcontractors and makers may edit only the RCA fields; every other role may edit only
        // observation and notes.
        boolean IsRca = QCHelper.ActiveUser.IsSubContractor() || QCHelper.ActiveUser.IsMaker();
        SetField(R.id.txtNcObservation, ptblNcWorkMain.Observation, !IsRca);
        SetField(R.id.txtNcNotes, ptblNcWorkMain.Notes, !IsRca);
        SetField(R.id.txtNcRootCause, ptblNcWorkMain.RootCause, IsRca);
        SetField(R.id.txtNcCorrectiveAction, ptblNcWorkMain.CorrectiveAction, IsRca);
        SetField(R.id.txtNcPreventiveAction, ptblNcWorkMain.PreventiveAction, IsRca);
    }

    private void SetField(int id, String value, boolean editable) {
        EditText txt = (EditText) findViewById(id);
        txt.setText(value);
        txt.setEnabled(editable);
    }

    private String GetField(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    public void btnNcSave_click(View v) {
        // All five fields are read back, disabled ones included; their text is what SetField
        // loaded, so they keep their values.
        ptblNcWorkMain.Observation = GetField(R.id.txtNcObservation);
        ptblNcWorkMain.Notes = GetField(R.id.txtNcNotes);
        ptblNcWorkMain.RootCause = GetField(R.id.txtNcRootCause);
        ptblNcWorkMain.CorrectiveAction = GetField(R.id.txtNcCorrectiveAction);
        ptblNcWorkMain.PreventiveAction = GetField(R.id.txtNcPreventiveAction);
        ptblNcWorkMain.Modified = "Yes";
        ptblNcWorkMain.ChkdBy = (int) QCHelper.ActiveUser.uid;
        // Time in yyyy-MM-dd HH:mm:ss form from GetCurrentDateTime.
        ptblNcWorkMain.ChkdDate = QCHelper.GetCurrentDateTime();

        // The NC row lives in the project DB, so the shared path is switched there before the
        // open.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblNcWorkMainArrayList ptblArray = new tblNcWorkMainArrayList(this);
            ptblArray.open();
            ptblArray.UpdateWorkMain(ptblNcWorkMain);
            ptblArray.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.finish();
    }

    public void btnNcCancel_click(View v) {
        this.finish();
    }
}
