/*
 * Shows RFI work records as a list of cards, filtered by the status spinner and by the user's
 * role. Each card lets a checker move its record through Agree, Dis-Agree, Approve, Dis-Approve
 * and Partial Approve, and lets any user delete it, take a photo for it or open its photos. Each
 * onResume runs PrepareAndExecute, which queries the records into ptblQaArray, clears the list and
 * starts ExecReportAsync; the task builds one card per record off the UI thread and publishes each
 * to AddSingleRow, then Done hides the loading panel. QCHelper's static fields are shared state:
 * PathFileDbQCop picks the project or master database and is set again before every table access,
 * ActiveUser decides roles, and several fields hand records to other screens. A photo runs
 * TakePhotos, then the camera app, then onActivityResult, which inserts the image row and rewrites
 * the file.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblRFIWorkMain;
import com.garbemex.tables.tblRFIWorkMainArrayList;
import com.garbemex.tables.tblRFIWorkMainAuditTrailArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one pending photo capture, in ptblRFIWorkMain, ivGallery, PictureFile, newImageId
 * and newImageName; a second TakePhotos before the first result returns overwrites all five.
 */
public class QCRFIReportAct extends Activity {
    /**
     * Set to this in onCreate; the background task uses it to reach the application context for
     * the views it creates.
     */
    private Activity _activity;
    /**
     * Replaced on every PrepareAndExecute; its size decides whether a task starts, and the running
     * task iterates it to build the cards.
     */
    private tblRFIWorkMainArrayList ptblQaArray;
    /**
     * The card-building task last started. A reload cancels it so its cards do not join the new list.
     */
    private ExecReportAsync ReportTask;
    LinearLayout LL_Rpt_Details;
    /**
     * A card whose record has this InternalID gets the selected border. onCreate sets it to 0, so
     * only records whose InternalID is 0 are highlighted.
     */
    int InternalID=0;

