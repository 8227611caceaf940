/*
 * Lists non-conformance records from the project database as cards, filtered by a status spinner
 * and by the active user's role, and lets the user confirm, complete, reopen, close, reassign,
 * delete, edit or photograph them. PrepareAndExecute runs the role-based query into ptblNcArray
 * and starts ExecReportAsync. That task's background loop builds one card per record and hands
 * each card to the UI thread through publishProgress. Records pass to other screens through static
 * QCHelper fields such as tblNcMain and PhotosListToShow. Each method that opens a table first
 * sets QCHelper.PathFileDbQCop, to the project database or, for user names, to the master
 * database. Taking a photo is split between TakePhotos and onActivityResult, with the pending
 * record, file path and image id kept in fields and carried through onSaveInstanceState.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblNcWorkMain;
import com.garbemex.tables.tblNcWorkMainArrayList;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCNcReportAct extends Activity {


	
	LinearLayout LL_Rpt_Details;
	/**
	 * _activity is this activity, used as the context for every view built inside the background
	 * task. The role flags are read from QCHelper.ActiveUser once, when the instance is
	 * constructed, and then drive both the query in PrepareAndExecute and the buttons each card
	 * gets.
	 */
	private Activity _activity;boolean IsMngmnt=QCHelper.ActiveUser.IsManagement();
	boolean IsQuality=QCHelper.ActiveUser.IsQuality();
	boolean IsConsultant=QCHelper.ActiveUser.IsConsultant();
	boolean IsContractor=QCHelper.ActiveUser.IsSubContractor();
	boolean IsMaker=QCHelper.ActiveUser.IsMaker();
	boolean IsCRM=QCHelper.ActiveUser.IsCRM();
	boolean IsOpHead=QCHelper.ActiveUser.IsOpHead();
	boolean IsProjHead=QCHelper.ActiveUser.IsProjectHead();
	/**
	 * Records returned by the latest query in PrepareAndExecute. Each load assigns a new list
	 * object, so a task that is still running keeps iterating the list it started with.
	 */
	private com.garbemex.tables.tblNcWorkMainArrayList ptblNcArray;
	/**
	 * Record whose photo is being taken: set by TakePhotos, read by GetFileName and
	 * InsertImageToTable, saved in onSaveInstanceState and restored in onCreate. The loop variable
	 * of the same name in ExecReportAsync shadows it, so card code reads the loop record and not
	 * this one.
	 */
	private com.garbemex.tables.tblNcWorkMain ptblNcWorkMain;
	/**
	 * The card-building task last started. A reload cancels it so its cards do not join the new list.
	 */
	private ExecReportAsync ReportTask;
	
	/**
	 * InternalID of the record last tapped in ShowEditScreen. When the list is rebuilt on return,
	 * the card with the same InternalID gets the selected border; 0 means no card is selected.
	 */
	int InternalID=0;
	
	
	/**
	 * Sets up the spinner and the status label only; the list itself is loaded by onResume, which
	 * runs after onCreate on every start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_qcobsreport);
		
		
		_activity = this;
		
		// Must run before onResume, because PrepareAndExecute reads the spinner's selected item
		// and needs the adapter in place.
		AddItemsToStatus();

		
		TextView lblStatus = (TextView) findViewById(R.id.lblObsRptStatus);
		lblStatus.setBackgroundColor(Color.DKGRAY);
		lblStatus.setTextColor(Color.WHITE);
		
		InternalID=0;
		
		// A screen recreated while the camera app was open (e.g. a rotation) gets back the
		// photo it was waiting for, so onActivityResult can still record it.
		if (savedInstanceState != null && savedInstanceState.containsKey("PendingPhoto")) {
			// The array order MainID, PrjID, TabID, newImageId matches the write in
			// onSaveInstanceState. Only the three key fields of the pending record are rebuilt;
			// its other fields keep the defaults of a new tblNcWorkMain.
			int[] ids = savedInstanceState.getIntArray("PendingPhoto");
			ptblNcWorkMain = new com.garbemex.tables.tblNcWorkMain();
			ptblNcWorkMain.MainID = ids[0]; ptblNcWorkMain.PrjID = ids[1]; ptblNcWorkMain.TabID = ids[2];
			newImageId = ids[3];
			PictureFile = savedInstanceState.getString("PictureFile");
			newImageName = savedInstanceState.getString("newImageName");
		}
	}
	
	/**
	 * Saves the pending photo state only once TakePhotos has set ptblNcWorkMain. The field stays
	 * set after a capture finishes, so later saves keep writing the last photo's state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (ptblNcWorkMain != null) {
			outState.putIntArray("PendingPhoto", new int[]{ptblNcWorkMain.MainID, ptblNcWorkMain.PrjID, ptblNcWorkMain.TabID, newImageId});
			outState.putString("PictureFile", PictureFile);
			outState.putString("newImageName", newImageName);
		}
	}
	
	/**
	 * Reloads the list each time the screen comes to the front, so changes made in the edit,
	 * reassign or images screens show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		Spinner cmb = (Spinner) findViewById(R.id.cmbObsRptStatus);
		cmb.setEnabled(true);
		
		// The Obs_Pending task loads records through QCHelper.QryWhere without the status clause,
		// so the spinner would have no effect and is locked.
		if(QCHelper.TaskSelected.equals("Obs_Pending")){
			cmb.setEnabled(false);
			PrepareAndExecute();
			
		}else{
			PrepareAndExecute();
			
		}
	
		
	
	}
	
	/**
	 * Fills the status spinner with Select plus three statuses. Every entry except Select goes
	 * verbatim into the SQL filter in PrepareAndExecute, so these texts must match stored Status
	 * values.
	 */
	private void AddItemsToStatus() {

		Spinner spinnerStatus = (Spinner) findViewById(R.id.cmbObsRptStatus);

		List<String> list_status = new ArrayList<String>();
		list_status.add("Select");	
		list_status.add("New");
		list_status.add("Re-Open");
		list_status.add("Closed");

		ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_status);
		dataAdapterStatus
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStatus.setAdapter(dataAdapterStatus);

		spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Spinner reports its initial selection once after the adapter is set. That first
			// callback is skipped because onResume already loads the list, and only later choices
			// by the user reload it.
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> adapter, View parent,
					int position, long id) {

				if (!isFirstTime) {

					PrepareAndExecute();
				}

				isFirstTime = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}
	
	/**
	 * Runs the query for the current task, role and status, then clears the card list and starts a
	 * new ExecReportAsync, or shows a message when nothing matched. It is called from onResume,
	 * from the spinner and after a delete.
	 */
	private void PrepareAndExecute(){
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		String Status = ((Spinner) findViewById(R.id.cmbObsRptStatus))
				.getSelectedItem().toString();
		

		// Select means no status filter; any other choice appends a clause, e.g. Re-Open gives "
		// AND Status='Re-Open'". The selected item is the same literal held in the adapter list,
		// so the comparison with "Select" matches it.
		String Qry_status = "";

		if (Status == "Select") {
			Qry_status = "";
		} else {
			Qry_status = " AND Status='" + Status + "'";

		}

		// A fresh list object per load, so an ExecReportAsync that is already running keeps the
		// list it started iterating.
		ptblNcArray =new tblNcWorkMainArrayList(this);
		
		try {
			ptblNcArray.open();

			if(QCHelper.TaskSelected.equals("Obs_Pending")){
				ptblNcArray.QueryGetPendingForAction(QCHelper.QryWhere);
				
				
			
			}else{
				
			long uid = QCHelper.ActiveUser.uid;

			// Users with IsMngmnt, IsConsultant, IsQuality, IsOpHead, IsProjHead or IsCRM see only
			// records they raised; with uid 42 and status New the clause is "RaisedBy=42 AND
			// Status='New'".
			if (IsMngmnt || IsConsultant || IsQuality || IsOpHead || IsProjHead || IsCRM) {
				ptblNcArray
						.QuerySelectAll4SelectedLocation("RaisedBy=" + uid
								+ Qry_status);
				} else {

				// IsContractor and IsMaker users see records intimated or reassigned to them,
				// limited to those whose NextActionBy is 'C' or that they last checked.
				if (IsContractor || IsMaker) {

					ptblNcArray
							.QuerySelectAll4SelectedLocation("(IntimatedTo=" + uid
									+ " OR ReAssignedTo=" + uid+") And (NextActionBy='C' Or ChkdBy="+QCHelper.ActiveUser.uid+")"
									+ Qry_status);
				} else {

					// Every other role sees records it raised or was intimated to, limited to
					// NextActionBy 'M' or records it last checked.
					ptblNcArray
							.QuerySelectAll4SelectedLocation("(RaisedBy=" + uid
									+ " OR IntimatedTo=" + uid+") And (NextActionBy='M' Or ChkdBy="+QCHelper.ActiveUser.uid+")"
									+ Qry_status);

				}
			}
			}

			ptblNcArray.close();

		} catch (Exception ex) {
			// A failing query is only logged; the list keeps whatever rows were loaded before the
			// failure, often none, and the empty-list message follows.
			ex.printStackTrace();
		}
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.LL_Rpt_ObsListMain);
		// Old cards are cleared, and the task still adding them is cancelled, before the new task
		// adds its cards. Without this, each refresh would duplicate the list.
		if (ReportTask != null) ReportTask.cancel(false);
		ll.removeAllViews();
		
		RelativeLayout RL_LoadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelObs);
		
		
		
		// With no rows, QCHelper.level1ID tells an empty result for a chosen location (above 0)
		// apart from no location being chosen at all.
		if (ptblNcArray.size() == 0) {

			if(QCHelper.level1ID>0)
	    		Toast.makeText(getApplicationContext(),"No Record Found !!", Toast.LENGTH_LONG).show();
	    	else
	    		Toast.makeText(getApplicationContext(), "Please select a location and try.", Toast.LENGTH_LONG).show();

			RL_LoadingPanel.setVisibility(View.GONE);
		}else{
			// The panel stays visible until the task's onPostExecute calls Done. A cancelled task
			// never gets there, so the panel is hidden by the task that replaced it.
			RL_LoadingPanel.setVisibility(View.VISIBLE);
			
			(ReportTask = new ExecReportAsync()).execute(new Boolean[]{
					true,true,true});
		}
		
		
	}
	
	/**
	 * Hides the loading panel once every card has been published; an exception is shown as a toast
	 * rather than thrown.
	 */
	private void Done(){
		try{
			RelativeLayout RL_LoadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelObs);
			
			RL_LoadingPanel.setVisibility(View.GONE);
			
		}catch (Exception e) {
			
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		
	}
	/**
	 * Appends one finished card to the list container on the UI thread, so cards appear in the
	 * order of ptblNcArray, minus the records the task skips.
	 */
	private void AddSingleRow(LinearLayout ll){
		try {
			LinearLayout LL_ObsListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ObsListMain);
			
			LL_ObsListMain.addView(ll);
			
		}  catch (Exception ex) {
			
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Joins the names of up to six location levels into a path, e.g. IDs 3 and 7 with the rest 0
	 * give "Name1->Name2". A level whose ID is 0 or less is left out, and a failed lookup adds
	 * nothing. The path can therefore start with "->" when level 1 is missing. Each level opens
	 * and closes its own table list, and the method runs on the background thread for every card.
	 */
	private String MakeLocation(long LID1,long LID2,long LID3,long LID4,long LID5,long LID6){
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		
		String Location="";
		
			
		if (LID1 > 0) {

			String where = " Level1ID=" + LID1;

			try {

				tblLevel1ArrayList ptbl = new tblLevel1ArrayList(this);
				
				ptbl.open();
				Location += ptbl.GetLevelName(where);
				
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		// Only levels 2 to 6 prefix their name with "->", so a path with only level 1 has no
		// separator.
		if (LID2 > 0) {

			String where = " Level2ID=" + LID2;

			try {

				tblLevel2ArrayList ptbl = new tblLevel2ArrayList(this);

				ptbl.open();
				Location += "->"
						+ ptbl.GetLevelName(where);
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		if (LID3 > 0) {

			String where = " Level3ID=" + LID3;

			try {

				tblLevel3ArrayList ptbl = new tblLevel3ArrayList(this);

				ptbl.open();
				Location += "->"
						+ ptbl.GetLevelName(where);
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		if (LID4 > 0) {

			String where = " Level4ID=" + LID4;

			try {

				tblLevel4ArrayList ptbl = new tblLevel4ArrayList(this);

				ptbl.open();
				Location += "->"
						+ ptbl.GetLevelName(where);
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		if (LID5 > 0) {

			String where = " Level5ID=" + LID5;

			try {

				tblLevel5ArrayList ptbl = new tblLevel5ArrayList(this);

				ptbl.open();
				Location += "->"
						+ ptbl.GetLevelName(where);
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		if (LID6 > 0) {

			String where = " Level6ID=" + LID6;

			try {

				tblLevel6ArrayList ptbl = new tblLevel6ArrayList(this);

				ptbl.open();
				Location += "->"
						+ ptbl.GetLevelName(where);
				ptbl.close();

			} catch (SQLException e) {
				
				
			}

		}
		
		return Location;
	}
	/**
	 * Finishes the activity, returning to whichever screen started it.
	 */
	public void btnObsGoHome_click(View v) {
		
		finish();
		
	}
	

	/**
	 * Builds the cards in doInBackground and attaches them in onProgressUpdate, one card per
	 * publishProgress call. It then hides the loading panel in onPostExecute.
	 */
	public class ExecReportAsync extends
			AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {

			// Counts only the cards actually built, so the 30-pixel top margin goes on every card
			// but the first, even when earlier records were skipped.
			int cardCount = 0;
			
			
			for (final tblNcWorkMain ptblNcWorkMain : ptblNcArray) {

				
				// Closed records are hidden from IsContractor and IsMaker users, and from every
				// user when NextActionBy is 'C'.
				if(ptblNcWorkMain.Status.equals("Closed") && (IsContractor || IsMaker || ptblNcWorkMain.NextActionBy.equals("C") ) )
					continue;
				
				// Each record is built inside its own try, so a failure loses only that card and
				// the loop continues with the next record.
				try {
					
					final LinearLayout LL_Rpt_Details = new LinearLayout(
								_activity.getApplicationContext());

						LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						if (cardCount > 0) {
							llParams.setMargins(0, 30, 0, 0);
						}
						cardCount++;

						LL_Rpt_Details.setLayoutParams(llParams);
						LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
						LL_Rpt_Details.setBackgroundColor(Color.WHITE);
						// The card's tag holds its record. Every listener on the card reads the
						// record back from the tag, so each handler acts on this card's record and
						// not on the loop variable.
						LL_Rpt_Details.setTag(ptblNcWorkMain);
						LL_Rpt_Details.setPadding(20, 10, 20, 10);

						// Border order matters: the plain border is set first, then replaced by
						// the selected border when this record was the last one opened. A
						// confirmed record's border overrides both.
						LL_Rpt_Details
								.setBackgroundResource(R.drawable.border_shadow);

						
						if (InternalID == ptblNcWorkMain.InternalID) {
							LL_Rpt_Details
									.setBackgroundResource(R.drawable.border_shadow_selected);
						}
						
						if(ptblNcWorkMain.Confirmed.equals("Yes")){
							LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_confirmed);
						}
						
						LL_Rpt_Details
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										try {
											
											ShowEditScreen((tblNcWorkMain) LL_Rpt_Details.getTag());
											
										} catch (Exception ex) {
											ex.printStackTrace();
										}

									}
								});
					
						LinearLayout LL_Report_Row = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row.setOrientation(LinearLayout.HORIZONTAL);

						TextView txtRefNo = new TextView(
								_activity.getApplicationContext());
						txtRefNo.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						txtRefNo.setTypeface(txtRefNo.getTypeface(), Typeface.BOLD);
						txtRefNo.setTextColor(Color.BLUE);

						TextView txtStatus = new TextView(
								_activity.getApplicationContext());
						txtStatus.setId(2);
						txtStatus.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));

						TextView txtChkdDate = new TextView(
								_activity.getApplicationContext());
						LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						txtChkdDate.setGravity(Gravity.RIGHT);
						txtChkdDate.setLayoutParams(dateParams);
						txtChkdDate.setTextColor(Color.BLACK);

						
						
						
						LinearLayout LL_Report_Row2 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row2.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row2.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row2.setPadding(0, 5, 0, 5);
						
						TextView txtObs = new TextView(_activity.getApplicationContext());
						txtObs.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1));
						txtObs.setTextColor(Color.BLACK);
						
						LinearLayout LL_Report_Row3 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row3.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row3.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row3.setPadding(0, 5, 0, 5);
						
						TextView txtComments = new TextView(_activity.getApplicationContext());
						txtComments.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1));
						txtComments.setTextColor(Color.BLACK);
						
						
						
						LinearLayout LL_Report_Row4 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row4.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row4.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row4.setPadding(0, 5, 0, 5);
						
						// Gallery icon; it is hidden further down when the record has no photos,
						// and onActivityResult shows it again after a photo is saved from this
						// card's camera icon.
						final ImageView ivGallery=new ImageView(_activity.getApplicationContext());
						
						LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
								100, LinearLayout.LayoutParams.MATCH_PARENT);
						galleryParams.leftMargin = 15;
						ivGallery.setLayoutParams(galleryParams);
						
						ivGallery.setImageResource(R.drawable.gallery_icon);
						
						ivGallery.setOnClickListener(new View.OnClickListener() {
			 				public void onClick(View view) {
			 					try {
			 						ShowPhotos((tblNcWorkMain) LL_Rpt_Details.getTag());
			 					} catch (Exception ex) {
			 						ex.printStackTrace();
			 					}

			 				}
			 			});
						
						final ImageView ivCamera=new ImageView(_activity.getApplicationContext());
						
						LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(
								100, LinearLayout.LayoutParams.MATCH_PARENT);
						cameraParams.leftMargin = 5;
						ivCamera.setLayoutParams(cameraParams);
						
						ivCamera.setImageResource(R.drawable.camera_rec);
						
						ivCamera.setOnClickListener(new View.OnClickListener() {
			 				public void onClick(View view) {
			 					try {
			 						// Passing this card's gallery icon lets onActivityResult
			 						// reveal it once the photo is stored.
			 						TakePhotos((tblNcWorkMain) LL_Rpt_Details.getTag(),ivGallery);
			 						
			 					} catch (Exception ex) {
			 						ex.printStackTrace();
			 					}

			 				}
			 			});

						LinearLayout LL_Report_Row5 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row5.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row5.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row5.setPadding(0, 5, 0, 5);
						
						TextView txtLastUpdatedBy = new TextView(
								_activity.getApplicationContext());
						txtLastUpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT, 1));
						txtLastUpdatedBy.setTextSize(12);
						txtLastUpdatedBy.setTextColor(Color.BLACK);
						
						LinearLayout LL_Report_Row7 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row7.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row7.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row7.setPadding(0, 5, 0, 5);
						
						
						LinearLayout LL_Delete = new LinearLayout(
								_activity.getApplicationContext());
						LL_Delete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_Delete.setOrientation(LinearLayout.HORIZONTAL);
						LL_Delete.setGravity(Gravity.LEFT);
						
						Button btnDelete= new Button(_activity.getApplicationContext());
						
						btnDelete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						btnDelete.setBackgroundResource(R.drawable.button_brown);

						btnDelete.setTextColor(Color.parseColor("#833524"));
						btnDelete.setText("Delete");
						btnDelete.setTextSize(12);
						btnDelete.setMinHeight(0);
						btnDelete.setMinimumHeight(0);
						btnDelete.setMinWidth(0);
						btnDelete.setMinimumWidth(0);
						btnDelete.setPadding(50, 20, 50, 20);
						btnDelete.setTransformationMethod(null);
						
						btnDelete.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									ConfirmDelete(mInspectionPoint);
									
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						LinearLayout LL_Confirm = new LinearLayout(
								_activity.getApplicationContext());
						LL_Confirm.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_Confirm.setOrientation(LinearLayout.HORIZONTAL);
						LL_Confirm.setGravity(Gravity.RIGHT);
						
						final Button btnConfirm= new Button(_activity.getApplicationContext());
						
						btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						btnConfirm.setBackgroundResource(R.drawable.button_grey);
						btnConfirm.setTextColor(Color.BLACK);
						btnConfirm.setText("Confirm");
						btnConfirm.setTextSize(12);
						btnConfirm.setMinHeight(0);
						btnConfirm.setMinimumHeight(0);
						btnConfirm.setMinWidth(0);
						btnConfirm.setMinimumWidth(0);
						btnConfirm.setPadding(50, 20, 50, 20);
						btnConfirm.setTransformationMethod(null);
						
						btnConfirm.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									// Confirm, Completed, ReOpen and Close each require a photo
									// found by CheckIfPhotoTaken; without one, a toast asks for a
									// photo and nothing changes.
									if(CheckIfPhotoTaken(mInspectionPoint))
									SetStatus(mInspectionPoint,"Confirm",btnConfirm);
									else
										Toast.makeText(getApplicationContext(), "Please take a Photo.",
											    Toast.LENGTH_SHORT).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						LinearLayout LL_Complete = new LinearLayout(
								_activity.getApplicationContext());
						LL_Complete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_Complete.setOrientation(LinearLayout.HORIZONTAL);
						LL_Complete.setGravity(Gravity.RIGHT);
						
						final Button btnComplete= new Button(_activity.getApplicationContext());
						
						btnComplete.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						btnComplete.setBackgroundResource(R.drawable.button_grey);
						btnComplete.setTextColor(Color.BLACK);
						btnComplete.setText("Completed");
						btnComplete.setTextSize(12);
						btnComplete.setMinHeight(0);
						btnComplete.setMinimumHeight(0);
						btnComplete.setMinWidth(0);
						btnComplete.setMinimumWidth(0);
						btnComplete.setPadding(50, 20, 50, 20);
						btnComplete.setTransformationMethod(null);
						
						btnComplete.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									if(CheckIfPhotoTaken(mInspectionPoint))
									SetStatus(mInspectionPoint,"Completed",btnComplete);
									else
										Toast.makeText(getApplicationContext(), "Please take a Photo.",
											    Toast.LENGTH_SHORT).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						LinearLayout LL_ReAssign = new LinearLayout(
								_activity.getApplicationContext());
						LL_ReAssign.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_ReAssign.setOrientation(LinearLayout.HORIZONTAL);
						LL_ReAssign.setGravity(Gravity.RIGHT);
						
						final Button btnAssign= new Button(_activity.getApplicationContext());
						
						btnAssign.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						
						btnAssign.setBackgroundResource(R.drawable.button_grey);
						btnAssign.setTextColor(Color.BLACK);
						btnAssign.setText("ReAssign");
						btnAssign.setTextSize(12);
						btnAssign.setMinHeight(0);
						btnAssign.setMinimumHeight(0);
						btnAssign.setMinWidth(0);
						btnAssign.setMinimumWidth(0);
						btnAssign.setPadding(50, 20, 50, 20);
						btnAssign.setTransformationMethod(null);
						
						btnAssign.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									ReAssign(mInspectionPoint);
									// The button is coloured as soon as the reassign screen is
									// opened; on return onResume rebuilds the whole list anyway.
									btnAssign.setBackgroundColor(Color.parseColor("#0D4D42"));
									
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						LinearLayout LL_ReOpen = new LinearLayout(
								_activity.getApplicationContext());
						LL_ReOpen.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_ReOpen.setOrientation(LinearLayout.HORIZONTAL);
						LL_ReOpen.setGravity(Gravity.RIGHT);
						
						final Button btnReOpen= new Button(_activity.getApplicationContext());
						
						btnReOpen.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						btnReOpen.setBackgroundResource(R.drawable.button_grey);
						btnReOpen.setTextColor(Color.BLACK);
						btnReOpen.setText("ReOpen");
						btnReOpen.setTextSize(12);
						btnReOpen.setMinHeight(0);
						btnReOpen.setMinimumHeight(0);
						btnReOpen.setMinWidth(0);
						btnReOpen.setMinimumWidth(0);
						btnReOpen.setPadding(50, 20, 50, 20);
						btnReOpen.setTransformationMethod(null);
						
						LinearLayout LL_Close = new LinearLayout(
								_activity.getApplicationContext());
						LL_Close.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						LL_Close.setOrientation(LinearLayout.HORIZONTAL);
						LL_Close.setGravity(Gravity.RIGHT);
						
						final Button btnClosed= new Button(_activity.getApplicationContext());
						
						btnClosed.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));

						btnClosed.setBackgroundResource(R.drawable.button_grey);
						btnClosed.setTextColor(Color.BLACK);
						btnClosed.setText("Close");
						btnClosed.setTextSize(12);
						btnClosed.setMinHeight(0);
						btnClosed.setMinimumHeight(0);
						btnClosed.setMinWidth(0);
						btnClosed.setMinimumWidth(0);
						btnClosed.setPadding(50, 20, 50, 20);
						btnClosed.setTransformationMethod(null);
						
						btnReOpen.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									// Tapping ReOpen tints this card's Close button, and tapping
									// Close tints its ReOpen button, so the choice not taken looks
									// different from the one pressed.
									if(CheckIfPhotoTaken(mInspectionPoint)){
										btnClosed.setBackgroundColor(Color.parseColor("#f9e79f"));
									SetStatus(mInspectionPoint,"Re-Open",btnReOpen);
									}else
										Toast.makeText(getApplicationContext(), "Please take a Photo.",
											    Toast.LENGTH_SHORT).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						
						btnClosed.setOnClickListener(new View.OnClickListener() {
				 			
							public void onClick(View view) {
								try {
									tblNcWorkMain mInspectionPoint=(tblNcWorkMain) LL_Rpt_Details.getTag();
									
									if(CheckIfPhotoTaken(mInspectionPoint)){
										btnReOpen.setBackgroundColor(Color.parseColor("#f0b27a"));
									SetStatus(mInspectionPoint,"Closed",btnClosed);
									}else
										Toast.makeText(getApplicationContext(), "Please take a Photo.",
											    Toast.LENGTH_SHORT).show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						});
						
						LinearLayout LL_Report_Row6 = new LinearLayout(
								_activity.getApplicationContext());
						LL_Report_Row6.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						LL_Report_Row6.setOrientation(LinearLayout.HORIZONTAL);
						LL_Report_Row6.setPadding(0, 5, 0, 5);
						
						TextView txtLocation = new TextView(_activity.getApplicationContext());
						txtLocation.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						txtLocation.setTextSize(11);
						txtLocation.setTextColor(Color.BLACK);

						
						// The reference shown is TabID/MainID, e.g. TabID 5 and MainID 12 show as
						// "5/12".
						txtRefNo.setText(String.valueOf(ptblNcWorkMain.TabID)+"/"+String.valueOf(ptblNcWorkMain.MainID));
						
						String Status=ptblNcWorkMain.Status;
						
						txtStatus.setText(Status);
						
						// Status colours: a Closed record is black when confirmed and green
						// otherwise; New is blue, Re-Open is magenta and any other status is
						// black.
						if(Status.equals("Closed")){
							if(ptblNcWorkMain.Confirmed.equals("Yes"))
							{txtStatus.setTextColor(Color.BLACK);
						}else{			
							txtStatus.setTextColor(Color.GREEN);}
							
						}else{
							
							if(Status.equals("New"))
								txtStatus.setTextColor(Color.BLUE);
							else if(Status.equals("Re-Open"))	
								txtStatus.setTextColor(Color.MAGENTA);
							else
								txtStatus.setTextColor(Color.BLACK);
							
						}
						
						txtChkdDate.setText(ptblNcWorkMain.ChkdDate);
						
						String Observation=ptblNcWorkMain.Observation;
						
						txtObs.setText("Observation : " + Observation);
						txtComments.setText("Comments : " + ptblNcWorkMain.Notes);
						
						// Each card runs three database lookups on the background thread: photos,
						// location names and the name of the last checker.
						if(!PhotoAttached(ptblNcWorkMain)){
							ivGallery.setVisibility(View.GONE);
						}
						
						txtLocation.setText(MakeLocation(ptblNcWorkMain.Level1ID,ptblNcWorkMain.Level2ID,ptblNcWorkMain.Level3ID,ptblNcWorkMain.Level4ID,ptblNcWorkMain.Level5ID,ptblNcWorkMain.Level6ID));
						// FindLastUpdatedBy leaves the master database selected; the next card's
						// PhotoAttached and MakeLocation set the project path again before opening
						// their tables.
						txtLastUpdatedBy.setText("Last updated by: "+ FindLastUpdatedBy(ptblNcWorkMain.ChkdBy));
						
						// Row order on the card: reference, status and date; observation;
						// comments; camera and gallery; last updated; location; then the action
						// buttons. Row 7 stays empty when no button applies.
						LL_Rpt_Details.addView(LL_Report_Row);
						LL_Rpt_Details.addView(LL_Report_Row2);
						LL_Rpt_Details.addView(LL_Report_Row3);
						LL_Rpt_Details.addView(LL_Report_Row4);
						LL_Rpt_Details.addView(LL_Report_Row5);
						LL_Rpt_Details.addView(LL_Report_Row6);
						LL_Rpt_Details.addView(LL_Report_Row7);
						LL_Report_Row.addView(txtRefNo);
						LL_Report_Row.addView(txtStatus);
						LL_Report_Row.addView(txtChkdDate);
						LL_Report_Row2.addView(txtObs);
						LL_Report_Row3.addView(txtComments);
						LL_Report_Row4.addView(ivCamera);
						LL_Report_Row4.addView(ivGallery);
						LL_Report_Row5.addView(txtLastUpdatedBy);
						
						// The action buttons offered depend on the user's role and the record's state
						if(IsMngmnt || IsConsultant || IsQuality || IsOpHead || IsProjHead || IsCRM){
							
							if(!ptblNcWorkMain.Status.equals("Closed")){
								
							
								// For these roles, buttons appear only while NextActionBy is not
								// 'C', and then only Delete and Confirm on New records; while
								// NextActionBy is 'C' the camera is disabled.
								if(!ptblNcWorkMain.NextActionBy.equals("C")){
									
									
									
									if(ptblNcWorkMain.Status.equals("New")){
									LL_Report_Row7.addView(LL_Delete);
									
									LL_Report_Row7.addView(LL_Confirm);
									}
									
								}else{
									
									ivCamera.setEnabled(false);
									
											
									}
									
								}
							
							
						}else
						
							{
								if(IsContractor || IsMaker){
									
									if(!ptblNcWorkMain.Status.equals("Closed")){
										
									
										// IsContractor and IsMaker users get Completed only when
										// NextActionBy is not 'M' and the record is intimated or
										// reassigned to them; with 'M' the camera is disabled.
										if(ptblNcWorkMain.NextActionBy.equals("M")){
											
										ivCamera.setEnabled(false);
										
											
											}else{
												
												if(ptblNcWorkMain.IntimatedTo == QCHelper.ActiveUser.uid
														|| ptblNcWorkMain.ReAssignedTo==QCHelper.ActiveUser.uid)
												LL_Report_Row7.addView(LL_Complete);
												
												
											}
										}
									
								}else{
									
									if(!ptblNcWorkMain.Status.equals("Closed")){
										
										// Other roles on a record they raised: NextActionBy 'C'
										// disables the camera; otherwise a New record offers
										// Delete and Confirm, and any other status offers ReOpen
										// and Close.
										if(ptblNcWorkMain.RaisedBy == QCHelper.ActiveUser.uid){
											
																					
										if(ptblNcWorkMain.NextActionBy.equals("C")){
											
										ivCamera.setEnabled(false);	
												
											}else{
												
												if(ptblNcWorkMain.Status.equals("New")){
												LL_Report_Row7.addView(LL_Delete);
												
												LL_Report_Row7.addView(LL_Confirm);
												
												}else{
													
													LL_Report_Row7.addView(LL_ReOpen);
													LL_Report_Row7.addView(LL_Close);
													
													
													
												}
											}
										}else{
											
											
											// On a record they did not raise, a user it was
											// intimated to who has not yet reassigned it
											// (ReAssignedTo 0) gets only ReAssign, with the camera
											// disabled. Otherwise ReOpen and Close appear for
											// Completed or Open records unless NextActionBy is
											// 'C'.
											if(ptblNcWorkMain.IntimatedTo == QCHelper.ActiveUser.uid && ptblNcWorkMain.ReAssignedTo==0){
												
												
												ivCamera.setEnabled(false);
												LL_Report_Row7.addView(LL_ReAssign);
												
											}else{
												
												
												if(ptblNcWorkMain.NextActionBy.equals("C")){
													
												ivCamera.setEnabled(false);
												
												}else{
												
												
												if(ptblNcWorkMain.Status.equals("Completed") || ptblNcWorkMain.Status.equals("Open")){
													LL_Report_Row7.addView(LL_ReOpen);
											LL_Report_Row7.addView(LL_Close);
												}
											}
										}
											
										}
										
									}
							}
							}
						
						// Wrappers are filled after being added to row 7. Wrappers that were never
						// added are discarded along with their buttons.
						LL_Delete.addView(btnDelete);
						LL_Confirm.addView(btnConfirm);
						LL_Complete.addView(btnComplete);
						
						
						LL_ReOpen.addView(btnReOpen);
						LL_Close.addView(btnClosed);
						LL_ReAssign.addView(btnAssign);
						LL_Report_Row6.addView(txtLocation);
					
					
					// The card is fully built before it is published, so the UI thread only has to
					// attach it.
					publishProgress(LL_Rpt_Details);
					
					
			}
				
			
				catch (Exception ex) {

					// The message is copied into a local so the Runnable can show it on the UI
					// thread, since a toast cannot be shown from the background thread.
					String errorMessage = ex.getMessage();

					runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show(); } });
				}
	
	
}	
		
		return 1;
		}

		@Override
		protected void onProgressUpdate(LinearLayout... values) {
			super.onProgressUpdate(values);

			// A cancelled task's cards belong to a list that has since been cleared.
			if (!isCancelled()) AddSingleRow(values[0]);


		}

		/**
		 * Runs only for a task that was not cancelled, hiding the loading panel after the last
		 * card.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			Done();

		}

	}
	
	/**
	 * Hands the record to QCNcEditAct through QCHelper.tblNcMain and opens it, unless the record
	 * is waiting on the other side. IsContractor and IsMaker users cannot open Closed records or
	 * those with NextActionBy 'M'; other users cannot open records with NextActionBy 'C'.
	 */
	private void ShowEditScreen(tblNcWorkMain tblNcMain){
		
		QCHelper.tblNcMain=tblNcMain;
		
		// Recorded before the checks, so even a refused tap marks the card as selected at the next
		// reload.
		InternalID = tblNcMain.InternalID;
		
		// Roles are read again from QCHelper.ActiveUser here, and these locals shadow the fields.
		boolean IsContractor = QCHelper.ActiveUser.IsSubContractor();
		boolean IsMaker=QCHelper.ActiveUser.IsMaker();

		if (IsContractor || IsMaker) {

			if (tblNcMain.Status.equals("Closed"))
				return;
			
			if (tblNcMain.NextActionBy.equals("M"))
				return;

		} else {

			if (tblNcMain.NextActionBy.equals("C"))
				return;

		}
		
		startActivity(new Intent(this, QCNcEditAct.class));	
		
	}
	
	/**
	 * Loads the image rows that GetNewRecordsAreYes selects for the record and reports whether any
	 * came back. A database error counts as no photo.
	 */
	protected boolean CheckIfPhotoTaken(tblNcWorkMain ptblNcWorkMain) {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		boolean retVal = false;

		try {
			com.garbemex.tables.tblPivotNcImageArrayList objData = new tblPivotNcImageArrayList(
					this);
			objData.open();
			objData.GetNewRecordsAreYes(ptblNcWorkMain);
			objData.close();
			if (objData.size() > 0)
				retVal = true;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retVal;

	}
	
	/**
	 * Looks up uid in the users table of the master database and returns "FirstName LastName".
	 * With several rows the last one wins; with none, or on a database error, the result is empty.
	 */
	private String FindLastUpdatedBy(int uid) {

		String pName = "";

		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;

		tblUsersArrayList ptblArray = new tblUsersArrayList(this);

		try {

			ptblArray.open();
			ptblArray.GetUserDetails(uid);
			ptblArray.close();

			// The list is read after close, so the rows must already be loaded into it by
			// GetUserDetails.
			for (com.garbemex.tables.tblUsers mUsers : ptblArray) {

				pName = mUsers.FirstName +  " " +mUsers.LastName;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return pName;
	}
	
	/**
	 * Stamps the record with the current user and time, then handles the chosen action. Completed
	 * and Re-Open go through a comment dialog that saves later via SetNotes. Confirm only marks
	 * the record confirmed. Any other status (Closed here) is stored directly and written with
	 * UpdateWorkMain.
	 */
	private void SetStatus(final tblNcWorkMain ptblNcWorkMain,
			final String Status,final Button btnSet) {
		
		// Stamped first for every action; the record is written later, either below or by SetNotes
		// after a dialog.
		ptblNcWorkMain.ChkdBy=(int)QCHelper.ActiveUser.uid;
		ptblNcWorkMain.ChkdDate=QCHelper.GetCurrentDateTime();
		
		if (Status.equals("Completed")) {
			
			// Completed needs RootCause, CorrectiveAction and PreventiveAction all non-empty;
			// otherwise a toast is shown and nothing is saved.
			if(IfRcaFilled(ptblNcWorkMain)){
			
			// Completing a Re-Open record stores Status "Open" (GetOpenNotes). Any other status
			// stores "Completed" (GetCompletedNotes).
			if(ptblNcWorkMain.Status.equals("Re-Open"))
				GetOpenNotes(ptblNcWorkMain,btnSet);
			else
				GetCompletedNotes(ptblNcWorkMain,btnSet);
			
			// These flags are set on the in-memory record while the dialog is open; they reach the
			// database only if the user enters a comment and taps OK.
			ptblNcWorkMain.Modified="Yes";
			ptblNcWorkMain.Confirmed="Yes";
			}else
				Toast.makeText(getApplicationContext(), "RCA is pending. Please enter RCA to continue.",
					    Toast.LENGTH_SHORT).show();
			// Returns in both cases, so the direct write below never runs for Completed.
			return;
		}

		if (Status.equals("Re-Open")) {

			GetNotes(ptblNcWorkMain,btnSet);
			return;
		}
		
		// Confirm leaves Status unchanged and only sets Modified and Confirmed to Yes.
		if (Status.equals("Confirm")) {
			ptblNcWorkMain.Modified="Yes";
			ptblNcWorkMain.Confirmed="Yes";
			
		}else{	
			
		ptblNcWorkMain.Status = Status;		
		ptblNcWorkMain.Modified="Yes";
		ptblNcWorkMain.Confirmed="Yes";
		}

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			tblNcWorkMainArrayList ptblArray = new tblNcWorkMainArrayList(this);
			ptblArray.open();
			ptblArray.UpdateWorkMain(ptblNcWorkMain);

			ptblArray.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		ResetButtonColors();
		
		// Gives the pressed button the set style, so the card shows which action was taken.
		btnSet.setBackgroundResource(R.drawable.button_set);
		btnSet.setTextColor(Color.WHITE);
		
		
	}
	/**
	 * True only when all three root-cause fields have text, e.g. an empty PreventiveAction makes
	 * it false.
	 */
	private boolean IfRcaFilled(tblNcWorkMain ptblNcWorkMain){
		
		boolean IsFilled=true;
		
		if(ptblNcWorkMain.RootCause.length()>0 && ptblNcWorkMain.CorrectiveAction.length()>0 && ptblNcWorkMain.PreventiveAction.length()>0)
			IsFilled=true;
		else
			IsFilled=false;
		
		return IsFilled;
		
	}
	
	/**
	 * Passes the record through QCHelper.tblNcMain to QCReassignAct; the reassignment itself
	 * happens on that screen.
	 */
	private void ReAssign(tblNcWorkMain ptblNcWorkMain){
		QCHelper.tblNcMain=ptblNcWorkMain;
		
		startActivity(new Intent(this, QCReassignAct.class));
		
	}
	
	/**
	 * Asks for confirmation: only Yes deletes, and No just dismisses the dialog.
	 */
	private void ConfirmDelete(final tblNcWorkMain ptblNcWorkMain){

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setMessage("Are you sure you want to delete?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							DeleteChkList(ptblNcWorkMain);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Deletes by the record's composite key, e.g. MainID 12, PrjID 3 and TabID 5 give "MainID=12
	 * And PrjID=3 And TabID=5", then reloads the list. On a database error the list is not
	 * reloaded.
	 */
	private void DeleteChkList(tblNcWorkMain ptblNcWorkMain){
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		String where = "MainID=" + ptblNcWorkMain.MainID + " And PrjID=" + ptblNcWorkMain.PrjID + " And TabID=" + ptblNcWorkMain.TabID;

		try {

			tblNcWorkMainArrayList objData =new tblNcWorkMainArrayList(this);
			objData.open();
			objData.DeleteRecs(where);
			objData.close();

			PrepareAndExecute();
			
						
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return;
	}
	
	
	/**
	 * True when queryGetPhotosList returns at least one entry for the record; this decides whether
	 * the card shows its gallery icon. A database error counts as no photo.
	 */
	private boolean PhotoAttached(tblNcWorkMain ptblNcWorkMain) {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		boolean isTaken = false;

		List<String> ListImg = new ArrayList<String>();

		try {

			com.garbemex.tables.tblPivotNcImageArrayList mImg = new com.garbemex.tables.tblPivotNcImageArrayList(
					this);

			mImg.open();
			ListImg = mImg.queryGetPhotosList(ptblNcWorkMain);
			mImg.close();

			if (ListImg.size() > 0) {
				isTaken = true;
			} else {
				isTaken = false;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return isTaken;
	}
	
	/**
	 * Stores the record's photo list in QCHelper.PhotosListToShow and the record in
	 * QCHelper.tblNcMain for QCImagesAct, then opens that screen. An empty list shows a toast
	 * instead.
	 */
	private void ShowPhotos(tblNcWorkMain ptblNcWorkMain) {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			com.garbemex.tables.tblPivotNcImageArrayList mImg = new com.garbemex.tables.tblPivotNcImageArrayList(
					this);

			mImg.open();
			QCHelper.PhotosListToShow = mImg.queryGetPhotosList(ptblNcWorkMain);
			mImg.close();

			if (QCHelper.PhotosListToShow.size() > 0) {

				QCHelper.tblNcMain=ptblNcWorkMain;
				
				startActivity(new Intent(this, QCImagesAct.class));

			} else {
				Toast.makeText(getApplicationContext(), "No Photo found.",
						Toast.LENGTH_LONG).show();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * Full path the camera writes to; ProcessImage later overwrites it with the scaled, captioned
	 * copy.
	 */
	private String PictureFile = "";
	/**
	 * Image id and file name chosen by GetFileName for the pending photo and stored by
	 * InsertImageToTable.
	 */
	private int newImageId = 0;
	private String newImageName = "";
	/**
	 * Gallery icon of the card whose camera was tapped; it is null after the screen is recreated,
	 * because it is not saved.
	 */
	private ImageView ivGallery;
	
	/**
	 * Starts the camera app for a record. The result arrives later in onActivityResult, which
	 * relies on the fields set here.
	 */
	private void TakePhotos(final tblNcWorkMain ptblNcWorkMain,ImageView iv) {
		
		ivGallery=iv;

		// Must be set before GetFileName, which reads this field to compute the next image id and
		// the file name.
		this.ptblNcWorkMain = ptblNcWorkMain;
		
		QCHelper.InternalID=ptblNcWorkMain.InternalID;

	
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		PictureFile = GetFileName();
		
		// The authority must match a FileProvider declared in the manifest, and the path must lie
		// under a directory that provider exposes, or getUriForFile throws and the click handler
		// only logs it.
		Uri mUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.vl.provider", new File(PictureFile)); 

		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,mUri);

		startActivityForResult(cameraIntent,
				CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

	}
	
	/**
	 * Builds QCHelper.PathPhotosOfProject plus a separator and the name from QCHelper.GetImageName
	 * for the pending record and the next image id. If the id lookup fails, newImageId keeps its
	 * previous value and the name is built from that.
	 */
	private String GetFileName() {

		
		
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {
			
			newImageId = QCHelper.GetNextImageId(this, ptblNcWorkMain);
			
		} catch (SQLException e) {
			
			e.printStackTrace();
		}

		newImageName = QCHelper.GetImageName(ptblNcWorkMain, newImageId);

		String newFile = QCHelper.PathPhotosOfProject + File.separator
				+ newImageName;

		return newFile;

	}

	/**
	 * Handles the camera request only. On success the image row is stored first, then the photo
	 * file is scaled and captioned; cancel and other results just show a toast. Any exception in
	 * the success path is logged and the success toast is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

			if (resultCode == Activity.RESULT_OK) {
				try {

					InsertImageToTable();
					ProcessImage();

					Toast.makeText(this, "Photo Saved",
							Toast.LENGTH_LONG).show();
					
					if (ivGallery != null) ivGallery.setVisibility(View.VISIBLE);	// a recreated screen rebuilds its cards instead
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "User cancelled the Photo capture.",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "Photo capture failed.",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Records the new photo in the project database for the pending record, with newImageId and
	 * newImageName.
	 */
	private void InsertImageToTable() {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			com.garbemex.tables.tblPivotNcImageArrayList mImg = new com.garbemex.tables.tblPivotNcImageArrayList(
					this);

			mImg.open();
			mImg.insertNewImageDataToSQLite(ptblNcWorkMain, 0, newImageId,
					newImageName);
			mImg.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Rewrites the captured file in place as a 480x360 JPEG at quality 90, with a yellow caption
	 * of image name, timestamp and role letter drawn at (10, 20).
	 */
	private void ProcessImage() {

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The photo is decoded at a reduced size that still covers 480x360, e.g. a 4000x3000
			// photo at 500x375, so a full-size decode does not run out of memory.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(PictureFile, options);
			// The divisor is the smaller of the two ratios, so neither side drops below 480x360,
			// and it is at least 1. BitmapFactory uses the largest power of two not above it, so a
			// ratio of 6 decodes at 1/4.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / 480, options.outHeight / 360));
			options.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(PictureFile, options);

			// The decoded bitmap is stretched to exactly 480x360 whatever the photo's aspect
			// ratio.
			bitmap = Bitmap.createScaledBitmap(bitmap, 480, 360, true);

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(14);
			
			// The caption ends with M when the active user IsSubContractor, and with C for every
			// other role.
			String roleLetter="";
			if(QCHelper.ActiveUser.IsSubContractor())
				roleLetter="M";
			else
				roleLetter="C";
			
			canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp() + " - " + roleLetter,
					10, 20, paint);

			// The full-size capture is replaced by the compressed result under the same path.
			File destination = new File(PictureFile);
			FileOutputStream fO = new FileOutputStream(destination);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fO);
			fO.flush();
			fO.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}	
	
	/**
	 * Asks for a comment before reopening: OK with text sets Status to Re-Open, stores the comment
	 * as Notes and saves via SetNotes. Back and outside taps cannot dismiss the dialog, and OK
	 * with an empty comment closes it without saving.
	 */
	private void GetNotes(final tblNcWorkMain ptblNcWorkMain,final Button btnSet) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("Comment");

			final EditText input = new EditText(this);
			
			input.setHint("Enter comment");

			builder.setView(input);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String m_Text = input.getText().toString();

							if (m_Text.length() > 0) {

								ptblNcWorkMain.Status="Re-Open";
								ptblNcWorkMain.Notes = m_Text;	
								ptblNcWorkMain.Modified="Yes";
								ptblNcWorkMain.Confirmed="Yes";

								SetNotes(ptblNcWorkMain,btnSet);
							}

						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same dialog, used when a Re-Open record is completed: a non-empty comment sets Status to
	 * Open.
	 */
	private void GetOpenNotes(final tblNcWorkMain ptblNcWorkMain,final Button btnSet) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("Comment");

			final EditText input = new EditText(this);
			
			input.setHint("Enter comment");

			builder.setView(input);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String m_Text = input.getText().toString();

							if (m_Text.length() > 0) {

								ptblNcWorkMain.Status="Open";
								ptblNcWorkMain.Notes = m_Text;
								ptblNcWorkMain.Modified="Yes";
								ptblNcWorkMain.Confirmed="Yes";
								

								SetNotes(ptblNcWorkMain,btnSet);
							}

						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same dialog, used when any other record is completed: a non-empty comment sets Status to
	 * Completed.
	 */
	private void GetCompletedNotes(final tblNcWorkMain ptblNcWorkMain,final Button btnSet) {
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					this);
			builder.setTitle("Comment");

			final EditText input = new EditText(this);
			input.setHint("Enter comment");

			builder.setView(input);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String m_Text = input.getText().toString();

							if (m_Text.length() > 0) {

								ptblNcWorkMain.Status="Completed";
								ptblNcWorkMain.Notes = m_Text;
								ptblNcWorkMain.Modified="Yes";
								ptblNcWorkMain.Confirmed="Yes";

								SetNotes(ptblNcWorkMain,btnSet);
							}

						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			builder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes the record with its new status, notes and flags through UpdateWorkMain, then marks
	 * the pressed button dark green; the colour is applied even when the write fails.
	 */
	private void SetNotes(final tblNcWorkMain ptblNcWorkMain,final Button btnSet) {

		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

		try {

			tblNcWorkMainArrayList ptblArray = new tblNcWorkMainArrayList(this);
			ptblArray.open();

			ptblArray.UpdateWorkMain(ptblNcWorkMain);

			ptblArray.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		ResetButtonColors();
		
		btnSet.setBackgroundColor(Color.parseColor("#0D4D42"));
		
	}
	
	private void ResetButtonColors() {
		
		}
}
