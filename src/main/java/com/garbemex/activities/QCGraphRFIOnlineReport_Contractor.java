/*
 * Lists RFI records as cards on an Android screen, filtered by a checklist category picked in a
 * spinner. onCreate fills the spinner from the master database. onResume and each later spinner
 * change call PrepareAndExecute, which queries records from the project database into ptblQaArray,
 * clears the list and starts ExecReportAsync. That task builds one card per shown record on a
 * background thread, resolving user, company, group and location names through lookups that each
 * set the shared static QCHelper.PathFileDbQCop before opening a table. Each card reaches the UI
 * thread through publishProgress, and the loading panel is hidden when the task finishes.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class QCGraphRFIOnlineReport_Contractor extends Activity {
private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
public static final int MEDIA_TYPE_IMAGE = 1;
LinearLayout LL_Rpt_Details;
/**
 * Records from the last query, replaced by each PrepareAndExecute. The for-each in doInBackground
 * reads this field once when it starts, so a later refresh that assigns a new list does not change
 * the records an already running task walks.
 */
private tblRFIWorkMainArrayList_Online ptblQaArray;
private tblRFIWorkMain_Online ptblRFIWorkMain;
// The card-building task last started. A refresh cancels it so its cards do not join the new list.
private ExecReportAsync ReportTask;
/**
 * A card whose record has this same InternalID gets the border_shadow_selected background instead
 * of the plain border.
 */
int InternalID = 0;
/**
 * The activity itself, used by the background task to reach the application context for the views
 * it creates.
 */
private Activity _activity;private String PictureFile="";
private int newImageId =0;private String newImageName= "";
private ImageView ivGallery;


@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout must be set before any findViewById call below or in AddItemsToStatus.
	setContentView(R.layout.activity_qcrfionlinereport_contractor);
	_activity =this;
	// Fills the spinner and installs its listener; this must run before onResume, which reads the
	// spinner's selected item.
	AddItemsToStatus();
    TextView tv = ((TextView)findViewById(R.id.lblRptStatusRFI_online));
    tv.setBackgroundColor(Color.DKGRAY);

    tv.setTextColor(Color.WHITE);


    InternalID =0;// to remove the selection border
}

