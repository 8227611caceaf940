package com.garbemex.classes;

import android.app.Activity;

/**
 * One automatic upload of all modules. QCSelectTasksAct's own 30-minute loop calls Start.
 */
public class AutoSync {

	private Activity _activity;

	public AutoSync(Activity activity) {
		_activity = activity;
	}

	public void Start() {
		QCHelper.SyncMod = "ALL";
		QCHelper.FrmAutoUpload = true;
		new QCUploadData(_activity).uploadAllData();
	}
}
