package com.garbemex.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.qcop.vl.R;

/**
 * Tabs for the selected task: SelectLocation first where the task needs a location, then the
 * task's screen. With GoForDownload set it first runs the project's full download.
 */
public class QCTabBarAct extends TabActivity {

	public TabHost pTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qctabbar);
		QCHelper.QCTabBarAct = this;
		pTabHost = getTabHost();

		String task = QCHelper.TaskSelected;
		if (task.equals("BoQ")) {
			addTab("SELECT LOCATION", SelectLocation.class);
			addTab(task, QCActivityAct.class);
		} else if (task.equals("BoQ_Pending")) {
			addTab(task, QCBoQReportAct.class);
		} else if (task.equals("RFI")) {
			addTab("SELECT LOCATION", SelectLocation.class);
			addTab(task, QCRFIReportAct.class);
		} else if (task.equals("RFI_Pending")) {
			addTab(task, QCRFIReportAct.class);
		} else if (task.equals("Obs")) {
			addTab("SELECT LOCATION", SelectLocation.class);
			addTab(task, QCNcReportAct.class);
		} else if (task.equals("Obs_Pending")) {
			addTab(task, QCNcReportAct.class);
		} else {
			addTab("SELECT LOCATION", SelectLocation.class);
		}

		// SelectLocation, built above, stays empty while GoForDownload is set.
		if (QCHelper.GoForDownload) {
			new QCUploadData(this).UploadBeforeDownload(QCHelper.ActiveProject, true, true, true, true);
			QCHelper.GoForDownload = false;
		}
	}

	private void addTab(String label, Class<?> screen) {
		pTabHost.addTab(pTabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, screen)));
	}
}
