package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garbemex.qcop.vl.R;

/**
 * Menu of the RFI dashboard charts. Each chart's Home button opens a new Graphoptions, so this
 * screen finishes when it opens a chart.
 */
public class Graphoptions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphoptions);
    }

    public void btnGraphPie_click(View v) {
        startActivity(new Intent(this, QCGraphRFIPieChart.class));
        finish();
    }

    public void btnGraphTower_click(View v) {
        startActivity(new Intent(this, QCGraphRFITowerStacked.class));
        finish();
    }

    public void btnGraphContractor_click(View v) {
        startActivity(new Intent(this, QCGraphRFIContractorStacked.class));
        finish();
    }

    public void btnGraphHome_click(View v) {
        finish();
    }
}
