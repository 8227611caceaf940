/*
 * Shows RFI records from the project database as a vertical list of cards, filtered by a category
 * picked in a spinner. onCreate fills the spinner from the master database. onResume, and each
 * later spinner choice, calls PrepareAndExecute, which queries the records, clears the list and
 * starts ExecReportAsync. That task builds one card per visible record off the UI thread and hands
 * each finished card to AddSingleRow on the UI thread. The static QCHelper.PathFileDbQCop is
 * shared state: each lookup sets it to the master or project database before opening its table, so
 * the path in effect depends on which lookup ran last.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblChkListCategory;
import com.garbemex.tables.tblChkListCategoryArrayList;
import com.garbemex.tables.tblChkListGroup;
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblCompany;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList_Online;
import com.garbemex.tables.tblRFIWorkMain_Online;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

public class QCGraphRFIOnlineReport_Tower extends Activity {
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int MEDIA_TYPE_IMAGE = 1;
	
	/**
	 * Rows of the last query. The card task's for-each reads this field once, when its loop
	 * starts, so a refresh that assigns a new list leaves a running task on the old one.
	 */
	private tblRFIWorkMainArrayList_Online ptblQaArray;
	private tblRFIWorkMain_Online ptblRFIWorkMain;
	// The card-building task last started. A refresh cancels it so its cards do not join the new list.
	private ExecReportAsync ReportTask;
	LinearLayout LL_Rpt_Details;
	
	/**
	 * A card whose record has this InternalID gets the selected background instead of the plain
	 * one. onCreate sets it to 0.
	 */
	int InternalID=0;
	/**
	 * Context used to construct the card views inside the background task.
	 */
	private Activity _activity;
	private ImageView ivGallery;
	
	private String PictureFile="";
	private int newImageId=0;
	private String newImageName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcrfionlinereport_tower);
		_activity=this;
		
		// Must follow setContentView, because it looks up the spinner in the inflated layout. The
		// spinner must also have its adapter before onResume reads its selected item.
		AddItemsToStatus();
		
		// Styles the status label as white text on dark grey.
		TextView tv=(TextView)findViewById(R.id.lblRptStatus_OnlineRFIT);
		tv.setBackgroundColor(Color.DKGRAY);
		tv.setTextColor(Color.WHITE);
		
		InternalID=0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list is rebuilt on every resume, so returning from another screen shows fresh data.
		Spinner cmbStatus=(Spinner)findViewById(R.id.cmbRptStatus_OnlineRFIT);
		cmbStatus.setEnabled(true);
		
		PrepareAndExecute();
	}
	
	private void PrepareAndExecute() {
		
		// Set here because the spinner fill and the name lookups leave the path pointing at the
		// master database.
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;		// Access data from project db
		QCHelper.ActiveUser.IsSubContractor();
		QCHelper.ActiveUser.IsMaker();
		
		Spinner cmbStatus=(Spinner)findViewById(R.id.cmbRptStatus_OnlineRFIT);
		String strStatus="";
		if (cmbStatus.getSelectedItem().toString()!="Select") {	
			tblChkListCategory q=(tblChkListCategory)(cmbStatus.getSelectedItem());
			// Any category other than the placeholder adds a filter. For example, a category with
			// CategoryID 7 gives " AND CategoryID= 7", which is passed to QuerySelectAll.
			strStatus = " AND CategoryID= " + String.valueOf(q.CategoryID);
		} else {
			strStatus="";
		}
		
		ptblQaArray = new tblRFIWorkMainArrayList_Online(this);
		// A failed query only prints its stack trace, and the method goes on with whatever the
		// list holds.
		try {
			ptblQaArray.open();
			ptblQaArray.QuerySelectAll(strStatus);
			ptblQaArray.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout LL_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMain_OnlineRFIT);
		// cancel(false) does not stop the background loop. The isCancelled check in
		// onProgressUpdate is what keeps the old task's cards out of the new list.
		if (ReportTask != null) ReportTask.cancel(false);
		LL_ListMain.removeAllViews();	// Clear all the rows & refresh

		// For an empty result the message depends on QCHelper.level1ID: a positive value gives "No
		// Record Found", anything else asks the user to pick a location.
		if (ptblQaArray.size()==0) {
			if(QCHelper.level1ID>0){
				Toast.makeText(	getApplicationContext(),"No Record Found !!", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(	getApplicationContext(),"Please select a location and try.", Toast.LENGTH_LONG).show();
			}
			
			
		} else {
			// A new task is created for each refresh, since an AsyncTask instance can be executed
			// only once.
			ReportTask = new ExecReportAsync();
			// doInBackground does not read the three Boolean arguments.
			ReportTask.execute(true,true,true);
		}
	}

	/**
	 * Builds the cards in doInBackground and passes each one through publishProgress, so cards are
	 * attached to the screen only on the UI thread. doInBackground always returns 1.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {

			LinearLayout ll_Main, ll_Line1, ll_Line2, ll_Line4, ll_Line5, ll_Line6,ll_Line7,ll_Line8,ll_Line10;
			TextView txtRefNo, txtChkdDate, txtStatus, txtInspection, txtMaker, txtLastUpdatedBy, txtRfiDate,txtNotes,txtContractor,txtLocation;

			// The user's roles are read once and used for every record in the loop.
			boolean IsSubContractor=QCHelper.ActiveUser.IsSubContractor();
			boolean IsMaker=QCHelper.ActiveUser.IsMaker();

			// Counts the cards built so far. It drives the top margin and is not incremented for
			// skipped records.
			int cntRows=0;
			
			for (tblRFIWorkMain_Online q : ptblQaArray) {						
				
				// Skip approved RFIs for sub-contractors, makers or when the next action is by "C"
				if(q.Status.equals("Approve") && (IsSubContractor==true || IsMaker==true || q.NextActionBy.equals("C")==true)){
					// no action
				}else{				
					// If building one card fails, its message is shown as a toast on the UI thread
					// and the loop moves on to the next record.
					try {
						ll_Main = new LinearLayout(_activity.getApplicationContext());
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								
						// The first card has no top margin and every later one gets 30. For
						// example, cntRows is 0 for the first card and 1 for the second, which
						// therefore gets the margin.
						if(cntRows>0){
							param.topMargin=30;
						}
						cntRows++;
						ll_Main.setLayoutParams(param);
						ll_Main.setOrientation(LinearLayout.VERTICAL);
						// The card carries its record, so code holding the view can get back to
						// the data.
						ll_Main.setTag(q);
						ll_Main.setPadding(20, 10, 20, 10);
						ll_Main.setBackgroundResource(R.drawable.border_shadow);
						
	
						// Highlight the selected RFI
						if(InternalID==q.InternalID){
							// Replaces the plain border set just above when this record is the
							// highlighted one.
							ll_Main.setBackgroundResource(R.drawable.border_shadow_selected);
						}		
	
						ll_Main.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
									}
								});
	
						//LINE 1 ID, status, date
						ll_Line1 = new LinearLayout(_activity.getApplicationContext());
						ll_Line1.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line1.setOrientation(LinearLayout.HORIZONTAL);
										
						txtRefNo = new TextView(_activity.getApplicationContext());
						// Each of the three line-1 views has weight 1, so they split the spare
						// width of the row equally.
						txtRefNo.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f));	
						txtRefNo.setTypeface(txtRefNo.getTypeface(), Typeface.BOLD);
						txtRefNo.setTextColor(Color.BLUE);	
						
						
						txtStatus = new TextView(_activity.getApplicationContext());
						txtStatus.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f));
						
						
						txtChkdDate = new TextView(_activity.getApplicationContext());
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f);
						txtChkdDate.setGravity(Gravity.RIGHT);
						txtChkdDate.setLayoutParams(lp);	
						txtChkdDate.setTextSize(12);
						txtChkdDate.setTextColor(Color.BLACK);	
						
						
						//LINE 2 inspection item
						ll_Line2 = new LinearLayout(_activity.getApplicationContext());
						ll_Line2.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line2.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line2.setPadding(0, 5, 0, 5);
						txtInspection = new TextView(_activity.getApplicationContext());
						txtInspection.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, 1.0f));

						txtInspection.setTextColor(Color.BLACK);		
						
						//LINE 4 Last updated by
						ll_Line4 = new LinearLayout(_activity.getApplicationContext());
						ll_Line4.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line4.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line4.setPadding(0, 5, 0, 5);
						txtLastUpdatedBy = new TextView(_activity.getApplicationContext());
						txtLastUpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, 1.0f));

						txtLastUpdatedBy.setTextColor(Color.BLACK);	
						
						//LINE 5 Contractor
						ll_Line7 = new LinearLayout(_activity.getApplicationContext());
						ll_Line7.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line7.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line7.setPadding(0, 5, 0, 5);
						txtContractor = new TextView(_activity.getApplicationContext());
						txtContractor.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, 1.0f));
						txtContractor.setTextColor(Color.BLACK);						
					
						
						//LINE 6 Maker
						ll_Line6 = new LinearLayout(_activity.getApplicationContext());
						ll_Line6.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line6.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line6.setPadding(0, 5, 0, 5);
						txtMaker = new TextView(_activity.getApplicationContext());
						txtMaker.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, 1.0f));

						txtMaker.setTextColor(Color.BLACK);						
						
						
						//LINE 7 RFI Date
						ll_Line5 = new LinearLayout(_activity.getApplicationContext());
						ll_Line5.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line5.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line5.setPadding(0, 5, 0, 5);
						txtRfiDate = new TextView(_activity.getApplicationContext());
						txtRfiDate.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, 1.0f));

						txtRfiDate.setTextColor(Color.BLACK);	
						
						//LINE 8 Notes
							ll_Line8 = new LinearLayout(_activity.getApplicationContext());
							ll_Line8.setLayoutParams(new LinearLayout.LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
							ll_Line8.setOrientation(LinearLayout.HORIZONTAL);
							ll_Line8.setPadding(0, 5, 0, 5);
							txtNotes = new TextView(_activity.getApplicationContext());
							txtNotes.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT, 1.0f));

							txtNotes.setTextColor(Color.BLACK);						
						
						//LINE 10 Location
						ll_Line10 = new LinearLayout(_activity.getApplicationContext());
						ll_Line10.setLayoutParams(new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.MATCH_PARENT,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
						ll_Line10.setOrientation(LinearLayout.HORIZONTAL);
						ll_Line10.setPadding(0, 5, 0, 5);
						txtLocation = new TextView(_activity.getApplicationContext());
						txtLocation.setLayoutParams(new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, 1.0f));
						txtLocation.setTextSize(11);
						txtLocation.setTextColor(Color.BLACK);
						
						// Set Values													

						// LINE 1
						txtRefNo.setText(q.TabID + "/" + q.MainID);
						
						String Status=q.Status;
						txtStatus.setText(Status);
						// Status colours: Approve is green, New is blue, Dis-Agree and Dis-Approve
						// are magenta, and any other status is black.
						if( Status.equals("Approve")){txtStatus.setTextColor(Color.GREEN);}
						else if( Status.equals("New")){txtStatus.setTextColor(Color.BLUE);}
						else if( Status.equals("Dis-Agree") || Status.equals("Dis-Approve")){txtStatus.setTextColor(Color.MAGENTA);}
						else {txtStatus.setTextColor(Color.BLACK);}	
						
						txtChkdDate.setText(q.ChkdDate);			
						
						// LINE 2
						  txtInspection.setText(FormInspectionDetails(q.GroupID));
						  
						  // The user and company lookups switch to the master db themselves, so a
						  // path set meanwhile on the UI thread does not send them to the project db.
						  txtLastUpdatedBy.setText("Last updated by: " + FindLastUpdatedBy(q.ChkdBy) );
						  txtContractor.setText("Contractor : " + FindContractorName(q.Contractor) );
						  // The maker uses the same user-name lookup as the last updater, keyed by
						  // RaisedBy instead of ChkdBy.
						  txtMaker.setText("Maker: " + FindLastUpdatedBy(q.RaisedBy) );

						  
						  
						  // The RFI date line displays the ExpDate field.
						  txtRfiDate.setText("RFI Date&Time: " + q.ExpDate);
						  
						  
						  
						  // Dis-Approve shows only the dis-approve notes, PartialApprove shows
						  // Notes and DisApproveNotes joined by " / ", and every other status
						  // shows Notes.
						  if(Status.equals("Dis-Approve"))
							  txtNotes.setText("Dis-Approve Notes: " + q.DisApproveNotes);
						  else if(Status.equals("PartialApprove"))
							  txtNotes.setText("Approve / Dis-Approve  Notes: " + q.Notes + " / " + q.DisApproveNotes);
						  else txtNotes.setText("Notes: " + q.Notes);
						  
						  // Location reads as the level path, then "=>", then Location1. For
						  // example, levels named A and B with Location1 "Room 4" give "A->B=>Room
						  // 4".
						  txtLocation.setText( MakeLocation(q.Level1ID, q.Level2ID, q.Level3ID, q.Level4ID, q.Level5ID, q.Level6ID)
								  			 +"=>" +q.Location1);

						//draw the views
						ll_Main.addView(ll_Line1);	
						// Top-to-bottom card order follows the addView calls: reference line,
						// inspection, last updated by, contractor, maker (only when not New), RFI
						// date, notes, location.
						ll_Main.addView(ll_Line2);
						ll_Main.addView(ll_Line4);
						
						ll_Main.addView(ll_Line7);
						
						// Maker line is shown only once the RFI is no longer new
						if(q.Status.equals("New")!=true){
							ll_Main.addView(ll_Line6);
						}
						
						ll_Main.addView(ll_Line5);
						ll_Main.addView(ll_Line8);
						ll_Main.addView(ll_Line10);	
						
						ll_Line1.addView(txtRefNo);
						ll_Line1.addView(txtStatus);
						ll_Line1.addView(txtChkdDate);
						
						ll_Line2.addView(txtInspection);
						ll_Line4.addView(txtLastUpdatedBy);
						
						ll_Line7.addView(txtContractor);
						
						// Uses the same test as the maker line above, so the maker text is
						// attached only when its line is on the card.
						if(q.Status.equals("New")!=true){
							ll_Line6.addView(txtMaker);
						}
						ll_Line5.addView(txtRfiDate);
						ll_Line8.addView(txtNotes);
						
						if((IsSubContractor==true || IsMaker==true) && q.Status.equals("Closed")!=true && q.NextActionBy.equals("C")!=true && q.Status.equals("New")!=true){
							// no action
						}
						
						ll_Line10.addView(txtLocation);
					
						// Sends the finished card to onProgressUpdate on the UI thread.
						publishProgress(ll_Main);
					} catch (Exception e) {
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),	Toast.LENGTH_SHORT).show();
						} });
					}
				}	
				
							
			}

			return 1;

		}

		@Override
		protected void onProgressUpdate(LinearLayout... ll) {
			// A cancelled task's cards belong to a list that has since been cleared.
			if(!isCancelled()) AddSingleRow(ll[0]);
			
		}

		@Override
		protected void onPostExecute(Integer i) {
			 Done();
		}

	}
	
	
	private void Done() {
		
	}

	/**
	 * Fills the status spinner with the category rows from the master database, puts the
	 * placeholder first, and registers the listener that refreshes the list.
	 */
	private void AddItemsToStatus() {
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;		// Access data from master db
		
		Spinner cmbStatus = (Spinner) findViewById(R.id.cmbRptStatus_OnlineRFIT);
		
		tblChkListCategoryArrayList tblStatusList = new tblChkListCategoryArrayList(this);
		try {
			// If the query fails, the stack trace is printed and the spinner shows whatever rows
			// were loaded, plus the placeholder.
			tblStatusList.open();
			tblStatusList.querySelectAll();
			tblStatusList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// add the "Select" row at the top
		tblChkListCategory tblCat=new tblChkListCategory();
		tblCat.CategoryID=0;
		tblCat.CategoryName="Select";
		// At index 0, the placeholder is the spinner's initial selection, which PrepareAndExecute
		// treats as no filter.
		tblStatusList.add(0, tblCat);
		
		ArrayAdapter<tblChkListCategory> dataAdapter = new ArrayAdapter<tblChkListCategory>(this,android.R.layout.simple_spinner_item, tblStatusList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbStatus.setAdapter(dataAdapter);
		
		cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Each listener instance keeps its own flag, so only the first callback after
			// registration is ignored.
			boolean IsFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Ignore the initial selection made when the adapter is set
				if(IsFirstTime==false){
					
					// Every later selection rebuilds the list with the new category filter.
					PrepareAndExecute();
				}
				IsFirstTime=false;				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Appends one finished card to the list container. It is called from onProgressUpdate on the
	 * UI thread, and any failure is shown as a toast.
	 */
	private void AddSingleRow(LinearLayout ll) {
		try {
			LinearLayout LL_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMain_OnlineRFIT);
			LL_ListMain.addView(ll);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),	Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Joins the names of the location levels whose IDs are positive, in order from level 1 to 6,
	 * putting "->" before every level after the first. With Level1ID 2, Level2ID 0 and Level3ID 5
	 * it gives "name1->name3". If Level1ID is 0 but a deeper ID is set, the result starts with
	 * "->".
	 */
	private String MakeLocation(long Level1ID, long Level2ID, long Level3ID, long Level4ID, long Level5ID, long Level6ID) {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;		// Access data from project db
		
		// Levels whose name cannot be read are left out
		String L1Name = "";
		// The level-1 condition is built before the ID check, but it is used only when Level1ID is
		// positive.
		String qry = " Level1ID=" + Level1ID;
		tblLevel1ArrayList ptblLevel1Array;
		if (Level1ID > 0) {
			ptblLevel1Array = new tblLevel1ArrayList(this);
			try {
				ptblLevel1Array.open();
				L1Name = L1Name + ptblLevel1Array.GetLevelName(qry);
				ptblLevel1Array.close();
			} catch (SQLException e) {
			}
		}
		
		if (Level2ID > 0) {
			qry = " Level2ID=" + Level2ID;
			tblLevel2ArrayList ptblLevel2Array = new tblLevel2ArrayList(this);
			try {
				ptblLevel2Array.open();
				L1Name = L1Name + "->" + ptblLevel2Array.GetLevelName(qry);
				ptblLevel2Array.close();
			} catch (SQLException e) {
			}
		}

		
		if (Level3ID > 0) {
			qry = " Level3ID=" + Level3ID;
			tblLevel3ArrayList ptblLevel3Array = new tblLevel3ArrayList(this);
			try {
				ptblLevel3Array.open();
				L1Name = L1Name + "->" + ptblLevel3Array.GetLevelName(qry);
				ptblLevel3Array.close();
			} catch (SQLException e) {
			}
		}
		if (Level4ID > 0) {
			qry = " Level4ID=" + Level4ID;
			tblLevel4ArrayList ptblLevel4Array = new tblLevel4ArrayList(this);
			try {
				ptblLevel4Array.open();
				L1Name = L1Name + "->" + ptblLevel4Array.GetLevelName(qry);
				ptblLevel4Array.close();
			} catch (SQLException e) {
			}
		}
		if (Level5ID > 0) {
			qry = " Level5ID=" + Level5ID;
			tblLevel5ArrayList ptblLevel5Array = new tblLevel5ArrayList(this);
			try {
				ptblLevel5Array.open();
				L1Name = L1Name + "->" + ptblLevel5Array.GetLevelName(qry);
				ptblLevel5Array.close();
			} catch (SQLException e) {
			}
		}
		if (Level6ID > 0) {
			qry = " Level6ID=" + Level6ID;
			tblLevel6ArrayList ptblLevel6Array = new tblLevel6ArrayList(this);
			try {
				ptblLevel6Array.open();
				L1Name = L1Name + "->" + ptblLevel6Array.GetLevelName(qry);
				ptblLevel6Array.close();
			} catch (SQLException e) {
			}
		}
		// Returns an empty string when all six IDs are 0 or none of the names could be read.
		return L1Name;
	}
	
	/**
	 * Looks up a user by ID in the master database and returns "FirstName LastName". It returns an
	 * empty string when no row matches or the query fails.
	 */
	private String FindLastUpdatedBy(int UserID) {
		String FName = "";
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;		// Access data from master db
		tblUsersArrayList ptblLevel1Array = new tblUsersArrayList(this);
		try {
			ptblLevel1Array.open();
			ptblLevel1Array.GetUserDetails(UserID);
			ptblLevel1Array.close();

			// If more than one row comes back, the name from the last row is kept.
			for (tblUsers q : ptblLevel1Array) {
				FName = q.FirstName + " " + q.LastName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return FName;
	}
	
	/**
	 * Looks up a company in the master database by the given ID and returns its compCode. It
	 * returns an empty string when no row matches or the query fails.
	 */
	private String FindContractorName(int UserID) {
		String FName = "";
		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;		// Access data from master db
		tblCompanyArrayList ptblLevel1Array = new tblCompanyArrayList(this);
		try {
			ptblLevel1Array.open();
			ptblLevel1Array.GetCompanyDetails(UserID);
			ptblLevel1Array.close();

			for (tblCompany q : ptblLevel1Array) {
				FName = q.compCode;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return FName;
	}

	/**
	 * Returns the group name of the checklist group record with this GroupID, read from the master
	 * database. Cards use it for the inspection line.
	 */
	private String FormInspectionDetails(int GroupID) {
		String Details="";

		QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;		// Access data from master db
		
		tblChkListGroupArrayList ptblChkListArray = new tblChkListGroupArrayList(
				this);
		try {
			ptblChkListArray.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tblChkListGroup tblChkList1 = ptblChkListArray.GetSingleRec(GroupID);
		ptblChkListArray.close();

		Details=tblChkList1.GroupName;
		
		return Details;
	}
	/**
	 * Closes this screen.
	 */
	public void btnGoHome_click(View v) {
		finish();
	}
	/**
	 * Loads the record's photo list from the project database into QCHelper.PhotosListToShow. If
	 * the list is non-empty, it stores the record in QCHelper.tblRfiMain and opens QCImagesAct;
	 * otherwise it shows "No Photo found.". A query failure only prints its stack trace.
	 */
	private void ShowPhotos(tblRFIWorkMain q) {
		QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;		// Access data from project db
		
		tblPivotRfiImageArrayList tblTRIArrayList =null;
		
		try {
			tblTRIArrayList = new tblPivotRfiImageArrayList(this);
			tblTRIArrayList.open();
			QCHelper.PhotosListToShow = tblTRIArrayList
					.queryGetPhotosList(q);
			tblTRIArrayList.close();
			if (QCHelper.PhotosListToShow.size() > 0) {
				QCHelper.tblRfiMain=q;
				Intent intent = new Intent(this,
						QCImagesAct.class);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "No Photo found.",
						Toast.LENGTH_LONG).show();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
}