@Override
protected void onResume() {
	super.onResume();
	
	//enable spinner
	((Spinner)findViewById(R.id.cmbRptStatusRFI_online)).setEnabled(true);
	
	// This call alone loads the list on first show, because the spinner listener ignores its first
	// selection callback.
	PrepareAndExecute();	
}	
	private void PrepareAndExecute() {

		// AddItemsToStatus and the name lookups leave the shared path on the master database, so
		// it is pointed back at the project database before the RFI table is opened.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		String Where = "";
		// Find active user
		boolean IsVendor = QCHelper.ActiveUser.IsSubContractor(); 
		boolean IsMaker = QCHelper.ActiveUser.IsMaker();
		String SelectedStatus = "";
		Spinner spnSts = (Spinner) findViewById(R.id.cmbRptStatusRFI_online);
		// ArrayAdapter items display through toString, so this is the shown text of the entry,
		// "Select" for the inserted first entry.
		SelectedStatus=spnSts.getSelectedItem().toString();
		
		if(SelectedStatus != "Select"){
			
			// The cast holds because the adapter only contains tblChkListCategory items. With
			// category 7 chosen, Where becomes " AND CategoryID= 7".
			tblChkListCategory category = (tblChkListCategory)spnSts.getSelectedItem();
			Where += " AND CategoryID= " + category.CategoryID;
		}
		// get the QAs and store in the main array
		
		ptblQaArray = new tblRFIWorkMainArrayList_Online(this);
		
		
		// Query errors are only logged; the size check below then decides from whatever rows
		// ptblQaArray holds.
		try {
			ptblQaArray.open();
			
			ptblQaArray.QuerySelectAll(Where);
			
			
			ptblQaArray.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LinearLayout lvV = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainRFI_online);
		
		// Old cards are removed, and the task still appending them is cancelled, before new ones
		// are appended. onResume and every spinner change rebuild the list, so without this the
		// cards would pile up.
		if (ReportTask != null) ReportTask.cancel(false);
		lvV.removeAllViews();
        
        // show the loading bar
        RelativeLayout loadingLayout = (RelativeLayout)findViewById(R.id.loadingPanelRFI_online);
        // With no rows no task is started, so the panel is hidden here rather than by Done. The
        // message depends on whether QCHelper.level1ID is above zero.
        if(ptblQaArray.size()==0){
        	if(QCHelper.level1ID>0){
	        	Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
	        	loadingLayout.setVisibility(View.GONE);
        	}else{
        		Toast.makeText(getApplicationContext(),"Please select a location and try." , Toast.LENGTH_LONG).show();
        		loadingLayout.setVisibility(View.GONE);
        	}
        	
        }else{
	        // The panel stays visible until the task's onPostExecute calls Done.
	        loadingLayout.setVisibility(View.VISIBLE);
	        //execute the async for showing the items
	        (ReportTask = new ExecReportAsync()).execute(new Boolean[]{true,true,true} );
        }
	}
	
	/**
	 * Fills the status spinner with checklist categories from the master database, puts a "Select"
	 * entry with CategoryID 0 in front of them, and installs the listener that rebuilds the list
	 * on each later selection.
	 */
	private void AddItemsToStatus() {
		
		// Leaves the shared path on the master database; PrepareAndExecute switches it back before
		// querying RFIs.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;  
		
		Spinner spinner = (Spinner) findViewById(R.id.cmbRptStatusRFI_online);
    
    	tblChkListCategoryArrayList ptblCat=new tblChkListCategoryArrayList(this);
    	// A failed category query is only logged, so the spinner may hold just the "Select" entry.
    	try {
    		ptblCat.open();
			ptblCat.querySelectAll();
			ptblCat.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	tblChkListCategory tblCat = new 
    			tblChkListCategory();
    	
    	//adding one defined 
    	tblCat.CategoryID=0;tblCat.CategoryName="Select";
    	// Index 0 makes "Select" the initial selection.
    	ptblCat.add(0,tblCat);
    	
    	ArrayAdapter<tblChkListCategory> adp= new ArrayAdapter<tblChkListCategory>(this,android.R.layout.simple_spinner_item,ptblCat);
    	adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adp);
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		// A spinner reports its initial selection through onItemSelected once it is laid out;
    		// the flag skips that call because onResume already builds the list.
    		private boolean isFirstTime =true;
    		 public void onItemSelected(AdapterView<?> parent, View view, int position , long id) {
    		       
    			 // do not get executed in the first time data load in the page. 
    	 	  	  	if(!isFirstTime){    	  	    	  	
    	 	  	  		PrepareAndExecute();
    	 	  	  	}    	  	  
    	 	  	  isFirstTime = false;
       		   }       		   
    		 public void onNothingSelected(AdapterView<?> parent) {
    		   }
    		 });
    }
	
	
	/**
	 * Builds the report cards in the background: the input values are not read, each finished card
	 * is the progress value, and the Integer result only marks completion.
	 */
	public class ExecReportAsync extends AsyncTask<Boolean, LinearLayout, Integer>{

		protected Integer doInBackground(Boolean... arg0) {
			
			// The role flags are read once per task. RfiRow counts shown cards so that every card
			// after the first gets a 30 top margin.
			boolean IsVendor = QCHelper.ActiveUser.IsSubContractor(); 
			boolean IsMaker = QCHelper.ActiveUser.IsMaker();
			boolean IsShownRfi=false;
			int RfiRow =0;
			for (tblRFIWorkMain_Online ReportItem : ptblQaArray) {
				
				LinearLayout lvMain;
				
				// approved RFIs are hidden for vendors, makers and when the next action is with "C"
				IsShownRfi=false;
				// For example, an "Approve" record with NextActionBy "B" is shown to a user who is
				// neither vendor nor maker, and hidden from a vendor; a record with any other
				// status is always shown.
				if(ReportItem.Status.equals("Approve")){
					if(!(IsVendor || IsMaker ||(ReportItem.NextActionBy.equals("C"))))
					IsShownRfi=true;
				}else
				 IsShownRfi=true;
				
				if(IsShownRfi){
					// A failure while building one card only toasts its message; the loop goes on
					// with the next record.
					try{
					
					// Views are created on the background thread but are attached to the window
					// only on the UI thread, in AddSingleRow.
					lvMain  = new LinearLayout(_activity.getApplicationContext());
					LinearLayout.LayoutParams Param11 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							if(RfiRow>0)Param11.topMargin = 30;
					RfiRow++;
					lvMain.setLayoutParams(Param11); //sets the layout parameters  
					
					lvMain.setOrientation(LinearLayout.VERTICAL);
					
					// The record is kept on the card as its tag. Setting a click listener, even an
					// empty one, also makes the card clickable.
					lvMain.setTag(ReportItem);
					lvMain.setPadding(20, 10, 20, 10);
					lvMain.setBackgroundResource(R.drawable.border_shadow); //sets the border.
					if(InternalID ==ReportItem.InternalID){
						lvMain.setBackgroundResource(R.drawable.border_shadow_selected); 
					}
			        
					 lvMain.setOnClickListener(new View.OnClickListener() {
			             @Override
			             public void onClick(View view) {
			             }
			         });
					
					// main row
					LinearLayout lvRow1 = new LinearLayout(_activity.getApplicationContext());
					
					LinearLayout.LayoutParams Param1 =new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					
					lvRow1.setLayoutParams(Param1); //sets the layout parameters
					
					lvRow1.setOrientation(LinearLayout.HORIZONTAL);
					
					// main row with 3 fields
					// TabSrl/MainId, Status, Date
				
					TextView Row1ColATextView = new TextView(_activity.getApplicationContext());
					// All three columns have weight 1, so the space left after their wrapped
					// content is shared equally between them.
					Row1ColATextView.setLayoutParams(new LinearLayout.LayoutParams(
										            ViewGroup.LayoutParams.WRAP_CONTENT,
										            ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					Row1ColATextView.setTypeface(Row1ColATextView.getTypeface(), Typeface.BOLD); // font style
					Row1ColATextView.setTextColor(Color.BLUE);
					
					TextView Row1ColBTextView = new TextView(_activity.getApplicationContext());
					Row1ColBTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					
					TextView Row1ColCTextView = new TextView(_activity.getApplicationContext());
					LinearLayout.LayoutParams ParamCol3 =new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
				
					Row1ColCTextView.setGravity(Gravity.RIGHT);
					Row1ColCTextView.setLayoutParams(ParamCol3);
					Row1ColCTextView.setTextSize(12);
					Row1ColCTextView.setTextColor(Color.BLACK);
					
				// check list row
					
					LinearLayout lvRow2 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param3 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow2.setLayoutParams(Param3); //sets the layout parameters
					lvRow2.setOrientation(LinearLayout.HORIZONTAL);
					lvRow2.setPadding(0, 5, 0, 5);
					
					
					TextView Row2ColATextView = new TextView(_activity.getApplicationContext());
					Row2ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT, 1));
					Row2ColATextView.setTextColor(Color.BLACK); 
   
					
					// last updated row
					
					LinearLayout lvRow3 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param4 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow3.setLayoutParams(Param4); //sets the layout parameters
					lvRow3.setOrientation(LinearLayout.HORIZONTAL);
					lvRow3.setPadding(0, 5, 0, 5);
					
					
					TextView Row3ColATextView = new TextView(_activity.getApplicationContext());
					Row3ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,1));
					Row3ColATextView.setTextColor(Color.BLACK); 

					
					// contractor row
					
					LinearLayout lvRow6 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param7 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow6.setLayoutParams(Param7); //sets the layout parameters
					lvRow6.setOrientation(LinearLayout.HORIZONTAL);
					lvRow6.setPadding(0, 5, 0, 5);
					
					
					TextView Row6ColATextView = new TextView(_activity.getApplicationContext());
					Row6ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,1));
					Row6ColATextView.setTextColor(Color.BLACK); 
					
					// maker row
 					
					LinearLayout lvRow7 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param8 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow7.setLayoutParams(Param8); //sets the layout parameters
					lvRow7.setOrientation(LinearLayout.HORIZONTAL);
					lvRow7.setPadding(0, 5, 0, 5);
					
					
					TextView Row7ColATextView = new TextView(_activity.getApplicationContext());
					Row7ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,1));
					Row7ColATextView.setTextColor(Color.BLACK); 
					
					// RFI date row
					
					LinearLayout lvRow4 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param5 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow4.setLayoutParams(Param5); //sets the layout parameters
					lvRow4.setOrientation(LinearLayout.HORIZONTAL);
					lvRow4.setPadding(0, 5, 0, 5);
					
					
					TextView Row4ColATextView = new TextView(_activity.getApplicationContext());
					Row4ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,1));
					Row4ColATextView.setTextColor(Color.BLACK); 
					
					// notes row
					
					LinearLayout lvRow5 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param6 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow5.setLayoutParams(Param6); //sets the layout parameters
					lvRow5.setOrientation(LinearLayout.HORIZONTAL);
					lvRow5.setPadding(0, 5, 0, 5);
					
					
					TextView Row5ColATextView = new TextView(_activity.getApplicationContext());
					Row5ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,1));
					Row5ColATextView.setTextColor(Color.BLACK); 
					
					// location row
					
					LinearLayout lvRow8 = new LinearLayout(_activity.getApplicationContext());

					LinearLayout.LayoutParams Param9 =new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					lvRow8.setLayoutParams(Param9); //sets the layout parameters
					lvRow8.setOrientation(LinearLayout.HORIZONTAL);
					lvRow8.setPadding(0, 5, 0, 5);
					
					TextView Row8ColATextView = new TextView(_activity.getApplicationContext());
					Row8ColATextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					Row8ColATextView.setTextSize(11);					
					Row8ColATextView.setTextColor(Color.BLACK); 
					 
					String lineText;
					// TabSrl/MainId, Status, Date
					lineText=String.valueOf(ReportItem.TabID)+"/"+String.valueOf(ReportItem.MainID);
					Row1ColATextView.setText(lineText); 
					
					String status = ReportItem.Status;
					Row1ColBTextView.setText(status);
					// Status colours: "Approve" green, "New" blue, "Dis-Agree" and "Dis-Approve"
					// magenta, anything else black.
					if(status.equals("Approve")){
						Row1ColBTextView.setTextColor(Color.GREEN);
					}
					else if(status.equals("New")){
							Row1ColBTextView.setTextColor(Color.BLUE);
						}else if(status.equals("Dis-Agree") || status.equals("Dis-Approve")){
							Row1ColBTextView.setTextColor(Color.MAGENTA);
						}else{
							Row1ColBTextView.setTextColor(Color.BLACK);
						}
					Row1ColCTextView.setText(ReportItem.ChkdDate);
					
					// Check List, Last updated, Contractor
					lineText = FormInspectionDetails(ReportItem.GroupID);
					Row2ColATextView.setText(lineText);
					
					
					// FindLastUpdatedBy and FindContractorName switch QCHelper.PathFileDbQCop to
					// the master database themselves, so a path set meanwhile on the UI thread
					// does not send them to the project database.
					String LatUpdBy = FindLastUpdatedBy(ReportItem.ChkdBy);
					String ContrName = FindContractorName(ReportItem.Contractor);
					
					
					lineText = "Last updated by: " + LatUpdBy;
					Row3ColATextView.setText(lineText);
					
					// RaisedBy is also a user ID, resolved through the same users lookup as
					// ChkdBy.
					String MakerName = FindLastUpdatedBy(ReportItem.RaisedBy);
					
					lineText = "Contractor : " + ContrName;
					Row6ColATextView.setText(lineText);
					
					//Maker name
					lineText = "Maker: " + MakerName;
					Row7ColATextView.setText(lineText);
					
					String RfiDate = ReportItem.ExpDate;
					lineText = "RFI Date&Time: " + RfiDate ;
					Row4ColATextView.setText(lineText);
					
					// The notes line depends on status: "Dis-Approve" shows only DisApproveNotes,
					// "PartialApprove" shows Notes and DisApproveNotes joined by " / ", and any
					// other status shows Notes.
					if(status.equals("Dis-Approve"))
						lineText = "Dis-Approve Notes: " + ReportItem.DisApproveNotes ;
					else if(status.equals("PartialApprove"))
							lineText="Approve / Dis-Approve  Notes: "  + ReportItem.Notes + " / " + ReportItem.DisApproveNotes;
					else lineText="Notes: " + ReportItem.Notes;

					Row5ColATextView.setText(lineText);
					
					// complete location field in one line  'Block->Wing->Floor
					lineText = MakeLocation(ReportItem.Level1ID, ReportItem.Level2ID, ReportItem.Level3ID, 
							ReportItem.Level4ID, ReportItem.Level5ID, ReportItem.Level6ID);
					lineText+= "=>" + ReportItem.Location1;
					
					Row8ColATextView.setText(lineText);
					
				       // Rows go into the card in display order. The maker row is added only for
				       // statuses other than "New", and the check at 455 matches it so its text
				       // view is not attached to a row that is never shown.
				       lvMain.addView(lvRow1); //adds the items to linear main , put to new ll
				       lvMain.addView(lvRow2);
				       lvMain.addView(lvRow3);
				       lvMain.addView(lvRow6); // subcontractor row
				       if (!ReportItem.Status.equals("New")){ // make the maker row visible only if status is not new
				     	           lvMain.addView(lvRow7);
				       }
				       lvMain.addView(lvRow4);
				       lvMain.addView(lvRow5);
				       lvMain.addView(lvRow8);
						
					   /* Add the linear tv to linearlayout row 1*/
						lvRow1.addView(Row1ColATextView);
						lvRow1.addView(Row1ColBTextView);
						lvRow1.addView(Row1ColCTextView);
						
						lvRow2.addView(Row2ColATextView);
						lvRow3.addView(Row3ColATextView);
						lvRow6.addView(Row6ColATextView);
						
						if (!ReportItem.Status.equals("New")){ 						
						lvRow7.addView(Row7ColATextView);
						}
						
						lvRow4.addView(Row4ColATextView);
						lvRow5.addView(Row5ColATextView);
						
						if ((IsVendor || IsMaker) && !ReportItem.Status.equals("Closed")
								&& !ReportItem.NextActionBy.equals("C") && !ReportItem.Status.equals("New")) {
						}
						
						lvRow8.addView(Row8ColATextView);
						
						// Hands the finished card to onProgressUpdate, which runs on the UI
						// thread.
						publishProgress(lvMain);
					    
						}catch(Exception ex){
							final String errorString=ex.getMessage();
							// toasts must be shown on the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
								}
							});
						}
				}
			}
			
			return 1;
		}
		
		/**
		 * Each publishProgress call passes a single card, so only item[0] is read.
		 */
		protected void onProgressUpdate(LinearLayout... item){
		
			// A cancelled task's cards belong to a list that has since been cleared.
			if(!isCancelled()) AddSingleRow(item[0]);
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// AsyncTask does not call onPostExecute for a cancelled task, so after a refresh the
			// panel is hidden by the newer task or by the empty-result branch.
			Done();
		}
		
	}	// end of the exec reports async .......
	
	/**
	 * Hides the loading panel once all cards have been published; any error while doing so is
	 * toasted.
	 */
	private void Done(){
		try {	RelativeLayout loadingLayout = (RelativeLayout)findViewById(R.id.loadingPanelRFI_online);
				loadingLayout.setVisibility(View.GONE);
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Appends one finished card to the list container; called only from onProgressUpdate, so it
	 * runs on the UI thread.
	 */
	private void AddSingleRow(LinearLayout lMain) {
		
		try {
			LinearLayout lvV = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainRFI_online);
			lvV.addView(lMain);
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}


    
    /**
     * Joins the names of the location levels into one path with "->", querying each level table
     * only when its ID is above zero. IDs 4, 9, 0, 0, 0, 0 give name1 + "->" + name2. A level
     * whose lookup throws is left out without notice, and a zero Level1ID with a nonzero Level2ID
     * gives a path that starts with "->".
     */
    private String MakeLocation(long pLevel1ID, long pLevel2ID, long pLevel3ID
    		,long pLevel4ID, long pLevel5ID, long pLevel6ID){
    		String locationPath="";
    	
    		// Runs on the background thread between master-database lookups, so it sets the
    		// project path itself rather than relying on the path already in place.
    		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
    	
    		if(pLevel1ID>0){
    			String where = " Level1ID="+pLevel1ID;
    			 tblLevel1ArrayList ptblLevel1 = new tblLevel1ArrayList(this);
    		        try {
    					ptblLevel1.open();					
    					locationPath += ptblLevel1.GetLevelName(where);
    					ptblLevel1.close();
    				} catch (SQLException e) {
    				}
    		       
    		}else locationPath="";
    		
    		if(pLevel2ID>0){
    			String where = " Level2ID="+pLevel2ID;
    			tblLevel2ArrayList ptblLevel2 = new tblLevel2ArrayList(this);
    		        try {
    					ptblLevel2.open();					
    					locationPath += "->" + ptblLevel2.GetLevelName(where);
    					
    					ptblLevel2 .close();
    				} catch (SQLException e) {
    				}
    		}
    		
    		if(pLevel3ID>0){
    			String where = " Level3ID="+pLevel3ID;
    			tblLevel3ArrayList ptblLevel3 = new tblLevel3ArrayList(this);
    		        try {
    					ptblLevel3.open();					
    					locationPath += "->" + ptblLevel3.GetLevelName(where);
    					
    					ptblLevel3.close();
    				} catch (SQLException e) {
    				}
    		}
    		
    		if(pLevel4ID>0){
    			String where = " Level4ID="+pLevel4ID;
    			tblLevel4ArrayList ptblLevel4 = new tblLevel4ArrayList(this);
    		        try {
    					ptblLevel4.open();					
    					locationPath += "->" + ptblLevel4.GetLevelName(where);
    					ptblLevel4.close();
    				} catch (SQLException e) {
    				}
    		}
    		
    		if(pLevel5ID>0){
    			String where = " Level5ID="+pLevel5ID;
    			tblLevel5ArrayList ptblLevel5 = new tblLevel5ArrayList(this);				     
    		        try {
    					ptblLevel5.open();					
    					locationPath += "->" + ptblLevel5.GetLevelName(where);
    					ptblLevel5.close();
    				} catch (SQLException e) {
    				}
    		}
    		
    		
    		if(pLevel6ID>0){
    			String where = " Level6ID="+pLevel6ID;
    			tblLevel6ArrayList ptblLevel6 = new tblLevel6ArrayList(this);
    		   	    
    		        try {
    					ptblLevel6.open();					
    					locationPath += "->" + ptblLevel6.GetLevelName(where);
    					ptblLevel6.close();
    				} catch (SQLException e) {
    				}
    		}// end of 6
    			
    		return locationPath;
    	}
	
   
    
	/**
	 * Returns "FirstName LastName" of the given user from the master database. If several rows
	 * load, the last one wins; with no row or on a query error it returns an empty string.
	 */
	private String FindLastUpdatedBy(int LastUpdatedUserID)
    {	String UserName="";		
    	// Set on each call because MakeLocation switches the shared path to the project database
    	// between lookups.
    	QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
    	tblUsersArrayList ptblUsers = new tblUsersArrayList(this);
		try {
			ptblUsers.open();
			ptblUsers.GetUserDetails(LastUpdatedUserID);
			ptblUsers.close();
			for (tblUsers ptUsers : ptblUsers) {
				UserName = ptUsers.FirstName + " " + ptUsers.LastName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return UserName;
    }
    
    
	/**
	 * Returns the compCode of the given company from the master database, the last loaded row
	 * winning, or an empty string when nothing loads or the query fails.
	 */
	private String FindContractorName(int ContrID)
    {	String compCode="";		
    	QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
    	tblCompanyArrayList ptblcompCodes = new tblCompanyArrayList(this);
		try {
			ptblcompCodes.open();
			ptblcompCodes.GetCompanyDetails(ContrID);
			ptblcompCodes.close();
			for (tblCompany ptComp: ptblcompCodes) {
				compCode = ptComp.compCode ;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return compCode;
    }
    
    
/**
 * Switches QCHelper.PathFileDbQCop to the master database and leaves it there.
 */
private String FormInspectionDetails(int GroupID)
{
// The group is read by its ID and the table closed before GroupName is returned. A failure to open
// the table is only logged before the lookup goes ahead.
QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
tblChkListGroupArrayList ptblGroupArray = new tblChkListGroupArrayList(this);
tblChkListGroup ptblGroup ;
		try {
			ptblGroupArray.open();				
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		ptblGroup =ptblGroupArray.GetSingleRec(GroupID);
		
	ptblGroupArray.close();
		
	return ptblGroup.GroupName;
}

    
    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * calls; finish ends this screen and returns to the one below it.
     */
    public void btnGoHome_click(View view){
    	//close this screen

            finish();
    }
    
    
//*****************	Photo handling********************
    
    
    private void ShowPhotos(tblRFIWorkMain ptblRfiMain) {
		// The RFI image table is read from the project database, so the path is switched before
		// opening it.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
	
		try {
			tblPivotRfiImageArrayList ptblPivotRfiImageList = new tblPivotRfiImageArrayList(this);
			ptblPivotRfiImageList.open();
			// The photo list goes into a static QCHelper field, so QCImagesAct reads it from there
			// rather than from the intent.
			QCHelper.PhotosListToShow = ptblPivotRfiImageList.queryGetPhotosList(ptblRfiMain);
			ptblPivotRfiImageList.close();
			if (QCHelper.PhotosListToShow.size() > 0) {
				// prepare for sending the data to image activity
				QCHelper.tblRfiMain = ptblRfiMain;
				Intent intend = new Intent(this, QCImagesAct.class);					
				startActivity(intend);
			} else {
				// With an empty photo list no screen is opened; the user only sees a toast.
				Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG)
						.show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		
	}
    
}// end of main class
