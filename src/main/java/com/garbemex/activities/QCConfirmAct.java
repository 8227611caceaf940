/*
 * Shows the QA record that the caller placed in QCHelper.tblQaMain as one summary block (id,
 * status, location, drawing, comments) and reports the user's answer back only through the shared
 * ReturnFromConfirm flag.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblQaWorkMain;

/**
 * Shows QCHelper.tblQaMain for confirmation. Confirm sets QCHelper.ReturnFromConfirm, which the
 * report reads and clears in onResume.
 */
public class QCConfirmAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcconfirm);
        tblQaWorkMain tbl = QCHelper.tblQaMain;
        ((TextView) findViewById(R.id.lblConfirmDetails)).setText(tbl.TabID + "/" + tbl.MainID + "  " + tbl.Status
                + "\nLocation : " + tbl.Location1 + "\nDrawing : " + tbl.DwgNo + "\nComments : " + tbl.Notes);
    }

    public void btnConfirmOk_click(View v) {
        // Set before finish so the flag is in place when the caller's onResume runs; Cancel leaves
        // it untouched.
        QCHelper.ReturnFromConfirm = true;
        this.finish();
    }

    public void btnConfirmCancel_click(View v) {
        this.finish();
    }
}
