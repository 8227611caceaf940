/*
 * Lets the user pick a work order, RA set, BOQ set, phase and a chain of up to six location
 * levels, then pulls matching data from a central SQL Server into local tables. On create, a
 * DownloadData task refreshes the local set, work order, RA set and user tables, and Download_Done
 * then fills the spinners from those local tables. Each choice in the phase and level chain fills
 * the next spinner from the chosen row's children and clears everything below it through
 * ResetLevels, keeping the chosen IDs and names in static QCHelper fields. The Section field tells
 * the shared task and Download_Done whether they serve the initial load or the Next button. The
 * Next button downloads mappings for the chosen work order and set, then moves the tab host to
 * another tab.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblBoqMappingArrayList;
import com.garbemex.tables.tblBoqRaSet;
import com.garbemex.tables.tblBoqRaSetArrayList;
import com.garbemex.tables.tblBoqSet;
import com.garbemex.tables.tblBoqSetArrayList;
import com.garbemex.tables.tblBoqSubMileMappingArrayList;
import com.garbemex.tables.tblBoqUserArrayList;
import com.garbemex.tables.tblBoqWorkOrder;
import com.garbemex.tables.tblBoqWorkOrderArrayList;
import com.garbemex.tables.tblLevel1;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblLevelPhase;
import com.garbemex.tables.tblLevelPhaseArrayList;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SelectLocation extends Activity {

	
	/**
	 * Builds the condition from the QCHelper level IDs, adding a term for each ID above 0, in
	 * order from level 1 to level 6. For example, level1ID 4 and Level2ID 9 with the rest at 0
	 * give " Level1ID=4 AND Level2ID=9". When no ID is above 0, no term is added.
	 */
	private static String getWhereConditionWithSelectedLevels()
	{		
		String condition="";
		if (QCHelper.level1ID>0)
			condition=" Level1ID=" + QCHelper.level1ID;
		if (QCHelper.Level2ID>0)
			condition+=" AND Level2ID=" + QCHelper.Level2ID;
		if (QCHelper.Level3ID>0)
			condition+=" AND Level3ID=" + QCHelper.Level3ID;
		if (QCHelper.Level4ID>0)
			condition+=" AND Level4ID=" + QCHelper.Level4ID;
		if (QCHelper.Level5ID>0)
			condition+=" AND Level5ID=" + QCHelper.Level5ID;
		if (QCHelper.Level6ID>0)
			condition+=" AND Level6ID=" + QCHelper.Level6ID;
		return condition;
	}
	
	/**
	 * Set in onCreate. The background task uses it to get the application context, and
	 * Download_Done passes it to the QCHelper message helpers.
	 */
	private Activity _activity;
	/**
	 * A single dialog built in onCreate and shown for both the load download and the Next
	 * download; Download_Done dismisses it whatever the status.
	 */
	private ProgressDialog _ProgressDialog;	
	
	/**
	 * Read once when the activity object is constructed, so QCHelper.ActiveProject and ActiveUser
	 * must already be set by then, and later changes to them are not seen here.
	 */
	private int Pid=QCHelper.ActiveProject.PID;
	private int UsrID=(int)QCHelper.ActiveUser.uid;
	/**
	 * PhaseName and the level names carry the chosen path between the AddLevel methods, so each
	 * call to UpdateSelectedLocationNew receives the names of every level above the one being
	 * filled.
	 */
	private String PhaseName=null;
	private String Level1Name=null;
	private String Level2Name=null;
	private String Level3Name=null;
	private String Level4Name=null;
	private String Level5Name=null;
	/**
	 * Holds either "OnLoad" (set in onCreate) or "OnNext" (set in btnNext_click). Both
	 * doInBackground and Download_Done branch on it, and any value other than "OnLoad" takes the
	 * Next branch.
	 */
	private String Section=null;
	/**
	 * WoID and SetID are written on the UI thread in btnNext_click before the task starts, then
	 * read in doInBackground to filter the mapping queries. AsyncTask makes writes made before
	 * execute visible to doInBackground.
	 */
	private int WoID=0;
	private int SetID=0;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);
		
		_activity=SelectLocation.this;
		// With QCHelper.GoForDownload true, the layout is shown but no dialog is built, no task
		// runs and the spinners stay empty.
		if(QCHelper.GoForDownload==true) return;
				
		// Must be set before execute, because the background thread reads Section to pick the load
		// branch.
		Section="OnLoad";
		_ProgressDialog=new ProgressDialog(SelectLocation.this);
		_ProgressDialog.setMessage("Please wait..");
		_ProgressDialog.setIndeterminate(false);
		_ProgressDialog.setMax(100);
		_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_ProgressDialog.setCancelable(true);		
		_ProgressDialog.show();
		DownloadData _DownloadData=new DownloadData();
		_DownloadData.execute(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_location, menu);
		return true;
	}

	/**
	 * Fills cmbWO from the local work order rows for this project and user, behind a Select row.
	 * It must run before FillSet and FillRaSet, which read the selected work order. Setting the
	 * adapter selects row 0, so on load those two query with work order ID 0.
	 */
	private void FillWorkOrder() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;		
		Spinner ControlWO=(Spinner) findViewById(R.id.cmbWO);		
		ControlWO.setOnItemSelectedListener(new OnItemSelectedListener() {				
			// The listener skips its first callback, which Spinner delivers for the initial
			// selection once an adapter is set, so the set and RA spinners are refilled only on
			// later choices.
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {	
				if (isFirstTime==false)
				{
					try {
						// Both lists are filtered by the selected work order, so both are rebuilt.
						// If FillSet throws, the exception is only printed and FillRaSet is
						// skipped.
						FillSet();
						FillRaSet();
					} catch (Exception e) {						
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		tblBoqWorkOrderArrayList AL=new tblBoqWorkOrderArrayList(this);
		try {
			// A failed open is only printed; the query and close below still run.
			AL.open();
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		AL.querySelectAll(Pid, UsrID);
		AL.close();
		
		// The Select row at index 0 has ID 0, which btnNext_click treats as no choice.
		tblBoqWorkOrder placeholder=new tblBoqWorkOrder();
    	placeholder.WorkOrderID=0;
    	placeholder.WorkOrderNo="Select";
    	AL.add(0, placeholder);
		
		ArrayAdapter<tblBoqWorkOrder> dataAdapter = new ArrayAdapter<tblBoqWorkOrder>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlWO.setAdapter(dataAdapter);			
	}
	
	/**
	 * Fills cmbRaSet from the local RA rows for the project and the work order selected in cmbWO.
	 * cmbWO needs an adapter first; otherwise getSelectedItem returns null and reading WorkOrderID
	 * throws NullPointerException.
	 */
	private void FillRaSet() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;		
		Spinner ControlRA=(Spinner) findViewById(R.id.cmbRaSet);
		Spinner ControlWO=(Spinner) findViewById(R.id.cmbWO);
		tblBoqWorkOrder objWO=(tblBoqWorkOrder) ControlWO.getSelectedItem();
		int WorkOrderId=objWO.WorkOrderID;
		tblBoqRaSetArrayList AL=new tblBoqRaSetArrayList(this);
		try {
			AL.open();
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		AL.querySelectAll(Pid, WorkOrderId);
		AL.close();
		
		tblBoqRaSet placeholder=new tblBoqRaSet();
    	placeholder.RaNo=0;
    	placeholder.RaName="Select";
    	AL.add(0, placeholder);
		
		ArrayAdapter<tblBoqRaSet> dataAdapter = new ArrayAdapter<tblBoqRaSet>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlRA.setAdapter(dataAdapter);			
	}
	
	/**
	 * Fills cmbPhase from the project's local phase rows behind a Select row with ID 0. A later
	 * user choice of phase rebuilds the level 1 spinner.
	 */
	private void FillPhase() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		Spinner ControlPhase=(Spinner)findViewById(R.id.cmbPhase);
		ControlPhase.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {						
				if (isFirstTime==false)
				{
					try {
						// AddLevel1 must run first so it reads the new phase and refills
						// cmbLevel1. ResetLevels(0) then returns every level spinner to row 0,
						// zeroes all six level IDs and removes the adapters of levels 2 to 6.
						AddLevel1();
						ResetLevels(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		tblLevelPhaseArrayList AL=new tblLevelPhaseArrayList(this);
		try {
			AL.open();
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		AL.querySelectAll(Pid);
		AL.close();
		
		tblLevelPhase placeholder=new tblLevelPhase();
    	placeholder.PhaseID=0;
    	placeholder.PhaseName="Select";
    	AL.add(0, placeholder);
		
		ArrayAdapter<tblLevelPhase> dataAdapter = new ArrayAdapter<tblLevelPhase>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlPhase.setAdapter(dataAdapter);			
	}
	
	/**
	 * Fills cmbBoqSet from the local set rows for the project and the work order in cmbWO; like
	 * FillRaSet, it needs cmbWO to have an adapter. After a load, the local set table holds only
	 * the rows named 'Post Gst', because doInBackground downloads no others.
	 */
	private void FillSet() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		Spinner ControlSet=(Spinner) findViewById(R.id.cmbBoqSet);
		Spinner ControlWO=(Spinner) findViewById(R.id.cmbWO);
		tblBoqWorkOrder objWO=(tblBoqWorkOrder) ControlWO.getSelectedItem();
		int WorkOrderId=objWO.WorkOrderID;
		tblBoqSetArrayList AL=new tblBoqSetArrayList(this);
		try {
			AL.open();
		} catch (SQLException e) {			
			e.printStackTrace();
		}
		AL.querySelectAll(Pid, WorkOrderId);
		AL.close();
		
		tblBoqSet placeholder=new tblBoqSet();
    	placeholder.SetID=0;
    	placeholder.SetName="Select";
    	AL.add(0, placeholder);
		
		ArrayAdapter<tblBoqSet> dataAdapter = new ArrayAdapter<tblBoqSet>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlSet.setAdapter(dataAdapter);			
	}
	
	/**
	 * Fills cmbLevel1 from the project's level 1 rows and installs the same cascade listener as
	 * AddLevel1, but leaves the phase and the QCHelper names unchanged.
	 */
	private void FillLevel1() throws SQLException {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		Spinner ControlLevel1=(Spinner) findViewById(R.id.cmbLevel1);
		ControlLevel1.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel2();
						ResetLevels(1);						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		tblLevel1ArrayList AL=new tblLevel1ArrayList(this);
		try {
			AL.open();
		} catch (SQLException e) {
			e.printStackTrace();				
		}
		AL.querySelectAll(Pid);
		AL.close();
		
		tblLevel1 placeholder=new tblLevel1();
		placeholder.level1ID=0;
		placeholder.level1Name="Select";		
		AL.add(0, placeholder);		
		
		ArrayAdapter<tblLevel1> dataAdapter = new ArrayAdapter<tblLevel1>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel1.setAdapter(dataAdapter);			
	}	
	
	/**
	 * Clears every level below FromLevel: the spinners below go back to row 0, the spinners more
	 * than one level down lose their adapters, and the matching QCHelper IDs drop to 0. For
	 * example, picking a level 3 row runs AddLevel4 and then ResetLevels(3). That sets cmbLevel4
	 * to row 0, zeroes Level4ID through Level6ID and empties cmbLevel5 and cmbLevel6. A FromLevel
	 * outside 0 to 5 changes only the task name.
	 */
	private void ResetLevels(int FromLevel)
	{
		Spinner ControlLevel1=(Spinner)findViewById(R.id.cmbLevel1);
		Spinner ControlLevel2=(Spinner)findViewById(R.id.cmbLevel2);
		Spinner ControlLevel3=(Spinner)findViewById(R.id.cmbLevel3);
		Spinner ControlLevel4=(Spinner)findViewById(R.id.cmbLevel4);
		Spinner ControlLevel5=(Spinner)findViewById(R.id.cmbLevel5);
		Spinner ControlLevel6=(Spinner)findViewById(R.id.cmbLevel6);		

		// QCHelper.TaskSelected must not be null here. Any level change turns a pending task name
		// back into its plain form ("QA_Pending" becomes "QA", "HSE_Pending" becomes "HSE"); other
		// values are left alone.
		if (QCHelper.TaskSelected.equals("QA_Pending")) QCHelper.TaskSelected="QA";
		if (QCHelper.TaskSelected.equals("HSE_Pending")) QCHelper.TaskSelected="HSE";

		if (FromLevel==5)
		{		
			ControlLevel6.setSelection(0);
			QCHelper.Level6ID=0;						
		}
		if (FromLevel==4)
		{
			// cmbLevel5 keeps the adapter AddLevel5 just set and only returns to Select, while
			// level 6 stays empty until a level 5 choice refills it.
			ControlLevel5.setSelection(0);			
			ControlLevel6.setSelection(0);			
			QCHelper.Level6ID=0;			
			QCHelper.Level5ID=0;			
			ControlLevel6.setAdapter(null);
		}
		if (FromLevel==3)
		{
			ControlLevel4.setSelection(0);
			ControlLevel5.setSelection(0);
			ControlLevel6.setSelection(0);			
			QCHelper.Level6ID=0;
			QCHelper.Level5ID=0;
			QCHelper.Level4ID=0;
			ControlLevel5.setAdapter(null);
			ControlLevel6.setAdapter(null);			
		}
		if (FromLevel==2)
		{
			ControlLevel3.setSelection(0);
			ControlLevel4.setSelection(0);
			ControlLevel5.setSelection(0);
			ControlLevel6.setSelection(0);			
			QCHelper.Level6ID=0;
			QCHelper.Level5ID=0;
			QCHelper.Level4ID=0;
			QCHelper.Level3ID=0;					
			ControlLevel4.setAdapter(null);
			ControlLevel5.setAdapter(null);
			ControlLevel6.setAdapter(null);
		}
		if (FromLevel==1)
		{
			ControlLevel2.setSelection(0);
			ControlLevel3.setSelection(0);			
			ControlLevel4.setSelection(0);			
			ControlLevel5.setSelection(0);			
			ControlLevel6.setSelection(0);	
			QCHelper.Level6ID=0;
			QCHelper.Level5ID=0;
			QCHelper.Level4ID=0;
			QCHelper.Level3ID=0;					
			QCHelper.Level2ID=0;			
			ControlLevel3.setAdapter(null);
			ControlLevel4.setAdapter(null);
			ControlLevel5.setAdapter(null);
			ControlLevel6.setAdapter(null);
		}
		if (FromLevel==0)
		{
			// cmbLevel1 keeps the adapter AddLevel1 just built; only the levels below it are
			// emptied.
			ControlLevel1.setSelection(0);
			ControlLevel2.setSelection(0);
			ControlLevel3.setSelection(0);			
			ControlLevel4.setSelection(0);			
			ControlLevel5.setSelection(0);			
			ControlLevel6.setSelection(0);
			
			QCHelper.Level6ID=0;
			QCHelper.Level5ID=0;
			QCHelper.Level4ID=0;
			QCHelper.Level3ID=0;					
			QCHelper.Level2ID=0;
			QCHelper.level1ID=0;
			ControlLevel2.setAdapter(null);
			ControlLevel3.setAdapter(null);
			ControlLevel4.setAdapter(null);
			ControlLevel5.setAdapter(null);
			ControlLevel6.setAdapter(null);	
		}
	}
	
	/**
	 * Re-installs the level 1 listener with a fresh first-time flag, records the chosen phase and
	 * rebuilds cmbLevel1 from the project's tblLevel1 rows.
	 */
	private void AddLevel1()
	{
		
		Spinner ControlLevel1=(Spinner) findViewById(R.id.cmbLevel1);
		ControlLevel1.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel2();
						ResetLevels(1);						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		
		Spinner ControlPhase=(Spinner) findViewById(R.id.cmbPhase);
		tblLevelPhase objPhase=(tblLevelPhase) ControlPhase.getSelectedItem();
		// The Select row gives 0, so QCHelper.PhaseID keeps its previous value while PhaseName is
		// blanked.
		int PhaseID=objPhase.PhaseID;
		// A new phase starts the level chain over, so every level name is blanked before the
		// location is pushed.
		PhaseName="";
		Level1Name="";
		Level2Name="";
		Level3Name="";
		Level4Name="";
		Level5Name="";
		if (PhaseID>0)
		{
			// The name is the selected row's toString(), the same text ArrayAdapter shows in the
			// spinner.
			PhaseName=ControlPhase.getSelectedItem().toString();		
			QCHelper.PhaseID=PhaseID;
		}
		else 
			PhaseName="";
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		tblLevel1ArrayList AL=new tblLevel1ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}
		AL.querySelectAll(Pid);
		AL.close();		
		
		tblLevel1 placeholder=new tblLevel1();
		placeholder.level1ID=0;
		placeholder.level1Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel1> dataAdapter = new ArrayAdapter<tblLevel1>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel1.setAdapter(dataAdapter);
	}	
	
	/**
	 * AddLevel2 to AddLevel5 share one pattern. Each installs the listener for its spinner, reads
	 * the selection one level up, and blanks that level's name and all names below. It stores the
	 * ID (0 for Select), and the name only when the ID is above 0, pushes the location to
	 * QCHelper, and then fills the spinner, behind a Select row, from rows whose parent is that ID.
	 */
	private void AddLevel2()
	{
		Spinner ControlLevel2=(Spinner) findViewById(R.id.cmbLevel2);
		ControlLevel2.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel3();
						ResetLevels(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});			
		Spinner ControlLevel1=(Spinner) findViewById(R.id.cmbLevel1);
		tblLevel1 objLevel1=(tblLevel1) ControlLevel1.getSelectedItem();
		// For the Select row this is 0, and QCHelper.level1ID takes 0 as well.
		int Level1ID=(int)objLevel1.level1ID;
		Level1Name="";
		Level2Name="";
		Level3Name="";
		Level4Name="";
		Level5Name="";
		QCHelper.level1ID=Level1ID;
		if (Level1ID>0) 
		{
			Level1Name=ControlLevel1.getSelectedItem().toString();			
		}
		else
			Level1Name="";
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		tblLevel2ArrayList AL=new tblLevel2ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}
		AL.QueryWithParentID(Level1ID);
		AL.close();
		
		tblLevel2 placeholder=new tblLevel2();
		placeholder.level2ID=0;
		placeholder.level2Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel2> dataAdapter = new ArrayAdapter<tblLevel2>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel2.setAdapter(dataAdapter);
	}
	
	private void AddLevel3()
	{
		Spinner ControlLevel3=(Spinner) findViewById(R.id.cmbLevel3);
		ControlLevel3.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel4();
						ResetLevels(3);						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});			
				
		Spinner ControlLevel2=(Spinner) findViewById(R.id.cmbLevel2);
		tblLevel2 objLevel2=(tblLevel2) ControlLevel2.getSelectedItem();
		int Level2ID=(int)objLevel2.level2ID;
		Level2Name="";
		Level3Name="";
		Level4Name="";
		Level5Name="";
		QCHelper.Level2ID=Level2ID;
		if (Level2ID>0) 
		{
			Level2Name=ControlLevel2.getSelectedItem().toString();			
		}	
		// Level1Name is not reset here, so the name chosen in AddLevel2 carries into this update.
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		
		tblLevel3ArrayList AL=new tblLevel3ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}
		AL.QueryWithParentID(Level2ID);	
		AL.close();
		tblLevel3 placeholder=new tblLevel3();
		placeholder.level3ID=0;
		placeholder.level3Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel3> dataAdapter = new ArrayAdapter<tblLevel3>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel3.setAdapter(dataAdapter);
	}
	
	private void AddLevel4()
	{
		Spinner ControlLevel4=(Spinner) findViewById(R.id.cmbLevel4);
		ControlLevel4.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel5();
						ResetLevels(4);						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});			
				
		Spinner ControlLevel3=(Spinner) findViewById(R.id.cmbLevel3);
		tblLevel3 objLevel3=(tblLevel3) ControlLevel3.getSelectedItem();
		int Level3ID=(int)objLevel3.level3ID;
		Level3Name="";
		Level4Name="";
		Level5Name="";
		QCHelper.Level3ID=Level3ID;
		if (Level3ID>0) 
		{
			Level3Name=ControlLevel3.getSelectedItem().toString();			
		}	
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		tblLevel4ArrayList AL=new tblLevel4ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}
		AL.QueryWithParentID(Level3ID);	
		AL.close();
		tblLevel4 placeholder=new tblLevel4();
		placeholder.level4ID=0;
		placeholder.level4Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel4> dataAdapter = new ArrayAdapter<tblLevel4>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel4.setAdapter(dataAdapter);
	}
	
	private void AddLevel5()
	{
		final Spinner ControlLevel5=(Spinner) findViewById(R.id.cmbLevel5);
		ControlLevel5.setOnItemSelectedListener(new OnItemSelectedListener() {				
			boolean isFirstTime=true;
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {				
				if (isFirstTime==false)
				{
					try {
						AddLevel6();
						ResetLevels(5);						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
				isFirstTime=false;
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});			
				
		Spinner ControlLevel4=(Spinner) findViewById(R.id.cmbLevel4);
		tblLevel4 objLevel4=(tblLevel4) ControlLevel4.getSelectedItem();
		int Level4ID=(int)objLevel4.level4ID;
		Level4Name="";
		Level5Name="";
		QCHelper.Level4ID=Level4ID;
		if (Level4ID>0) 
		{
			Level4Name=ControlLevel4.getSelectedItem().toString();			
		}
		// Names for levels 1 to 3 come from the fields set by earlier AddLevel calls, so the
		// pushed location holds the full chain down to level 4.
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		tblLevel5ArrayList AL=new tblLevel5ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}		
		AL.QueryWithParentID(Level4ID);	
		AL.close();
		tblLevel5 placeholder=new tblLevel5();
		placeholder.level5ID=0;
		placeholder.level5Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel5> dataAdapter = new ArrayAdapter<tblLevel5>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel5.setAdapter(dataAdapter);
	}
	
	/**
	 * Reads the level 5 choice, stores Level5ID and its name, and fills cmbLevel6 from that row's
	 * children behind a Select row. It installs no listener on cmbLevel6, so a level 6 choice
	 * changes no QCHelper field in this activity.
	 */
	private void AddLevel6()
	{
		Spinner ControlLevel6=(Spinner) findViewById(R.id.cmbLevel6);				
		Spinner ControlLevel5=(Spinner) findViewById(R.id.cmbLevel5);
		tblLevel5 objLevel5=(tblLevel5) ControlLevel5.getSelectedItem();
		int Level5ID=(int)objLevel5.level5ID;
		Level5Name="";
		QCHelper.Level5ID=Level5ID;
		if (Level5ID>0) 
		{
			Level5Name=ControlLevel5.getSelectedItem().toString();			
		}
		QCHelper.UpdateSelectedLocationNew(PhaseName, Level1Name, Level2Name, Level3Name, Level4Name, Level5Name);
		
		tblLevel6ArrayList AL=new tblLevel6ArrayList(this);
		try {
			AL.open();		
		} catch (SQLException e) {
			e.printStackTrace();						
		}
		AL.QueryWithParentID(Level5ID);	
		AL.close();
		tblLevel6 placeholder=new tblLevel6();
		placeholder.level6ID=0;
		placeholder.level6Name="Select";		
		AL.add(0, placeholder);
		
		ArrayAdapter<tblLevel6> dataAdapter = new ArrayAdapter<tblLevel6>(this, android.R.layout.simple_spinner_item, AL);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    	
    	ControlLevel6.setAdapter(dataAdapter);
	}
	
	/**
	 * Checks, in order, the work order, RA set, phase and set; it stops at the first missing one
	 * with a toast, then starts the Next download. Section is set to "OnNext" before the checks,
	 * so it stays that way even when a check fails.
	 */
	public void btnNext_click(View v) {	
		Section="OnNext";		
		Spinner ControlWO=(Spinner) findViewById(R.id.cmbWO);
		Spinner ControlRaSet=(Spinner) findViewById(R.id.cmbRaSet);
		Spinner ControlPhase=(Spinner) findViewById(R.id.cmbPhase);
		Spinner ControlSet=(Spinner) findViewById(R.id.cmbBoqSet);
		// The lists are empty when the load could not reach the server, so nothing is chosen yet.
		if (ControlWO.getSelectedItem()==null)
		{
			Toast.makeText(getApplicationContext(), "Please select a Work Order", Toast.LENGTH_SHORT).show();
			return;
		}
		
		tblLevelPhase objPhase=(tblLevelPhase) ControlPhase.getSelectedItem();
		int PhaseID=objPhase.PhaseID;
		tblBoqSet objSet=(tblBoqSet) ControlSet.getSelectedItem();
		SetID=0;
		SetID=objSet.SetID;
		tblBoqWorkOrder objWO=(tblBoqWorkOrder) ControlWO.getSelectedItem();
		tblBoqRaSet objRa=(tblBoqRaSet) ControlRaSet.getSelectedItem();
		WoID=0;
		WoID=objWO.WorkOrderID;
		int RaNo=objRa.RaNo;
		
		
		if (WoID==0)
		{
			Context context = getApplicationContext();
    		CharSequence text = "Please select a Work Order";
    		int duration = Toast.LENGTH_SHORT;
    		Toast.makeText(context, text, duration).show();
    		return;
		} else 
		{
			// The work order ID and type are stored before the later checks, so a failed RA, phase
			// or set check still leaves them in QCHelper.
			QCHelper.WorkOrderID=WoID;
			QCHelper.WorkOrderType=objWO.WoType;			
		}
		if (RaNo==0)
		{
			Context context = getApplicationContext();
    		CharSequence text = "Please select a RA Set";
    		int duration = Toast.LENGTH_SHORT;
    		Toast.makeText(context, text, duration).show();
    		return;
		}  
		else 
			QCHelper.RaNo=RaNo;		
		if (PhaseID!=0) 
		{			
			QCHelper.PhaseID=PhaseID;			
		} else
		{
			Context context = getApplicationContext();
    		CharSequence text = "Please select a Phase";
    		int duration = Toast.LENGTH_SHORT;
    		Toast.makeText(context, text, duration).show();		
    		return;
		}

		if (SetID!=0)
		{
			QCHelper.BoqSetID=SetID;			
		}
		else
		{
			Context context = getApplicationContext();
    		CharSequence text = "Please select a Set";
    		int duration = Toast.LENGTH_SHORT;
    		Toast.makeText(context, text, duration).show();
    		return;
		}
		// The background task reads Section, WoID and SetID, all set above.
		_ProgressDialog.show();
		DownloadData _DownloadData=new DownloadData();
		_DownloadData.execute(true);
	}
	
	/**
	 * Status comes from doInBackground: -1 when the driver or connection fails, 0 when a query or
	 * local write throws, and 1 on success. It runs on the UI thread, so it may touch the
	 * spinners.
	 */
	private void Download_Done(int Status)
	{
		_ProgressDialog.dismiss();
		if (Status==-1)
		{			
			QCHelper.ShowNoInternetMessage(_activity);	
		}
		else if (Status==0)
		{
			QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
		}
		else
		{
			if (Section.equals("OnLoad"))
			{
				try {
					// FillWorkOrder must come first because FillSet and FillRaSet read its
					// selection; an SQLException from any fill stops the ones after it.
					FillWorkOrder();
					FillSet();
					FillRaSet();
					FillPhase();
				} catch (SQLException e) {					
					e.printStackTrace();
				}				
			}
			else
			{
				// After the Next download, the shared tab host switches to its tab at index 1.
				QCHelper.QCTabBarAct.pTabHost.setCurrentTab(1);
			}
		}								
	}
	/**
	 * Runs the central-server download off the UI thread and hands its status to Download_Done.
	 * The Boolean passed to execute is not read.
	 */
	public class DownloadData extends AsyncTask<Boolean,Integer,Integer>
	{
		protected Integer doInBackground(Boolean... Params) {
			// Cleared first so that the flag stays false when the driver or the connection fails.
			QCHelper.IsConnectedToCentralServer=false;
			Connection con=null;
			Statement stmt = null;
			try
			{
				// Any failure while loading the jTDS driver, opening the connection or creating
				// the statement returns -1 before the connected flag is set.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();	
				con = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString()); 
				stmt = con.createStatement ();
	    	}
	    	catch(Exception e1)	    	
	    	{
	    		return -1;
	    	}
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			if (con!=null)
        	{        		
	        	try {
	        		QCHelper.IsConnectedToCentralServer=true;
	        		int Prid=QCHelper.ActiveProject.PID;
	        		if (Section.equals("OnLoad"))
	        		{
	        			String Sql="";
	        			ResultSet rsBoqSet;
		    	    	// Every query reuses one Statement, and under JDBC a new query closes the
		    	    	// previous ResultSet. So each result is written to its local table before
		    	    	// the next query runs, and each table is emptied first so it ends up
		    	    	// holding only the downloaded rows.
		    	    	Sql="Select * from tblBoqSet where PrjID=" + Prid + " And SetName='Post Gst'";
		    	    	rsBoqSet = stmt.executeQuery(Sql);
		    	    	tblBoqSetArrayList AL=new tblBoqSetArrayList(_activity.getApplicationContext());
		    	    	AL.open();
		    	    	AL.deleteAllData();
		    	    	AL.ExportDBDataToSQLite(rsBoqSet);
		    	    	AL.close();
		    	    	
		    	    	ResultSet rsWO;
		    	    	Sql="Select * from tblBoqWorkOrder where PrjID=" + Prid;
		    	    	rsWO = stmt.executeQuery(Sql);
		    	    	tblBoqWorkOrderArrayList AL_WO=new tblBoqWorkOrderArrayList(_activity.getApplicationContext());
		    	    	AL_WO.open();
		    	    	AL_WO.deleteAllData();
		    	    	AL_WO.ExportDBDataToSQLite(rsWO);
		    	    	AL_WO.close();
		    	    	
		    	    	//Update RA Set
		    	    	ResultSet rsRA;
		    	    	// Only RA sets with Status 'Open' are downloaded, so cmbRaSet later lists
		    	    	// only those.
		    	    	Sql="Select * From tblBoqRaSet Where PrjID=" + Prid + " And Status='Open'";
		    	    	rsRA=stmt.executeQuery(Sql);
		    	    	tblBoqRaSetArrayList AL_RA=new tblBoqRaSetArrayList(_activity.getApplicationContext());
		    	    	AL_RA.open();
		    	    	AL_RA.deleteAllData();
		    	    	AL_RA.ExportDBDataToSQLite(rsRA);
		    	    	AL_RA.close();
		    	    	
		    	    	//Update tblBoqUser
		    	    	ResultSet rsUser;
		    	    	// Only users with Access 'Y' are kept in the local user table.
		    	    	Sql="Select * From tblBoqUser Where PrjID=" + Prid + " AND Access='Y'";
		    	    	rsUser=stmt.executeQuery(Sql);
		    	    	tblBoqUserArrayList AL_User=new tblBoqUserArrayList(_activity.getApplicationContext());
		    	    	AL_User.open();
		    	    	AL_User.deleteAllData();
		    	    	AL_User.ExportDBDataToSQLite(rsUser);
		    	    	AL_User.close();
		    	    	
	        		}
	        		else
	        		{
	        			String Sql="";
	        			ResultSet rsBoqMapping;
		    	    	// Limits mappings to active rows of the chosen set whose package belongs
		    	    	// to the chosen work order, using WoID and SetID from btnNext_click.
		    	    	Sql="Select * From tblBoqMapping Where PrjID=" + Prid + " And Active='Y' AND PackageID IN (Select PackageID From tblPackage Where WorkOrderID=" + WoID + ") And SetID=" + SetID;
		    	    	rsBoqMapping = stmt.executeQuery(Sql);
		    	    	tblBoqMappingArrayList AL_BoqMapping=new tblBoqMappingArrayList(_activity.getApplicationContext());
		    	    	AL_BoqMapping.open();
		    	    	AL_BoqMapping.deleteAllData();		    	    	
		    	    	AL_BoqMapping.ExportDBDataToSQLite(rsBoqMapping);
		    	    	AL_BoqMapping.close();
		    	    	
		    	    	ResultSet rsLookup;
		    	    	Sql="Select * From tblBoqSubMileMapping Where PrjID=" + Prid + " AND PackageID IN (Select PackageID From tblPackage Where WorkOrderID=" + WoID + ") And SetID=" + SetID;
		    	    	rsLookup = stmt.executeQuery(Sql);
		    	    	tblBoqSubMileMappingArrayList AL_Lookup=new tblBoqSubMileMappingArrayList(_activity.getApplicationContext());
		    	    	AL_Lookup.open();
		    	    	AL_Lookup.deleteAllData();		    	    	
		    	    	AL_Lookup.ExportDBDataToSQLite(rsLookup);
		    	    	AL_Lookup.close();
	        		}
	     	    } catch (Exception ex) {
	     	    	// The connection is closed here because the return skips the close below; a
	     	    	// close failure is only printed.
	     	    	try {
	     	    		con.close();
	     	    	} catch (SQLException e) {
	     	    		e.printStackTrace();
	     	    	}
	     	    	return 0;
	     	    }        		
        	}
			// On success the connection is closed before returning 1; a close failure is only
			// printed and does not change the status.
			try {
				con.close();
			} catch (SQLException e) {				
				e.printStackTrace();
			}
			return 1;
		}	
		protected void onProgressUpdate(Integer... progress) {
	       
	     }
		 
		 /**
		  * Runs on the UI thread after doInBackground finishes, which lets Download_Done update
		  * views.
		  */
		 protected void onPostExecute(Integer Status) {			
			 Download_Done(Status);
		 }
	}

}