    /**
     * Full path the camera app writes to, set through GetFileName when a photo is requested and
     * read back by ProcessImage.
     */
    private String PictureFile="";
    /**
     * Gallery icon of the card whose camera was tapped, shown once a photo is saved; it stays null
     * on a recreated screen.
     */
    private ImageView ivGallery;
    /**
     * Record awaiting a photo. After recreation it is a new object that carries only MainID, PrjID
     * and TabID, the three ids that were saved.
     */
    private tblRFIWorkMain ptblRFIWorkMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_qcrfireport);
        _activity =this;
        // The adapter must be attached before onResume, because PrepareAndExecute calls
        // getSelectedItem().toString() and a spinner with no adapter has no selected item.
        AddItemsToStatus();
        TextView lblRptStatus = (TextView)findViewById(R.id.lblRptStatusRFI);
        lblRptStatus.setBackgroundColor(Color.DKGRAY);
        lblRptStatus.setTextColor(Color.WHITE);
        InternalID = 0;
        // A screen recreated while the camera app was open (e.g. a rotation) gets back the photo
        // it was waiting for, so onActivityResult can still record it.
        if (savedInstanceState != null && savedInstanceState.containsKey("PendingPhoto"))
        {
            // The array order matches the one written in onSaveInstanceState: MainID, PrjID,
            // TabID, then newImageId.
            int[] ids = savedInstanceState.getIntArray("PendingPhoto");
            ptblRFIWorkMain = new tblRFIWorkMain();
            ptblRFIWorkMain.MainID = ids[0]; ptblRFIWorkMain.PrjID = ids[1]; ptblRFIWorkMain.TabID = ids[2];
            newImageId = ids[3];
            PictureFile = savedInstanceState.getString("PictureFile");
            newImageName = savedInstanceState.getString("newImageName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved once a record has been chosen for a photo. The field is never set back to
        // null, so every later save writes it again.
        if (ptblRFIWorkMain != null)
        {
            outState.putIntArray("PendingPhoto", new int[]{ptblRFIWorkMain.MainID, ptblRFIWorkMain.PrjID, ptblRFIWorkMain.TabID, newImageId});
            outState.putString("PictureFile", PictureFile);
            outState.putString("newImageName", newImageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Spinner cmbRptStatus = (Spinner)findViewById(R.id.cmbRptStatusRFI);
        // Re-enables the filter each time the screen comes back to the front.
        cmbRptStatus.setEnabled(true);
        // Reloads the list on every return to this screen, for example after a status change on
        // another screen. onActivityResult runs before onResume, so after a photo the cards are
        // also rebuilt, and the gallery icon then reflects PhotoAttached.
        PrepareAndExecute();

    }

    /**
     * Builds a where clause from the status filter, the selected task and the user's role, loads
     * the matching records, clears the old cards and starts a new build task, or shows a toast
     * when nothing matched.
     */
    private void PrepareAndExecute()
    {
        // The RFI records live in the project database. Card building switches the shared path to
        // master for name lookups, so the path is set again here before the query.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop ;
        boolean IsSC = QCHelper.ActiveUser.IsSubContractor();
        boolean IsMaker = QCHelper.ActiveUser.IsMaker();
        String sStatus = "";
        Spinner cmbRptStatus = (Spinner)findViewById(R.id.cmbRptStatusRFI);
        String pstatus = cmbRptStatus.getSelectedItem().toString();
        // "Select" means no filter; any other choice appends a clause, e.g. picking Agree gives "
        // AND Status='Agree'".
        if (pstatus !="Select")
        {
            sStatus =" AND Status='" + pstatus + "'";
        }

        ptblQaArray = new tblRFIWorkMainArrayList(this);
        try{
            ptblQaArray.open();
            String sWhere = "";
            if (QCHelper.TaskSelected.equals("RFI_Pending"))
            {
                // The pending-action task uses the where clause prepared in QCHelper, with the
                // status clause added at its end.
                sWhere = QCHelper.QryWhere +sStatus ;
                ptblQaArray.QueryGetPendingForAction(sWhere);
            }else {
                // Otherwise rows waiting on 'C' or checked by this user are shown. For uid 7 with
                // New selected this gives "(NextActionBy='C' Or ChkdBy=7) AND Status='New'".
                sWhere = "(NextActionBy='" + "C" + "' Or ChkdBy=" + QCHelper.ActiveUser.uid + ")"+ sStatus ;
                if (IsSC || IsMaker)
                {
                    // Subcontractors and makers see only records they raised, e.g. "RaisedBy=7 And
                    // (NextActionBy='C' Or ChkdBy=7) AND Status='New'".
                    sWhere = "RaisedBy=" + QCHelper.ActiveUser.uid + " And " + sWhere ;
                }
                ptblQaArray.QuerySelectAll4SelectedLocation(sWhere);
            }
            ptblQaArray.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Cards are appended to this container; AddSingleRow finds it again by id on each call.
        final LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainRFI);
        // Old cards are removed first, and the task still building them is cancelled, so a reload
        // after a filter change or a delete never shows rows twice.
        if (ReportTask != null) ReportTask.cancel(false);
        LL_Rpt_ListMain.removeAllViews();


        RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelRFI);
        // No task is started for an empty result, so the loading panel is hidden here rather than
        // by Done.
        if (ptblQaArray.size() == 0)
        {
            // A level-1 id above zero means a location is chosen, so an empty result is reported
            // as no records; otherwise the user is asked to pick a location.
            if (QCHelper.level1ID > 0)
            {
                Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Please select a location and try.", Toast.LENGTH_LONG).show();
            }
            loadingPanel.setVisibility(View.GONE);
        }
        else
        {
            // The panel stays visible until onPostExecute calls Done. A cancelled AsyncTask gets
            // onCancelled rather than onPostExecute, so only the newest task hides it.
            loadingPanel.setVisibility(View.VISIBLE);
            (ReportTask = new ExecReportAsync()).execute(true , true , true);
        }
    }

    /**
     * Fills the status filter. Each entry after "Select" is used verbatim as a Status value in the
     * query, so the texts must match the stored values exactly.
     */
    private void AddItemsToStatus() {

        Spinner spinner = (Spinner) findViewById(R.id.cmbRptStatusRFI);
        List<String> list = new ArrayList<String>();
        list.add("Select");
        list.add("New");
        list.add("Agree");
        list.add("Dis-Agree");
        list.add("Approve");
        list.add("Dis-Approve");
        list.add("PartialApprove");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the first callback comes from the initial selection; onResume already loads the list
            boolean isFirstTime = true;
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (!isFirstTime)
                {
                    // Each later choice reloads the list, e.g. choosing Approve queries with " AND
                    // Status='Approve'", though the card builder still leaves out some approved
                    // rows.
                    PrepareAndExecute();
                }
                isFirstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
    }

    /**
     * Builds one card per record in doInBackground and passes each one to the UI thread through
     * publishProgress, so cards appear one at a time while later ones are still being built. The
     * name lookups for each card also run on this background thread.
     */
    public class ExecReportAsync extends AsyncTask<Boolean , LinearLayout, Integer> {

        @Override
        protected Integer doInBackground(Boolean... params) {
          // Role flags are read once per run and then used for every record.
          boolean IsSC = QCHelper.ActiveUser.IsSubContractor();
         boolean IsMaker = QCHelper.ActiveUser.IsMaker();
            // Counts the cards built so far; only the first card has no top margin.
            int i = 0;
            for (tblRFIWorkMain tbl : ptblQaArray)
            {
                // An approved record is left out when the user is a subcontractor or maker, or
                // when it waits on 'C'. For example, an approved record waiting on 'M' is still
                // shown to a checker.
                if (tbl.Status.equals("Approve") && (IsSC || IsMaker || tbl.NextActionBy.equals("C")))
                {
                    // approved records are skipped
                }else {
                    try {
                        // Final so the click listeners below can read the record back from this
                        // card's tag.
                        final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());

                        LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Every card after the first is set 30 px below the one before it.
                        if (i > 0) {
                            p.topMargin = 30;
                        }
                        LL_Rpt_Details.setLayoutParams(p);
                        i = i + 1;
                        LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                        // The record object itself becomes the tag. SetStatus and the note dialogs
                        // change this same object, so the buttons see the new values at once, but
                        // the card's labels keep their old text until the next reload.
                        LL_Rpt_Details.setTag(tbl);
                        LL_Rpt_Details.setPadding(20, 10, 20, 10);
                        LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
                        // Marks the card whose record matches the InternalID field.
                        if (InternalID == tbl.InternalID)
                            LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);

                        LinearLayout LL_Header = new LinearLayout(_activity.getApplicationContext());
                        LinearLayout.LayoutParams ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Header.setLayoutParams(ptLayout);
                        LL_Header.setOrientation(LinearLayout.HORIZONTAL);

                        TextView txtRefNo = new TextView(_activity.getApplicationContext());

                        // The reference, status and date views each get weight 1, so they share
                        // the header width equally.
                        LinearLayout.LayoutParams ptA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        txtRefNo.setLayoutParams(ptA);
                        txtRefNo.setTypeface(txtRefNo.getTypeface(), Typeface.BOLD);
                        txtRefNo.setTextColor(Color.BLUE);
                        TextView txtStatus = new TextView(_activity.getApplicationContext());
                        ptA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

                        txtStatus.setLayoutParams(ptA);

                        // Photo row: the camera icon, then the gallery icon, each 100 px wide.
                        LinearLayout LL_Photos = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Photos.setLayoutParams(ptLayout);
                        LL_Photos.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Photos.setPadding(0, 5, 0, 5);
                        final ImageView ivGallery = new ImageView(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(100,ViewGroup.LayoutParams.MATCH_PARENT);
                        ptLayout.leftMargin=15;
                        ivGallery.setLayoutParams(ptLayout);
                        ivGallery.setImageResource(R.drawable.gallery_icon);
                        ivGallery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tblRFIWorkMain tag = (tblRFIWorkMain) LL_Rpt_Details.getTag();
                                    // Opens the record's photos, or shows a toast when it has
                                    // none.
                                    ShowPhotos(tag);
                                }catch (Exception w) {
                                    w.printStackTrace();
                                }

                            }
                        });
                        ImageView ivCamera = new ImageView(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(100,ViewGroup.LayoutParams.MATCH_PARENT);
                        ptLayout.leftMargin=5;
                        ivCamera.setLayoutParams(ptLayout);
                        ivCamera.setImageResource(R.drawable.camera_rec);
                        ivCamera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tblRFIWorkMain tag = (tblRFIWorkMain) LL_Rpt_Details.getTag();
                                    // The gallery icon is passed along so it can be made visible
                                    // once the photo has been saved.
                                    TakePhotos(tag,ivGallery);
                                }catch (Exception w) {
                                    w.printStackTrace();
                                }

                            }
                        });

                        TextView txtChkdDate = new TextView(_activity.getApplicationContext());

                        ptA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        txtChkdDate.setGravity(Gravity.RIGHT);
                        txtChkdDate.setLayoutParams(ptA);
                        txtChkdDate.setTextSize(12);
                        txtChkdDate.setTextColor(Color.BLACK);
                        // Each information line below is a horizontal row holding one TextView
                        // with weight 1, so the text fills the row's width.
                        LinearLayout LL_Inspection = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Inspection.setLayoutParams(ptLayout);
                        LL_Inspection.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Inspection.setPadding(0, 5, 0, 5);
                        TextView txtInspection = new TextView(_activity.getApplicationContext());
                        txtInspection.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtInspection.setTextColor(Color.BLACK);
                        LinearLayout LL_Maker = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Maker.setLayoutParams(ptLayout);
                        LL_Maker.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Maker.setPadding(0, 5, 0, 5);
                        TextView txtMaker = new TextView(_activity.getApplicationContext());
                        txtMaker.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtMaker.setTextColor(Color.BLACK);
                        LinearLayout LL_LastUpdated = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_LastUpdated.setLayoutParams(ptLayout);
                        LL_LastUpdated.setOrientation(LinearLayout.HORIZONTAL);
                        LL_LastUpdated.setPadding(0, 5, 0, 5);
                        TextView txtLastUpdatedBy = new TextView(_activity.getApplicationContext());
                        txtLastUpdatedBy.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtLastUpdatedBy.setTextColor(Color.BLACK);

                        LinearLayout LL_Contractor = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Contractor.setLayoutParams(ptLayout);
                        LL_Contractor.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Contractor.setPadding(0, 5, 0, 5);
                        TextView txtContractor = new TextView(_activity.getApplicationContext());
                        txtContractor.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtContractor.setTextColor(Color.BLACK);
                        LinearLayout LL_RfiDate = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_RfiDate.setLayoutParams(ptLayout);
                        LL_RfiDate.setOrientation(LinearLayout.HORIZONTAL);
                        LL_RfiDate.setPadding(0, 5, 0, 5);
                        TextView txtRfiDate = new TextView(_activity.getApplicationContext());
                        txtRfiDate.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtRfiDate.setTextColor(Color.BLACK);

                        LinearLayout LL_Notes = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Notes.setLayoutParams(ptLayout);
                        LL_Notes.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Notes.setPadding(0, 5, 0, 5);
                        TextView txtNotes = new TextView(_activity.getApplicationContext());
                        txtNotes.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        txtNotes.setTextColor(Color.BLACK);

                        // Button row with three weighted cells: Delete on the left, Agree or
                        // Approve in the centre, Dis-Agree or Dis-Approve on the right.
                        LinearLayout LL_RowButtons = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_RowButtons.setLayoutParams(ptLayout);
                        LL_RowButtons.setOrientation(LinearLayout.HORIZONTAL);
                        LL_RowButtons.setPadding(0, 5, 0, 10);

                        LinearLayout LL_Delete = new LinearLayout(_activity.getApplicationContext());
                        ptA = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        LL_Delete.setLayoutParams(ptA);
                        LL_Delete.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Delete.setGravity(Gravity.LEFT);

                        // Created ahead of the Delete button so its listener can restyle them
                        // after a Partial Approve.
                        final Button btnAgree = new Button(_activity.getApplicationContext());
                        final Button btnDis = new Button(_activity.getApplicationContext());

                        final Button btnDelete = new Button(_activity.getApplicationContext());
                        btnDelete.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        btnDelete.setBackgroundResource(R.drawable.button_brown);
                        btnDelete.setTextColor(Color.parseColor("#833524"));
                        btnDelete.setText("Delete");
                        btnDelete.setTextSize(12);
                        btnDelete.setMinHeight(0);
                        btnDelete.setMinimumHeight(0);
                        btnDelete.setMinWidth(0);
                        btnDelete.setMinimumWidth(0);
                        btnDelete.setPadding(30, 20, 30, 20);
                        // Removing the transformation method shows the label in the case written,
                        // rather than the capitals a button theme may apply.
                        btnDelete.setTransformationMethod(null);

                        // Delete is offered for records not yet modified; otherwise the same button
                        // may serve as "Partial Approve" for a checker on an agreed record
                        if (tbl.NewRec.equals("N") &&  tbl.Modified.equals("N") || tbl.NewRec.equals("") && tbl.Modified.equals("")) {
                            btnDelete.setVisibility(View.GONE);
                            if (!QCHelper.ActiveUser.IsSubContractor() && tbl.Status.equals("Agree")) {
                                btnDelete.setText("Partial Approve");
                                btnDelete.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Any other flag pair, e.g. NewRec "Y" with Modified "N", shows Delete
                            // unless Modified is exactly "Yes".
                            if (!tbl.Modified.equals("Yes")) {
                                btnDelete.setText("Delete");
                                btnDelete.setVisibility(View.VISIBLE);
                            } else {
                                btnDelete.setVisibility(View.GONE);
                                if (!QCHelper.ActiveUser.IsSubContractor() && tbl.Status.equals("Agree")) {
                                    btnDelete.setText("Partial Approve");
                                    btnDelete.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        // The same button serves two roles, so the listener decides by the label
                        // it currently shows.
                        View.OnClickListener listenerDelete = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tblRFIWorkMain tag = (tblRFIWorkMain) LL_Rpt_Details.getTag();
                                    if (btnDelete.getText().equals("Partial Approve"))
                                    {
                                        // Partial Approve, Approve and Dis-Approve all require a
                                        // photo for the record first; Agree and Dis-Agree do not.
                                        if (CheckIfPhotoTaken(tag))
                                        {
                                            SetStatus(tag, "PartialApprove", btnDelete);
                                            btnDis.setBackgroundResource(R.drawable.button_grey);
                                            btnAgree.setBackgroundResource(R.drawable.button_grey);
                                            btnDis.setTextColor(Color.BLACK);
                                            btnAgree.setTextColor(Color.BLACK);
                                        }else
                                        {
                                            Toast.makeText(getApplicationContext(), "Please take a Photo." , Toast.LENGTH_SHORT).show();
                                        }

                                    }else
                                    {
                                        // Deletion asks for confirmation before anything is
                                        // removed.
                                        ConfirmDelete((tblRFIWorkMain) LL_Rpt_Details.getTag());
                                    }
                                }catch (Exception w) {
                                    w.printStackTrace();
                                }

                            }
                        };
                        btnDelete.setOnClickListener(listenerDelete);

                        LinearLayout LL_RowButtonsSub2 = new LinearLayout(_activity.getApplicationContext());
                        LL_RowButtonsSub2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        LL_RowButtonsSub2.setOrientation(LinearLayout.HORIZONTAL);
                        LL_RowButtonsSub2.setGravity(Gravity.CENTER);
                        btnAgree.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        btnAgree.setBackgroundResource(R.drawable.button_blue);
                        btnAgree.setTextColor(Color.parseColor("#4067B6"));

                        // Subcontractors never get this button. For other users, status New shows
                        // "Agree", Agree shows "Approve", and every other status hides it.
                        if (QCHelper.ActiveUser.IsSubContractor()) {
                            btnAgree.setVisibility(View.GONE);
                        } else
                        {
                            btnAgree.setVisibility(View.VISIBLE);
                            if (tbl.Status.equals("New")) {
                                btnAgree.setText("Agree");
                            } else if (tbl.Status.equals("Agree")) {
                                btnAgree.setText("Approve");
                            }
                            else
                            {
                                btnAgree.setVisibility(View.GONE);
                            }
                        }
                        btnAgree.setTextSize(12);
                        btnAgree.setMinHeight(0);
                        btnAgree.setMinimumHeight(0);
                        btnAgree.setMinWidth(0);
                        btnAgree.setMinimumWidth(0);
                        btnAgree.setPadding(50, 20, 50, 20);
                        btnAgree.setTransformationMethod(null);


                        View.OnClickListener listenerAgree = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tblRFIWorkMain tag = (tblRFIWorkMain) LL_Rpt_Details.getTag();
                                    // The label chooses the action. On a New record it reads
                                    // "Agree", which is stored at once with no dialog; "Approve"
                                    // needs a photo and then an approval note.
                                    if (btnAgree.getText().equals("Approve")) {
                                        if (CheckIfPhotoTaken(tag))
                                        {
                                            SetStatus(tag, "Approve", btnAgree);
                                            // The opposite button goes grey so the pair shows
                                            // which choice was taken.
                                            btnDis.setBackgroundResource(R.drawable.button_grey);
                                            btnDis.setTextColor(Color.BLACK);
                                        }else
                                        {
                                            Toast.makeText(getApplicationContext(), "Please take a Photo." , Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        SetStatus(tag, "Agree", btnAgree);
                                        btnDis.setBackgroundResource(R.drawable.button_grey);
                                        btnDis.setTextColor(Color.BLACK);

                                    }
                                }catch (Exception w) {
                                    w.printStackTrace();
                                }

                            }
                        };
                        btnAgree.setOnClickListener(listenerAgree);

                        LinearLayout LL_RowButtonsSub = new LinearLayout(_activity.getApplicationContext());
                        LL_RowButtonsSub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        LL_RowButtonsSub.setOrientation(LinearLayout.HORIZONTAL);
                        LL_RowButtonsSub.setGravity(Gravity.RIGHT);
                        btnDis.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        btnDis.setBackgroundResource(R.drawable.button_grey);
                        btnDis.setTextColor(Color.BLACK);
                        // Mirrors the Agree button: hidden for subcontractors; New gives
                        // "Dis-Agree", Agree gives "Dis-Approve", any other status hides it.
                        if (QCHelper.ActiveUser.IsSubContractor()) {
                            btnDis.setVisibility(View.GONE);
                        } else
                        {
                            btnDis.setVisibility(View.VISIBLE);
                            if (tbl.Status.equals("New")) {
                                btnDis.setText("Dis-Agree");
                            } else if (tbl.Status.equals("Agree")) {
                                btnDis.setText("Dis-Approve");
                            }
                            else
                            {
                                btnDis.setVisibility(View.GONE);
                            }
                        }
                        btnDis.setTextSize(12);
                        btnDis.setMinHeight(0);
                        btnDis.setMinimumHeight(0);
                        btnDis.setMinWidth(0);
                        btnDis.setMinimumWidth(0);
                        btnDis.setPadding(50, 20, 50, 20);
                        btnDis.setTransformationMethod(null);

                        View.OnClickListener listenerDis = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    tblRFIWorkMain tag = (tblRFIWorkMain) LL_Rpt_Details.getTag();

                                    // Dis-Approve needs a photo before its notes dialog opens;
                                    // Dis-Agree opens a comment dialog with no photo check.
                                    if (btnDis.getText().equals("Dis-Approve"))
                                    {
                                        if (CheckIfPhotoTaken(tag))
                                        {
                                            SetStatus(tag, "Dis-Approve", btnDis);
                                            // Puts the Agree button back to its unselected blue
                                            // look.
                                            btnAgree.setBackgroundResource(R.drawable.button_blue);
                                            btnAgree.setTextColor(Color.parseColor("#4067B6"));
                                        }else
                                        {
                                            Toast.makeText(getApplicationContext(), "Please take a Photo." , Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    else
                                    {
                                        SetStatus(tag, "Dis-Agree", btnDis);
                                        btnAgree.setBackgroundResource(R.drawable.button_blue);
                                        btnAgree.setTextColor(Color.parseColor("#4067B6"));

                                    }

                                }catch (Exception w) {
                                    try {
                                        w.printStackTrace();
                                    }catch (Exception s) {
                                        s.printStackTrace();
                                    }
                                }
                            }

                        };
                        btnDis.setOnClickListener(listenerDis);
                        LinearLayout LL_Location = new LinearLayout(_activity.getApplicationContext());
                        ptLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LL_Location.setLayoutParams(ptLayout);
                        LL_Location.setOrientation(LinearLayout.HORIZONTAL);
                        LL_Location.setPadding(0, 5, 0, 5);
                        TextView txtLocation = new TextView(_activity.getApplicationContext());
                        txtLocation.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                        txtLocation.setTextSize(11);
                        txtLocation.setTextColor(Color.BLACK);
                        // Reference shown as TabID/MainID, e.g. TabID 3 and MainID 45 give "3/45".
                        txtRefNo.setText(String.valueOf(tbl.TabID) + "/" + String.valueOf(tbl.MainID));
                        txtStatus.setText(tbl.Status);
                        // Approve is green, New blue, both rejections magenta, and anything else
                        // black, including Agree and PartialApprove.
                        if (tbl.Status.equals("Approve"))
                            txtStatus.setTextColor(Color.GREEN);
                        else if (tbl.Status.equals("New"))
                            txtStatus.setTextColor(Color.BLUE);
                        else if (tbl.Status.equals("Dis-Agree") || tbl.Status.equals("Dis-Approve"))
                            txtStatus.setTextColor(Color.MAGENTA);
                        else
                            txtStatus.setTextColor(Color.BLACK);
                        txtChkdDate.setText(tbl.ChkdDate);
                        // This lookup moves the shared path to master; MakeLocation below sets it
                        // back to project before its own queries.
                        txtInspection.setText(FormInspectionDetails(tbl.GroupID));

                        // The same user lookup serves both the checker and the raiser. It returns
                        // an empty string when no user is found, leaving just the label text.
                        txtLastUpdatedBy.setText("Last updated by: " + FindLastUpdatedBy(tbl.ChkdBy));
                        txtContractor.setText("Contractor : " + FindContractorName(tbl.Contractor));
                        txtMaker.setText("Maker: " + FindLastUpdatedBy(tbl.RaisedBy));
                        txtRfiDate.setText("RFI Date&Time: " + tbl.ExpDate);
                        // A partial approval shows both note fields, the approval note from Notes
                        // and the rejection note from DisApproveNotes, joined by " / ".
                        if (tbl.Status.equals("Dis-Approve"))
                            txtNotes.setText("Dis-Approve Notes: " + tbl.DisApproveNotes);
                        else if (tbl.Status.equals("PartialApprove"))
                            txtNotes.setText("Approve / Dis-Approve  Notes: " + tbl.Notes + " / " + tbl.DisApproveNotes);
                        else {
                            txtNotes.setText("Notes: " + tbl.Notes);
                        }
                        // The level names joined by "->", then "=>" and the record's Location1
                        // text.
                        txtLocation.setText(MakeLocation(tbl.Level1ID, tbl.Level2ID, tbl.Level3ID, tbl.Level4ID, tbl.Level5ID, tbl.Level6ID) + "=>" + tbl.Location1);
                        // Rows are added in display order; the Maker row only appears once the
                        // record has left status New.
                        LL_Rpt_Details.addView(LL_Header);
                        LL_Rpt_Details.addView(LL_Inspection);
                        LL_Rpt_Details.addView(LL_Photos);
                        LL_Rpt_Details.addView(LL_LastUpdated);
                        LL_Rpt_Details.addView(LL_Contractor);
                        if (!tbl.Status.equals("New"))
                        {
                            LL_Rpt_Details.addView(LL_Maker);
                        }
                        LL_Rpt_Details.addView(LL_RfiDate);
                        LL_Rpt_Details.addView(LL_Notes);
                        LL_Rpt_Details.addView(LL_Location);
                        LL_Rpt_Details.addView(LL_RowButtons);
                        LL_Header.addView(txtRefNo);
                        LL_Header.addView(txtStatus);
                        LL_Header.addView(txtChkdDate);
                        LL_Inspection.addView(txtInspection);
                        // The gallery icon stays hidden until the record has at least one photo
                        // row.
                        if (!PhotoAttached(tbl))
                            ivGallery.setVisibility(View.GONE);
                        LL_LastUpdated.addView(txtLastUpdatedBy);
                        LL_Contractor.addView(txtContractor);
                        if (!tbl.Status.equals("New"))
                        {
                            LL_Maker.addView(txtMaker);
                        }
                        LL_RfiDate.addView(txtRfiDate);
                        LL_Notes.addView(txtNotes);
                        LL_Photos.addView(ivCamera);
                        LL_Photos.addView(ivGallery);
                        LL_RowButtons.addView(LL_Delete);
                        LL_RowButtons.addView(LL_RowButtonsSub2);
                        LL_RowButtons.addView(LL_RowButtonsSub);
                        if ((IsSC || IsMaker) && !tbl.Status.equals("Closed") && !tbl.NextActionBy.equals("C") && tbl.Status.equals("New"))
                        {
                        }
                        LL_Delete.addView(btnDelete);
                        LL_RowButtonsSub2.addView(btnAgree);
                        LL_RowButtonsSub.addView(btnDis);
                        LL_Location.addView(txtLocation);
                        // Hands the finished card to onProgressUpdate on the UI thread; views are
                        // attached only there.
                        publishProgress(LL_Rpt_Details);

                    } catch (Exception w) {
                        // A failure on one record is shown as a toast on the UI thread, and the
                        // loop goes on to the next record.
                        String errorMessage =w.getMessage() ;
                        runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show(); } });
                    }

                }
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(LinearLayout... wDetails) {
            // Runs on the UI thread, so the card can be attached to the on-screen list here. A
            // cancelled task's cards belong to a list that has since been cleared.
            if (!isCancelled()) AddSingleRow(wDetails[0]);

        }

        @Override
        protected void onPostExecute(final Integer flgSuccess){
            Done();
        }

    }

    /**
     * Hides the loading panel once the last card has been published.
     */
    private void Done()
    {
        try
        {

            RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelRFI);
            loadingPanel.setVisibility(View.GONE);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends at the end, so cards keep the order of ptblQaArray.
     */
    private void AddSingleRow(LinearLayout LL) {
        try {
            LinearLayout LL_Rpt_ListMain = (LinearLayout) findViewById(R.id.LL_Rpt_ListMainRFI);
            LL_Rpt_ListMain.addView(LL);
        }catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the name of each level whose id is above zero in its own table and joins them with
     * "->". Example: ids 5, 0, 9, 0, 0, 0 give name1 + "->" + name3, with level 2 skipped. When
     * level 1 is zero the result starts with "->". A level whose query throws SQLException adds
     * nothing.
     */
    private String MakeLocation(long level1ID ,long level2ID, long level3ID ,long level4ID ,long  level5ID ,long  level6ID )
    {
        String sOut ="";
        // Location tables are read from the project database, and the inspection lookup before
        // this call left the path on master.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String sWhere = "";
        if (level1ID > 0)
        {
            sWhere = " Level1ID=" + level1ID;
            tblLevel1ArrayList ptbl = new tblLevel1ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + ptbl.GetLevelName(sWhere);

                ptbl.close();
            }catch (SQLException e){
            }
        }
        if (level2ID >0)
        {
            sWhere = " Level2ID=" + level2ID;
            tblLevel2ArrayList ptbl = new tblLevel2ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + "->" + ptbl.GetLevelName(sWhere);
                ptbl.close();
            }catch (SQLException e){
            }
        }
        if (level3ID >0)
        {
            sWhere = " Level3ID=" + level3ID;
            tblLevel3ArrayList ptbl = new tblLevel3ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + "->" + ptbl.GetLevelName(sWhere);
                ptbl.close();
            }catch (SQLException e){
            }
        }
        if (level4ID >0)
        {
            sWhere = " Level4ID=" + level4ID;
            tblLevel4ArrayList ptbl = new tblLevel4ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + "->" + ptbl.GetLevelName(sWhere);
                ptbl.close();
            }catch (SQLException e){
            }
        }
        if (level5ID >0)
        {
            sWhere = " Level5ID=" + level5ID;
            tblLevel5ArrayList ptbl = new tblLevel5ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + "->" + ptbl.GetLevelName(sWhere);
                ptbl.close();
            }catch (SQLException e){
            }
        }
        if (level6ID >0)
        {
            sWhere = " Level6ID=" + level6ID;
            tblLevel6ArrayList ptbl = new tblLevel6ArrayList(this);
            try
            {
                ptbl.open();
                sOut = sOut + "->" + ptbl.GetLevelName(sWhere);
                ptbl.close();
            }catch (SQLException e){
            }
        }
        return sOut;
    }


    /**
     * Returns true when GetNewRecordsAreYes leaves at least one row in the image list for this
     * record. A database error returns false, which blocks the approval actions behind it.
     */
    protected boolean CheckIfPhotoTaken(tblRFIWorkMain tbl)
    {
        boolean bOut = false;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblPivotRfiImageArrayList ptblPivotRfiImage = new tblPivotRfiImageArrayList(this);
            ptblPivotRfiImage.open();
            ptblPivotRfiImage.GetNewRecordsAreYes(tbl);
            ptblPivotRfiImage.close();
            if (ptblPivotRfiImage.size() > 0)
            {
                bOut=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();                    }
        return bOut;
    }
    /**
     * Agree is written here at once. The other statuses open a notes dialog and return, and their
     * write happens later in SetNotes after OK.
     */
    private void SetStatus(tblRFIWorkMain tbl , String Status,Button btn )
    {
        // Stamped on the in-memory record before any branch, so the dialog paths carry the new
        // checker and time into SetNotes's update.
        tbl.ChkdBy=(int)QCHelper.ActiveUser.uid;
        tbl.ChkdDate=QCHelper.GetCurrentDateTime();
        if (Status.equals("Agree"))
        {
            tbl.Modified="Yes";
            tbl.Status="Agree";
            // Each status change moves Cycle up by one, e.g. 2 becomes 3.
            tbl.Cycle=(tbl.Cycle)+1;
            tbl.AgreedBy=(int)QCHelper.ActiveUser.uid;
            tbl.AgreedOn=QCHelper.GetCurrentDateTime();
        }
        else if (Status.equals("Dis-Agree"))
        {
            GetNotes(tbl , btn);
            return;
        }
        else if (Status.equals("Approve"))
        {
            GetApproveNotes(tbl , btn);
            return;
        }
        else if (Status.equals("PartialApprove"))
        {
            GetPartialApproveNotes(tbl , btn);
            return;
        }
        else if (Status.equals("Dis-Approve"))
        {
            GetDisApproveNotes(tbl , btn);
            return;
        }

        // Only the Agree path reaches this point; the dialog paths returned above.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblRFIWorkMainArrayList ptbl = new tblRFIWorkMainArrayList(this);
            ptbl.open();
            ptbl.UpdateRFIWorkMain(tbl);
            ptbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Marks the chosen button with the set style.
        btn.setBackgroundResource(R.drawable.button_set);
        btn.setTextColor(Color.WHITE);

    }

    /**
     * The dialog cannot be closed by back or an outside tap. OK with empty text closes it and
     * leaves the record unchanged.
     */
    private void GetNotes(final tblRFIWorkMain ptbl ,final Button btn)
    {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Dis-Agree Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter Comment");
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    String value = input.getText().toString();
                    if (value.length() > 0) {
                        // A Dis-Agree comment goes into Notes, and the record's agreement fields
                        // record who answered and when.
                        ptbl.Status = "Dis-Agree";
                        ptbl.Notes = value;
                        ptbl.Modified = "Yes";
                        ptbl.Cycle=(ptbl.Cycle)+1;
                        ptbl.AgreedBy=(int)QCHelper.ActiveUser.uid;
                        ptbl.AgreedOn=QCHelper.GetCurrentDateTime();
                        SetNotes(ptbl , btn);

                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same flow as GetNotes, but the text goes into DisApproveNotes; Notes and the agreement
     * fields are left as they were.
     */
    private void GetDisApproveNotes(final tblRFIWorkMain ptbl ,final Button btn)
    {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Dis-Approval Comments");
            final EditText input = new EditText(this);
            input.setHint("Enter Dis-Approve Notes");
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    String value = input.getText().toString();
                    if (value.length() > 0) {
                        ptbl.Status = "Dis-Approve";
                        ptbl.DisApproveNotes = value;
                        ptbl.Modified = "Yes";
                        ptbl.Cycle=(ptbl.Cycle) + 1;
                        SetNotes(ptbl , btn);
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The approval note is stored in Notes, the same field a Dis-Agree comment uses.
     */
    private void GetApproveNotes(final tblRFIWorkMain ptbl,final Button btn)
    {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Approval Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter Approved Notes");
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    if (value.length() > 0) {
                        ptbl.Status = "Approve";
                        ptbl.Notes= value;
                        ptbl.Modified = "Yes";
                        ptbl.Cycle=(ptbl.Cycle) + 1;
                        SetNotes(ptbl , btn);
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Partial approval needs two notes in sequence: OK here puts the text in Notes and opens the
     * rejection dialog. Only OK on the second dialog sets the status and writes the record; Notes
     * is already changed on the in-memory object before that.
     */
    private void GetPartialApproveNotes(final tblRFIWorkMain ptbl,final Button btn)
    {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Approval Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter Approved Notes");
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    if (value.length() > 0) {
                        ptbl.Notes= value;
                        GetPartialDisApproveNotes(ptbl ,btn);
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetPartialDisApproveNotes(final tblRFIWorkMain ptbl,final Button btn)
    {
        try {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Dis-Approval Comment");
            final EditText input = new EditText(this);
            input.setHint("Enter Dis-Approved Notes");
            alert.setView(input);
            alert.setCancelable(false);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    if (value.length() > 0) {
                        ptbl.Status = "PartialApprove";
                        ptbl.DisApproveNotes= value;
                        ptbl.Modified = "Yes";
                        // Only the partial approval path sets CloseDate.
                        ptbl.CloseDate = QCHelper.GetCurrentDateTime();
                        ptbl.Cycle=(ptbl.Cycle) + 1;
                        SetNotes(ptbl , btn);
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole record, as changed by a dialog, to the project database and marks the
     * button that started it.
     */
    private void SetNotes(tblRFIWorkMain ptbl , Button btn)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblRFIWorkMainArrayList ptblArray = new tblRFIWorkMainArrayList(this);
            ptblArray.open();
            ptblArray.UpdateRFIWorkMain(ptbl);
            ptblArray.close();
        } catch (SQLException e) {
            e.printStackTrace();                    }

        // Sets a solid colour in place of the button_set drawable that SetStatus uses on the Agree
        // path.
        btn.setBackgroundColor(Color.parseColor("#0D4D42"));

    }


    /**
     * Returns "FirstName LastName" of the user with this id from the master database, or an empty
     * string when none is found; if several rows come back, the last one wins. The shared path is
     * left on master.
     */
    private String FindLastUpdatedBy(int hUserid)
    {
        String sOut = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop ;
        tblUsersArrayList ptblarray = new tblUsersArrayList(this);
        try {
            ptblarray.open();
            ptblarray.GetUserDetails(hUserid);
            ptblarray.close();
            for(tblUsers ptuser : ptblarray) {
                sOut = ptuser.FirstName + " " + ptuser.LastName ;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sOut;
    }


    /**
     * Returns the company code for this id from the master database, or an empty string when none
     * is found; the last row wins and the path is left on master.
     */
    private String FindContractorName(int contractorID)
    {
        String sOut = "";
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop ;
        tblCompanyArrayList ptblarray = new tblCompanyArrayList(this);
        try {
            ptblarray.open();
            ptblarray.GetCompanyDetails(contractorID);
            ptblarray.close();
            for(tblCompany ptcomp : ptblarray) {
                sOut = ptcomp.compCode ;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sOut;
    }


    /**
     * True when the record has at least one photo in the project database. A database error
     * returns false, which hides the gallery icon.
     */
    private boolean PhotoAttached(tblRFIWorkMain ptblRFIWorkMain)
    {
        boolean bOut = false;
        List<String> alPhotosList = null;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblPivotRfiImageArrayList ptblPivotFileImage = new tblPivotRfiImageArrayList(this);
            ptblPivotFileImage.open();
            alPhotosList = ptblPivotFileImage.queryGetPhotosList(ptblRFIWorkMain);
            ptblPivotFileImage.close();
            if (alPhotosList.size() > 0)
            {
                bOut = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bOut;
    }

    /**
     * Labels a confirm button from the record's state; the first matching case wins. For
     * subcontractors and makers: Closed hides it, waiting on 'C' shows a disabled "Syncd",
     * Confirmed "Yes" shows "Queued". For other users: waiting on 'M' shows a disabled "Syncd",
     * Confirmed "Yes" shows "Queued".
     */
    private void SetConfirmButton(Button btn , tblRFIWorkMain tblRFIMain)
    {

         boolean IsSC = QCHelper.ActiveUser.IsSubContractor();
         boolean IsMaker = QCHelper.ActiveUser.IsMaker();
        try{
             if (IsSC || IsMaker)
            {
                if (tblRFIMain.Status.equals("Closed"))
                {
                    btn.setVisibility(View.GONE);
                }
                else if (tblRFIMain.NextActionBy.equals("C"))
                {
                    btn.setText("Syncd");
                    btn.setEnabled(false);
                }
                else if (tblRFIMain.Confirmed.equals("Yes"))
                {
                    btn.setText("Queued");
                }
            }
            else
            {
                if (tblRFIMain.NextActionBy.equals("M"))
                {
                    btn.setText("Syncd");
                    btn.setEnabled(false);
                }
                else if  (tblRFIMain.Confirmed.equals("Yes"))
                {
                    btn.setText("Queued");
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads from the master database, as the user and company lookups do. Callers that need the
     * project database must set the path again, as each helper in this class does.
     */
    private String FormInspectionDetails(int GroupID)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop ;
        tblChkListGroupArrayList ptblModuleArray =  new tblChkListGroupArrayList(this);
        try {
            ptblModuleArray.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Looks up the checklist group by id and returns its GroupName for the card's inspection
        // line.
        tblChkListGroup tblGroup = ptblModuleArray.GetSingleRec(GroupID);
        ptblModuleArray.close();
        return tblGroup.GroupName ;
    }

    /**
     * The audit screen reads the record from QCHelper.tblRfiMain, since the Intent carries no
     * extras; it opens only when at least one audit row exists.
     */
    private void ShowAuditTrail(tblRFIWorkMain tblRfiMain)
    {
        if (IsAuditFound(tblRfiMain))
        {
            QCHelper.tblRfiMain = tblRfiMain;
            Intent i = new Intent(this, QCRFIAuditMainAct.class);
            startActivity(i);
        }else
        {
            Toast.makeText(this, "No Inspection Trail found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the record to the confirm screen through the static QCHelper.tblQaMain.
     */
    private void ShowConfirm(tblQaWorkMain tblQaMain)
    {
        QCHelper.tblQaMain = tblQaMain;
        Intent i = new Intent(this, QCConfirmAct.class);
        startActivity(i);
    }

    /**
     * True when the project database holds at least one audit-trail row for this record; false on
     * a database error.
     */
    private boolean IsAuditFound(tblRFIWorkMain ptblRfiMain) {
        boolean bOut = false;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop ;
        tblRFIWorkMainAuditTrailArrayList ptblArray = new tblRFIWorkMainAuditTrailArrayList(this);
        try {
            ptblArray.open();
            ptblArray.GetAuditTrails(ptblRfiMain);
            ptblArray.close();
            if (ptblArray.size()>0)
               bOut =true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return bOut ;

    }

    /**
     * A public method taking a View is the form Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void btnGoHome_click(View v){
        this.finish();
    }


    private void ConfirmDelete(final tblRFIWorkMain tbl)
    {
        try {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setMessage("Are you sure you want to delete?");
            dlgAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Runs only on Yes; No cancels the dialog and nothing is deleted.
                    DeleteChkList(tbl);
                }
            });
            dlgAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            dlgAlert.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void DeleteChkList(tblRFIWorkMain tbl)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // Deletes by the record's three key ids, e.g. "MainID=45 And PrjID=2 And TabID=3".
        String sWhere = "MainID=" + tbl.MainID + " And PrjID=" + tbl.PrjID + " And TabID=" + tbl.TabID;
        try {
            tblRFIWorkMainArrayList ptblRFIWorkMainArray = new tblRFIWorkMainArrayList(this);
            ptblRFIWorkMainArray.open();
            ptblRFIWorkMainArray.DeleteRecs(sWhere);
            ptblRFIWorkMainArray.close();
            // Rebuilding the list removes the deleted card; after a database error the list is
            // left as it was.
            PrepareAndExecute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the photo names to QCImagesAct through QCHelper.PhotosListToShow and the record
     * through QCHelper.tblRfiMain. The list is stored even when empty, but the screen opens only
     * when it has entries.
     */
    private void ShowPhotos(tblRFIWorkMain tblRfiMain)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop ;
        List<String> photosList = null;
        try {
            tblPivotRfiImageArrayList ptblPivotRfiImageArray = new tblPivotRfiImageArrayList(this);
            ptblPivotRfiImageArray.open();
            photosList = ptblPivotRfiImageArray.queryGetPhotosList(tblRfiMain);
            ptblPivotRfiImageArray.close();
            QCHelper.PhotosListToShow = photosList;
            if (QCHelper.PhotosListToShow.size() > 0) {
                QCHelper.tblRfiMain = tblRfiMain;
                Intent i = new Intent(this, QCImagesAct.class);
                startActivity(i);
            } else{
                Toast.makeText(getApplicationContext(),"No Photo found.", Toast.LENGTH_LONG).show();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void TakePhotos(tblRFIWorkMain ptblRFIWorkMain, ImageView ivGallery) {
        this.ivGallery = ivGallery ;
        // ptblRFIWorkMain must be set before GetFileName, which builds the image id and name from
        // it.
        this.ptblRFIWorkMain = ptblRFIWorkMain;
        QCHelper.InternalID = ptblRFIWorkMain.InternalID;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        PictureFile = GetFileName();

        // With EXTRA_OUTPUT the camera app writes the full photo to this file through a
        // FileProvider URI, and the result Intent may carry no image, so onActivityResult works
        // from PictureFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.garbemex.qcop.vl.provider", new File(PictureFile)));

        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Matched in onActivityResult to tell this capture's result apart from others.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Id and name reserved for the photo being taken; saved across recreation with the record's
     * ids.
     */
    private int newImageId = 0;
    private String newImageName = "";

    /**
     * Reserves the next image id for the pending record and returns PathPhotosOfProject, a
     * separator, then the image name. On a database error newImageId keeps its previous value.
     */
    private String GetFileName() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop ;
        try {
            newImageId = QCHelper.GetNextImageId(this, ptblRFIWorkMain);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        newImageName = QCHelper.GetImageName(ptblRFIWorkMain, newImageId);

        return QCHelper.PathPhotosOfProject + File.separator + newImageName;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // With RESULT_OK the photo is already in PictureFile, so its row is inserted first and
            // the file is rewritten after.
            if (resultCode == RESULT_OK) {
                try {
                    InsertImageToTable();
                    ProcessImage();
                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
                    // A failure in either step is only logged, so the toast and icon update are
                    // skipped.
                    if (ivGallery != null) ivGallery.setVisibility(View.VISIBLE);   // a recreated screen rebuilds its cards instead
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Cancel and failure save nothing; the pending fields stay until the next capture
                // replaces them.
                Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Records the new image's id and name against the pending record in the project database.
     */
    private void InsertImageToTable() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblPivotRfiImageArrayList ptblPivotRfiImage = new tblPivotRfiImageArrayList(this);
            ptblPivotRfiImage.open();
            ptblPivotRfiImage.insertNewImageDataToSQLite(ptblRFIWorkMain, 0, newImageId, newImageName);
            ptblPivotRfiImage.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // scales the captured photo down and stamps it with its name, time and user role
    private void ProcessImage() {
        // Every stored photo comes out at exactly 480x360.
        int w= 480;
        int h=360;
        try {
            BitmapFactory.Options options=new BitmapFactory.Options();
            // The photo is decoded at a reduced size that still covers 480x360, e.g. a 4000x3000
            // photo at 500x375, so a full-size decode does not run out of memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PictureFile, options);
            // A photo smaller than the target in either direction, e.g. 320x240, gives 0 and is
            // clamped to 1, so it is decoded at full size.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / w, options.outHeight / h));
            options.inJustDecodeBounds = false;
            Bitmap bitmap= BitmapFactory.decodeFile(PictureFile, options);
            // Scaling to a fixed 480x360 stretches any photo whose aspect is not 4:3; e.g. a
            // 500x500 decode is squeezed vertically.
            bitmap=Bitmap.createScaledBitmap(bitmap, w, h, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(14);
            // The stamp ends in "M" for a subcontractor and "C" for any other user.
            String roleLetter =QCHelper.ActiveUser.IsSubContractor()?"M":"C";
            String stamp =  newImageName + " || " + QCHelper.GetDateTimeStamp() + " - " + roleLetter;
            // The y value 20 is the text baseline, so 14-pixel text sits just inside the top edge.
            canvas.drawText(stamp, 10, 20, paint);
            File file = new File(PictureFile);
            // Overwrites the original capture, so only the reduced, stamped JPEG at quality 90 is
            // kept.
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

}
