/*
 * Android screen on which a subcontractor records quantities of work done against a BoQ item, a
 * milestone or a sub-milestone at the chosen location, and on which existing register rows are
 * listed, opened, photographed and deleted. Five chained spinners (package, activity,
 * sub-activity, milestone, sub-milestone) are refilled from local tables as the level above
 * changes. AddBoQUnit then loads the target and any existing register row for the selection, sets
 * Mode and decides whether Add or Update is enabled. Add validates the form, gets the next row
 * number from the central server in the GetMaxIDs background task and lets Done write a new "Open"
 * row; Update adds the entered quantity to the row held in PvttblRegister or
 * PvttblMileStoneRegister, and both then start an upload. Mode, those two row fields and the
 * FrmShowDetails and FrmFillDropdowns flags are shared between the listeners, and
 * QCHelper.PathFileDbQCop is pointed at the project database before local tables are opened.
 */
package com.garbemex.activities;

import android.app.Activity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.classes.QCUploadData;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblActAuditTrailArrayList;
import com.garbemex.tables.tblActivity;
import com.garbemex.tables.tblActivityArrayList;
import com.garbemex.tables.tblActivityRegister;
import com.garbemex.tables.tblActivityRegisterArrayList;
import com.garbemex.tables.tblBoqMapping;
import com.garbemex.tables.tblBoqMappingArrayList;
import com.garbemex.tables.tblBoqMileStone;
import com.garbemex.tables.tblBoqMileStoneArrayList;
import com.garbemex.tables.tblBoqMileStoneRegister;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneRegisterAuditTrailArrayList;
import com.garbemex.tables.tblBoqMileStoneSub;
import com.garbemex.tables.tblBoqMileStoneSubArrayList;
import com.garbemex.tables.tblBoqSubMileMapping;
import com.garbemex.tables.tblBoqSubMileMappingArrayList;
import com.garbemex.tables.tblBoqUser;
import com.garbemex.tables.tblBoqUserArrayList;
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblLevel2ArrayList;
import com.garbemex.tables.tblLevel3ArrayList;
import com.garbemex.tables.tblLevel4ArrayList;
import com.garbemex.tables.tblLevel5ArrayList;
import com.garbemex.tables.tblLevel6ArrayList;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPackageArrayList;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblSubActivity;
import com.garbemex.tables.tblSubActivityArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class QCActivityAct extends Activity {

    /**
     * Holds this activity so the anonymous listeners and the QCHelper message helpers can reach
     * it; the list cards build their views from its application context.
     */
    private Activity _activity;
    private int _fromActivityNo;
    private boolean _isAnyItemSelected = false;

    /**
     * True from the moment ShowDetails loads a list row into the form until ClearFields resets it;
     * while set, the package and activity spinner listeners do not refill the spinners below them,
     * so the values ShowDetails selects are not wiped.
     */
    private boolean FrmShowDetails = false;
    /**
     * Set by FillDropDowns while it selects the spinners itself after a search pick, so the
     * package and activity listeners do not cascade; it is cleared when a finger is lifted on the
     * package or activity spinner, so only a real user choice cascades again.
     */
    private boolean FrmFillDropdowns = false;

    /**
     * Activity register rows from the last BOQ-mode list query; PrepareAndExecute builds a fresh
     * list on each call and draws one card per row.
     */
    private tblActivityRegisterArrayList ptblActivityRegisterArrayList;
    /**
     * Register row that Update and the photo actions work on. It starts as
     * QCHelper.tblActivityMain and is replaced by ShowDetails, AddBoQUnit and TakePhotos (and by
     * onCreate with the row of a pending photo).
     */
    private tblActivityRegister PvttblRegister;
    /**
     * Milestone register rows from the last Mile or SubMile list query, rebuilt by
     * PrepareAndExecute in the same way as the BOQ list.
     */
    private tblBoqMileStoneRegisterArrayList ptblMileStoneRegisterArrayList;
    /**
     * Milestone register row that Update works on in Mile and SubMile mode; ShowDetails sets it,
     * and AddBoQUnit replaces it with the last milestone register row it finds. It stays null
     * until one of them runs.
     */
    private tblBoqMileStoneRegister PvttblMileStoneRegister;

    private int InternalID=0;
    private int ActID=0;
    /**
     * True when the selected sub-activity has at least one milestone row; AddItemsForMileStone
     * sets it and CheckRequiredFields then demands a milestone choice.
     */
    private boolean HaveMilestone = false;
    /**
     * True when the selected milestone has sub-milestones; AddItemsForSubMileStone sets it, and
     * CheckRequiredFields then demands a sub-milestone choice instead of a milestone choice.
     */
    private boolean HaveSubMilestone = false;
    /**
     * Notes last put into the notes box: AddBoQUnit uses the checker's notes for non-subcontractor
     * users and the maker's notes for subcontractors, while ShowDetails uses the row's own notes.
     */
    String CurrentNotes = null;
    /**
     * Sub-activity used as the BOQ filter in PrepareAndExecute when search text is present; set by
     * a search pick and by AddBoQUnit from the sub-activity spinner.
     */
    private int SubActID = 0;
    /**
     * Written by PrepareAndExecute from the milestone spinner when it filters in Mile mode.
     */
    private int MileID = 0;
    private int SubMileID = 0;

    /**
     * Role flags copied from QCHelper.ActiveUser at the start of each PrepareAndExecute call.
     */
    boolean isUserMngmnt;
    boolean isContractor;
    boolean isConsultant;
    boolean isQuality;
    boolean isCRM;
    boolean isMaker;
    boolean isOpHead;
    boolean isProjHead;

    /**
     * Chooses which register the form works on: "BOQ" uses the activity register, "Mile" and
     * "SubMile" use the milestone register. AddBoQUnit sets it from the deepest non-zero spinner
     * choice, and it decides the list query, the ID query in GetMaxIDs, the row type Done writes
     * and the branch Update takes.
     */
    private String Mode = "BOQ";
    /**
     * Read by btnStartCameraAct_click only when _isAnyItemSelected is true; the text must parse as
     * an int there.
     */
    public  TextView txtInternalID;


    /************ For Camera Starts Here **********/
    // Activity request codes
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    // variable to hold Image name
    private String PictureFile = "";

    // variables to hold latest Image ID and name generated for insertion into SQLite
    private int newImageId = 0;
    private String newImageName = "";

    /***************** For Camera Pending Ends Here **************/

    private static final int PMLIST_REQUEST_CODE = 300;

    private String IntID = "";

    /**
     * Builds the screen only when the local activity table has rows. Order matters:
     * SetlblHeading_Act fills the package spinner and draws the list before the search box and the
     * intimated-to spinner are set up. Any exception is printed and the screen stays as far as it
     * got.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcactivity);
        _activity = this;

        try {
            // As in the other methods here, the shared path is pointed at the project database
            // before a local table is opened.
            QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
            PvttblRegister = QCHelper.tblActivityMain;
            boolean IsDetailsAvailable = false;
            tblActivityArrayList tblArrayList = new tblActivityArrayList(this);
            tblArrayList.open();
            IsDetailsAvailable = tblArrayList.isAnyDataAvailable();
            tblArrayList.close();

            // With no activity rows every control under the scroll view is disabled and onCreate
            // returns before any spinner gets an adapter, and also before the pending-photo
            // restore further down, so no photo state is restored in that case.
            if (!IsDetailsAvailable) {
                ScrollView ScrollLayoutTopView = (ScrollView) findViewById(R.id.ScrollLayoutTopView);
                QCHelper.setChildrenEnableDisable(ScrollLayoutTopView, false);
                return;
            }

            Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
            Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
            EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);
            EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);

            // SetlblHeading_Act already fills the package spinner, draws the register list and
            // styles the buttons; the next line fills the package spinner once more with a new
            // adapter and a new selection listener.
            SetlblHeading_Act();
            AddItemsForPackage();

            TextView lblBoqTarget_Heading = (TextView) findViewById(R.id.lblBoqTarget_Heading);
            lblBoqTarget_Heading.setBackgroundColor(Color.DKGRAY); // #444444
            lblBoqTarget_Heading.setTextColor(Color.WHITE);

            TextView lblBoq_Heading = (TextView) findViewById(R.id.lblBoq_Heading);
            lblBoq_Heading.setBackgroundColor(Color.DKGRAY); // #444444
            lblBoq_Heading.setTextColor(Color.WHITE);

            TextView lblBoqConsume_Heading = (TextView) findViewById(R.id.lblBoqConsume_Heading);
            lblBoqConsume_Heading.setBackgroundColor(Color.DKGRAY); // #444444
            lblBoqConsume_Heading.setTextColor(Color.WHITE);

            // The search box lists every sub-activity; FillIntimatedTo then loads the users that
            // may be picked as intimated-to.
            SetBoQForSearch();
            SetButtons();

            FillIntimatedTo();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A screen recreated while the camera app was open (e.g. a rotation) gets back the row,
        // id and path of the photo it was waiting for, so onActivityResult can still record it.
        if (savedInstanceState != null && savedInstanceState.containsKey("PendingPhoto")) {
            // The array is read in the same order onSaveInstanceState writes it: ActID, PrjID,
            // PDA_ID, then newImageId. Only those three fields are set on a new register row; any
            // other field InsertImageToTable reads from PvttblRegister will hold the new row's
            // initial values.
            int[] ids = savedInstanceState.getIntArray("PendingPhoto");
            PvttblRegister = new tblActivityRegister();
            PvttblRegister.ActID = ids[0]; PvttblRegister.PrjID = ids[1]; PvttblRegister.PDA_ID = ids[2];
            newImageId = ids[3];
            PictureFile = savedInstanceState.getString("PictureFile");
            newImageName = savedInstanceState.getString("newImageName");
        }
    }

    /**
     * Keeps the pending photo's row keys and file data across recreation; nothing is stored while
     * PictureFile is still empty.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // PictureFile is set only by TakePhotos, so this is kept only once a camera was started.
        if (PictureFile.length() > 0) {
            // PvttblRegister must be non-null here; TakePhotos sets it before it sets PictureFile,
            // so a non-empty PictureFile implies a row is present.
            outState.putIntArray("PendingPhoto", new int[]{PvttblRegister.ActID, PvttblRegister.PrjID, PvttblRegister.PDA_ID, newImageId});
            outState.putString("PictureFile", PictureFile);
            outState.putString("newImageName", newImageName);
        }
    }

    /**
     * Shows QCHelper.SelectedLevel as the heading on dark green, then refills the package spinner,
     * redraws the register list and restyles the buttons.
     */
    public void SetlblHeading_Act() {
        TextView lblHeading = (TextView) findViewById(R.id.lblHeading_BoQ);
        String SelectedLevel = QCHelper.SelectedLevel;
        lblHeading.setText(SelectedLevel);
        lblHeading.setBackgroundColor(Color.parseColor("#003300"));  // Dark Green
        lblHeading.setTextColor(Color.YELLOW);

        AddItemsForPackage();
        PrepareAndExecute();
        SetButtons();
    }

    /**
     * Gives Add, Update and Clear the same grey look; zero minimum sizes let the padding alone set
     * each button's size. Enabled state is not touched here: EnableAdd, DisableAdd and DisableAll
     * decide that.
     */
    private void  SetButtons() {
        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        btnAdd.setBackgroundResource(R.drawable.button_grey);
        btnAdd.setTextColor(Color.DKGRAY);
        btnAdd.setTextSize(12);
        btnAdd.setMinHeight(0);
        btnAdd.setMinimumHeight(0);
        btnAdd.setMinWidth(0);
        btnAdd.setMinimumWidth(0);
        btnAdd.setPadding(50, 10, 50, 10); // int left, int top, int right, int bottom
        // Clearing the transformation method makes the label show as written instead of in the
        // theme's upper case.
        btnAdd.setTransformationMethod(null);

        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
        btnUpdate.setBackgroundResource(R.drawable.button_grey);
        // Update starts with the light grey text EnableAdd and DisableAll use for a disabled
        // button.
        btnUpdate.setTextColor(Color.LTGRAY);
        btnUpdate.setTextSize(12);
        btnUpdate.setMinHeight(0);
        btnUpdate.setMinimumHeight(0);
        btnUpdate.setMinWidth(0);
        btnUpdate.setMinimumWidth(0);
        btnUpdate.setPadding(50 , 10, 50, 10); // int left, int top, int right, int bottom
        btnUpdate.setTransformationMethod(null);

        Button btnClear = (Button) findViewById(R.id.btnClearBoQ);
        btnClear.setBackgroundResource(R.drawable.button_grey);
        btnClear.setTextColor(Color.DKGRAY);
        btnClear.setTextSize(12);
        btnClear.setMinHeight(0);
        btnClear.setMinimumHeight(0);
        btnClear.setMinWidth(0);
        btnClear.setMinimumWidth(0);
        btnClear.setPadding(50, 10, 50, 10); // int left, int top, int right, int bottom
        btnClear.setTransformationMethod(null);
    }

    /**
     * Fills the intimated-to spinner with the users GetCheckers loads, after a placeholder.
     */
    private void FillIntimatedTo() {

        QCHelper.PathFileDbQCop =  QCHelper.PathProjectDbQCop;

        Spinner spinner = (Spinner) findViewById(R.id.cmbBoqIntimatedTo);
        tblBoqUserArrayList tbl = null;
        try {
            tbl = new tblBoqUserArrayList(this);
            tbl.open();
            tbl.GetCheckers();
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tblBoqUser tp = new tblBoqUser();
        tp.UID = 0;
        tp.UserName = "Select";
        // The "Select" row with UID 0 takes position 0, which CheckRequiredFields treats as no
        // choice made.
        tbl.add(0, tp);
        ArrayAdapter<tblBoqUser> dataAdapter = new ArrayAdapter<tblBoqUser>(this, android.R.layout.simple_spinner_item, tbl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    /**
     * Redraws the register list for the current Mode. The list is filtered only when the search
     * box holds text; otherwise every row the register query returns for the selected location is
     * shown. The role flags are refreshed on each call.
     */
    public void PrepareAndExecute() {
        isUserMngmnt = QCHelper.ActiveUser.IsManagement();
        isContractor = QCHelper.ActiveUser.IsSubContractor();
        isConsultant = QCHelper.ActiveUser.IsConsultant();
        isQuality = QCHelper.ActiveUser.IsQuality();
        isCRM = QCHelper.ActiveUser.IsCRM();
        isMaker = QCHelper.ActiveUser.IsMaker();
        isOpHead = QCHelper.ActiveUser.IsOpHead();
        isProjHead = QCHelper.ActiveUser.IsProjectHead();

        String txtSearch = ((AutoCompleteTextView) findViewById(R.id.txtSearchBoQ)).getText().toString();

        String where = "";
        if (txtSearch.length() > 0) {
            // Filter by mode: BOQ with SubActID 12 gives " AND SubActivityID=12"; Mile with
            // milestone 5 gives " AND MileStoneID=5 AND SubMileStoneID=0", which leaves out that
            // milestone's sub-milestone rows; SubMile filters on the selected sub-milestone alone.
            if (Mode.equals("BOQ")) {
                where = " AND SubActivityID=" + SubActID;
            } else if (Mode.equals("Mile")) {
                // The milestone spinner must have a selected item here, or the cast result is null
                // and the next line throws out of this method.
                tblBoqMileStone SelectedMileStone = (tblBoqMileStone) ((Spinner) findViewById(R.id.cmbMileStone)).getSelectedItem();
                MileID = SelectedMileStone.MileStoneID;
                where = " AND MileStoneID=" + MileID + " AND SubMileStoneID=0";
            } else  {
                tblBoqMileStoneSub SelectedSubMileStone = (tblBoqMileStoneSub) ((Spinner) findViewById(R.id.cmbSubMileStone)).getSelectedItem();
                where =  " AND SubMileStoneID=" + SelectedSubMileStone.SubMileStoneID;
            }
        }

        long UID = QCHelper.ActiveUser.uid;

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        LinearLayout LLListMain = (LinearLayout) findViewById(R.id.LL_BoQe_ListMain);
        // The list container is emptied first so repeated calls do not stack duplicate cards.
        LLListMain.removeAllViews();

        if (Mode.equals("BOQ")) {

            ptblActivityRegisterArrayList = new tblActivityRegisterArrayList(this);
            try {
                ptblActivityRegisterArrayList.open();
                // Each filter string starts with " AND ", so it is written to follow a condition
                // the register query already has.
                ptblActivityRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                ptblActivityRegisterArrayList.close();

                for (final tblActivityRegister tp : ptblActivityRegisterArrayList) {
                    AddToList(tp);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {

            ptblMileStoneRegisterArrayList = new tblBoqMileStoneRegisterArrayList(this);
            try {
                ptblMileStoneRegisterArrayList.open();
                ptblMileStoneRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                ptblMileStoneRegisterArrayList.close();

                for (final tblBoqMileStoneRegister tp : ptblMileStoneRegisterArrayList) {
                    AddToList(tp);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a location path such as "Tower A->Floor 3" from up to six level IDs. A level is
     * looked up only when its ID is above zero, and a failed lookup is skipped without a message.
     * The separator is added before every level after the first, so IDs (0, 7, 0, 0, 0, 0) give a
     * path that starts with "->".
     */
    private String MakeLocation(long level1ID, long level2ID, long level3ID, long level4ID, long level5ID, long level6ID) {
        tblLevel1ArrayList Level1Arraylist = null;
        tblLevel2ArrayList Level2Arraylist = null;
        tblLevel3ArrayList Level3Arraylist = null;
        tblLevel4ArrayList Level4Arraylist = null;
        tblLevel5ArrayList Level5Arraylist = null;
        tblLevel6ArrayList Level6Arraylist = null;
        String Location = "";
        QCHelper.PathFileDbQCop =  QCHelper.PathProjectDbQCop;

        try {
            if (level1ID > 0) {
                String where = " Level1ID=" + level1ID;

                Level1Arraylist = new tblLevel1ArrayList(this);
                Level1Arraylist.open();
                String LevelCaption = Level1Arraylist.GetLevelName(where);
                Level1Arraylist.close();
                Location = Location +  LevelCaption;
            }
        } catch (SQLException e) {
        }

        try {
            if (level2ID > 0) {
                String where = " Level2ID=" + level2ID;

                Level2Arraylist = new tblLevel2ArrayList(this);
                Level2Arraylist.open();
                String LevelCaption = Level2Arraylist.GetLevelName(where);
                Level2Arraylist.close();
                Location = Location + "->" + LevelCaption;
            }
        } catch (SQLException e) {
        }

        try {
            if (level3ID > 0) {
                String where = " Level3ID=" + level3ID;

                Level3Arraylist = new tblLevel3ArrayList(this);
                Level3Arraylist.open();
                String LevelCaption = Level3Arraylist.GetLevelName(where);
                Level3Arraylist.close();
                Location = Location + "->" + LevelCaption;
            }
        } catch (SQLException e) {
        }

        try {
            if (level4ID > 0) {
                String where = " Level4ID=" + level4ID;

                Level4Arraylist = new tblLevel4ArrayList(this);
                Level4Arraylist.open();
                String LevelCaption = Level4Arraylist.GetLevelName(where);
                Level4Arraylist.close();
                Location = Location + "->" + LevelCaption;
            }
        } catch (SQLException e) {
        }

        try {
            if (level5ID > 0) {
                String where = " Level5ID=" + level5ID;

                Level5Arraylist = new tblLevel5ArrayList(this);
                Level5Arraylist.open();
                String LevelCaption = Level5Arraylist.GetLevelName(where);
                Level5Arraylist.close();
                Location = Location + "->" + LevelCaption;
            }
        } catch (SQLException e) {
        }

        try {
            if (level6ID > 0) {
                String where = " Level6ID=" + level6ID;

                Level6Arraylist = new tblLevel6ArrayList(this);
                Level6Arraylist.open();
                String LevelCaption = Level6Arraylist.GetLevelName(where);
                Level6Arraylist.close();
                Location = Location + "->" + LevelCaption;
            }
        } catch (SQLException e) {
        }

        return Location;
    }

    /**
     * Puts the form back to a blank BOQ entry: every spinner is re-enabled and set to its "Select"
     * row, the text fields are emptied and This Qty is set to "0.00". The target field and the Add
     * and Update buttons are left as they are.
     */
    public void ClearFields() {
        // Cleared first so the spinner listeners cascade again once these resets are reported to
        // them.
        FrmShowDetails = false;

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        cmbPackage.setEnabled(true);
        cmbPackage.setSelection(0);

        Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
        cmbBoQ.setEnabled(true);
        cmbBoQ.setSelection(0);

        Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
        cmbSubBoQ.setEnabled(true);
        cmbSubBoQ.setSelection(0);

        Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
        cmbMileStone.setEnabled(true);
        cmbMileStone.setSelection(0);

        Spinner cmbSubMileStone = (Spinner) findViewById(R.id.cmbSubMileStone);
        cmbSubMileStone.setEnabled(true);
        cmbSubMileStone.setSelection(0);


        EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);
        txtNotes.setText("");

        EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);
        txtBoqConsumed.setText("0.00");

        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        txtBoq.setText("");

        TextView txtBoqUnit = (TextView) findViewById(R.id.txtBoq_Unit);
        TextView txtBoqConsumeUnit = (TextView) findViewById(R.id.txtBoqConsume_Unit);
        txtBoqUnit.setText(""); txtBoqConsumeUnit.setText("");

        Mode = "BOQ";

    }

    /**
     * Builds one list card for an activity register row: a header with "PDA_ID/ActID" and the
     * checked date, the total, a "Package: Activity: SubActivity" title, maker and checker notes,
     * the location path and a row of camera, gallery and delete icons. Each card runs three name
     * lookups plus up to six level lookups, each opening and closing a local table.
     */
    private void AddToList(final tblActivityRegister tp) {
        LinearLayout LLListMain = (LinearLayout) findViewById(R.id.LL_BoQe_ListMain);

        try {
            // Create LinearLayouts
            final LinearLayout LL_Rpt_Main = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LLParamsMain.setMargins(5,5,5,5);
            LL_Rpt_Main.setLayoutParams(LLParamsMain);
            LL_Rpt_Main.setOrientation(LinearLayout.HORIZONTAL);
            LL_Rpt_Main.setBackgroundColor(Color.WHITE); //  WHITE
            // The row travels with the card as its tag; each click listener below reads it back at
            // click time.
            LL_Rpt_Main.setTag(tp);
            LL_Rpt_Main.setPadding(20,10,20,10);
            LL_Rpt_Main.setBackgroundResource(R.drawable.border_shadow);

            // LL_Content
            LinearLayout LL_Content = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LL_Content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            LL_Content.setLayoutParams(LLParams_LL_Content);
            LL_Content.setOrientation(LinearLayout.VERTICAL);
            LL_Content.setBackgroundColor(Color.WHITE); //  WHITE
            LL_Content.setPadding(0,0,10,0);
            // Tapping the card body loads the row into the form through ShowDetails.
            LL_Content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShowDetails((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // for AWRId and Date
            LinearLayout LL_AWR_Date = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_AWR_Date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_AWR_Date.setLayoutParams(LLParams_AWR_Date);
            LL_AWR_Date.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblAWRId = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblAWRId = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblAWRId.setLayoutParams(LL_lblAWRId);
            Typeface TypeFace_lblAWRId = lblAWRId.getTypeface();
            lblAWRId.setTypeface(TypeFace_lblAWRId, Typeface.BOLD);
            lblAWRId.setTextColor(Color.BLUE);

            TextView lblMiddle = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblMiddle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblMiddle.setLayoutParams(LL_lblMiddle);
            lblMiddle.setTextColor(Color.BLACK);

            TextView lblDate = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblDate.setGravity(Gravity.RIGHT);      //  Gravity.RIGHT
            lblDate.setLayoutParams(LL_lblDate);
            lblDate.setTextSize(10);
            lblDate.setTextColor(Color.BLACK);

            // for TotalQty
            LinearLayout LL_Total = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_Total = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_AWR_Date.setLayoutParams(LLParams_Total);
            LL_AWR_Date.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblTotal = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblTotal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblTotal.setLayoutParams(LL_lblTotal);
            lblTotal.setTextColor(Color.BLACK);

            // for Title
            LinearLayout LL_Title = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_Title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_Title.setLayoutParams(LLParams_Title);
            LL_Title.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblTitle = new TextView(_activity.getApplicationContext());
            lblTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
            lblTitle.setTextSize(12);
            lblTitle.setTextColor(Color.BLACK);

            // for Maker Notes
            LinearLayout LL_MakerNotes = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_MakerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_MakerNotes.setLayoutParams(LLParams_MakerNotes);
            LL_MakerNotes.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblMakerNotes = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblMakerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblMakerNotes.setLayoutParams(LL_lblMakerNotes);
            lblMakerNotes.setTextSize(11);
            lblMakerNotes.setTextColor(Color.BLACK);

            // for Checker Notes
            LinearLayout LL_CheckerNotes = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_CheckerNotes= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_MakerNotes.setLayoutParams(LLParams_CheckerNotes);
            LL_MakerNotes.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblCheckerNotes = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblCheckerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblCheckerNotes.setLayoutParams(LL_lblCheckerNotes);
            lblCheckerNotes.setTextSize(11);
            lblCheckerNotes.setTextColor(Color.BLACK);

            // for LocationName
            LinearLayout LL_LocationName = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LocationName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_LocationName.setLayoutParams(LLParams_LocationName);
            LL_LocationName.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblLocationName = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblLocationName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblLocationName.setLayoutParams(LL_lblLocationName);
            lblLocationName.setTextSize(11);
            lblLocationName.setTextColor(Color.BLACK);


            /********** For Delete LL *********/
            View viewVrtcal = new View(_activity);
            viewVrtcal.setLayoutParams(new LinearLayout.LayoutParams(3, ViewGroup.LayoutParams.MATCH_PARENT));
            viewVrtcal.setBackgroundColor(Color.parseColor("#cccccc"));

            LinearLayout LL_Delete = new LinearLayout(_activity.getApplicationContext());
            LL_Delete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LL_Delete.setOrientation(LinearLayout.HORIZONTAL);
            LL_Delete.setGravity(Gravity.CENTER);

            Button btnDelete = new Button(_activity.getApplicationContext());
            btnDelete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            btnDelete.setBackgroundResource(R.drawable.button_brown);
            btnDelete.setTextColor(Color.parseColor("#833524"));
            btnDelete.setText("Del");
            btnDelete.setTextSize(11);
            btnDelete.setMinHeight(0);
            btnDelete.setMinimumHeight(0);
            btnDelete.setMinWidth(0);
            btnDelete.setMinimumWidth(0);
            btnDelete.setPadding(50,10,50,10);
            btnDelete.setTransformationMethod(null);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DeleteRec((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            /****************** Delete LL Ends Here ********************/

            /***************  For Horizontal View Starts Here  *****************/
            View viewHrzntal = new View(_activity);
            viewHrzntal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            viewHrzntal.setBackgroundColor(Color.parseColor("#cccccc"));

            /***************  For Horizontal View Ends Here  *****************/

            /************ For Images  Starts Here ***************/
            // LL_InsImages
            LinearLayout LL_InsImages = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LL_InsImages = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_InsImages.setLayoutParams(LLParams_LL_InsImages);
            LL_InsImages.setOrientation(LinearLayout.HORIZONTAL);

            // The camera icon calls TakePhotos with this row, which makes it PvttblRegister for
            // the image row written after the camera returns.
            ImageView imgCamera = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgCamera = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgCamera.setLayoutParams(LL_imgCamera);
            imgCamera.setImageResource(R.drawable.cam1);
            imgCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        TakePhotos((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The gallery icon lists this row's photos through ShowPhotos.
            ImageView imgShowDocument = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgShowDocument = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgShowDocument.setLayoutParams(LL_imgShowDocument);
            imgShowDocument.setImageResource(R.drawable.gal1);
            imgShowDocument.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        ShowPhotos((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The delete icon calls DeleteRec with this row directly, with no confirmation step.
            ImageView imgDelete = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgDelete = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgDelete.setLayoutParams(LL_imgDelete);
            imgDelete.setImageResource(R.drawable.del1);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DeleteRec((tblActivityRegister) LL_Rpt_Main.getTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /************** For Images Ends Here ******************/

            lblAWRId.setText(String.valueOf(tp.PDA_ID) + '/' + String.valueOf(tp.ActID));
            lblTotal.setText("Total Ach: " + String.valueOf(tp.BoqTotal));
            lblDate.setText(tp.ChkdDate);
            // A lookup that finds nothing returns an empty string, so a missing activity name
            // gives a title such as "Civil: : Plaster".
            lblTitle.setText(GetPackageName(tp.PackageID) + ": " + GetActivityName(tp.ActivityID) + ": " + GetSubActivityName(tp.SubActivityID));
            lblMakerNotes.setText("Maker Notes : " + tp.Notes);
            lblCheckerNotes.setText("Checker Notes : " + tp.NotesChecker);

            long level1 = tp.Level1ID;
            long level2 = tp.Level2ID;
            long level3 = tp.Level3ID;
            long level4 = tp.Level4ID;
            long level5 = tp.Level5ID;
            long level6 = tp.Level6ID;

            lblLocationName.setText(MakeLocation(level1, level2, level3, level4, level5, level6));

            // /////////////////////////////////////////
            // Creating views ...addViews starts here  //
            // /////////////////////////////////////////

            LL_Rpt_Main.addView(LL_Content);

            // Inside LL_Content
            LL_Content.addView(LL_AWR_Date);
            LL_Content.addView(LL_Total);
            LL_Content.addView(LL_Title);
            LL_Content.addView(LL_MakerNotes);
            LL_Content.addView(LL_CheckerNotes);
            LL_Content.addView(LL_LocationName);

            /**** For Horizontal View Starts **/
            LL_Content.addView(viewHrzntal);
            LL_Content.addView(LL_InsImages);

            // Inside LL_AWR_Date
            LL_AWR_Date.addView(lblAWRId);
            LL_AWR_Date.addView(lblMiddle);
            LL_AWR_Date.addView(lblDate);

            LL_Title.addView(lblTitle);

            LL_MakerNotes.addView(lblMakerNotes);

            LL_CheckerNotes.addView(lblCheckerNotes);

            /*********** For Images ************/
            LL_InsImages.addView(imgCamera);
            LL_InsImages.addView(imgShowDocument);
            LL_InsImages.addView(imgDelete);

            LL_Total.addView(lblTotal);

            LL_LocationName.addView(lblLocationName);

            // The finished card is appended after the cards added before it, so the list keeps the
            // register query's order.
            LLListMain.addView(LL_Rpt_Main);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same card for a milestone register row. The header shows "TabID/MileID", the
     * title adds the milestone and sub-milestone names when they are found, and the location path
     * uses three levels.
     */
    private void AddToList(final tblBoqMileStoneRegister tp) {
        LinearLayout LLListMain = (LinearLayout) findViewById(R.id.LL_BoQe_ListMain);

        try {
            // Create LinearLayouts
            final LinearLayout LL_Rpt_Main = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LLParamsMain.setMargins(5,5,5,5);
            LL_Rpt_Main.setLayoutParams(LLParamsMain);
            LL_Rpt_Main.setOrientation(LinearLayout.HORIZONTAL);
            LL_Rpt_Main.setBackgroundColor(Color.WHITE); //  WHITE
            // As in the activity card, the row is kept as the tag and read back by the click
            // listener.
            LL_Rpt_Main.setTag(tp);
            LL_Rpt_Main.setPadding(20,10,20,10);
            LL_Rpt_Main.setBackgroundResource(R.drawable.border_shadow);

            // LL_Content
            LinearLayout LL_Content = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LL_Content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            LL_Content.setLayoutParams(LLParams_LL_Content);
            LL_Content.setOrientation(LinearLayout.VERTICAL);
            LL_Content.setBackgroundColor(Color.WHITE); //  WHITE
            LL_Content.setPadding(0,0,10,0);
            LL_Content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShowDetails((tblBoqMileStoneRegister) LL_Rpt_Main.getTag());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // for AWRId and Date
            LinearLayout LL_AWR_Date = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_AWR_Date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_AWR_Date.setLayoutParams(LLParams_AWR_Date);
            LL_AWR_Date.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblAWRId = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblAWRId = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblAWRId.setLayoutParams(LL_lblAWRId);
            Typeface TypeFace_lblAWRId = lblAWRId.getTypeface();
            lblAWRId.setTypeface(TypeFace_lblAWRId, Typeface.BOLD);
            lblAWRId.setTextColor(Color.BLUE);

            TextView lblMiddle = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblMiddle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblMiddle.setLayoutParams(LL_lblMiddle);
            lblMiddle.setTextColor(Color.BLACK);

            TextView lblDate = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblDate = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblDate.setGravity(Gravity.RIGHT);      //  Gravity.RIGHT
            lblDate.setLayoutParams(LL_lblDate);
            lblDate.setTextSize(10);
            lblDate.setTextColor(Color.BLACK);

            // for TotalQty
            LinearLayout LL_Total = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_Total = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_AWR_Date.setLayoutParams(LLParams_Total);
            LL_AWR_Date.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblTotal = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblTotal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblTotal.setLayoutParams(LL_lblTotal);
            lblTotal.setTextColor(Color.BLACK);

            // for Title
            final LinearLayout LL_Title = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_Title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_Title.setLayoutParams(LLParams_Title);
            LL_Title.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblTitle = new TextView(_activity.getApplicationContext());
            lblTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1));
            lblTitle.setTextSize(12);
            lblTitle.setTextColor(Color.BLACK);

            // for Maker Notes
            LinearLayout LL_MakerNotes = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_MakerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_MakerNotes.setLayoutParams(LLParams_MakerNotes);
            LL_MakerNotes.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblMakerNotes = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblMakerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblMakerNotes.setLayoutParams(LL_lblMakerNotes);
            lblMakerNotes.setTextSize(11);
            lblMakerNotes.setTextColor(Color.BLACK);

            // for Checker Notes
            LinearLayout LL_CheckerNotes = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_CheckerNotes= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_MakerNotes.setLayoutParams(LLParams_CheckerNotes);
            LL_MakerNotes.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblCheckerNotes = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblCheckerNotes = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblCheckerNotes.setLayoutParams(LL_lblCheckerNotes);
            lblCheckerNotes.setTextSize(11);
            lblCheckerNotes.setTextColor(Color.BLACK);

            // for LocationName
            LinearLayout LL_LocationName = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LocationName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_LocationName.setLayoutParams(LLParams_LocationName);
            LL_LocationName.setOrientation(LinearLayout.HORIZONTAL);

            TextView lblLocationName = new TextView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_lblLocationName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            lblLocationName.setLayoutParams(LL_lblLocationName);
            lblLocationName.setTextSize(11);
            lblLocationName.setTextColor(Color.BLACK);


            /********** For Delete LL *********/
            View viewVrtcal = new View(_activity);
            viewVrtcal.setLayoutParams(new LinearLayout.LayoutParams(3, ViewGroup.LayoutParams.MATCH_PARENT));
            viewVrtcal.setBackgroundColor(Color.parseColor("#cccccc"));

            LinearLayout LL_Delete = new LinearLayout(_activity.getApplicationContext());
            LL_Delete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LL_Delete.setOrientation(LinearLayout.HORIZONTAL);
            LL_Delete.setGravity(Gravity.CENTER);

            Button btnDelete = new Button(_activity.getApplicationContext());
            btnDelete.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            btnDelete.setBackgroundResource(R.drawable.button_brown);
            btnDelete.setTextColor(Color.parseColor("#833524"));
            btnDelete.setText("Del");
            btnDelete.setTextSize(11);
            btnDelete.setMinHeight(0);
            btnDelete.setMinimumHeight(0);
            btnDelete.setMinWidth(0);
            btnDelete.setMinimumWidth(0);
            btnDelete.setPadding(50,10,50,10);
            btnDelete.setTransformationMethod(null);


            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        DeleteRec((tblBoqMileStoneRegister) LL_Rpt_Main.getTag());
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

            /****************** Delete LL Ends Here ********************/

            /***************  For Horizontal View Starts Here  *****************/
            View viewHrzntal = new View(_activity);
            viewHrzntal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            viewHrzntal.setBackgroundColor(Color.parseColor("#cccccc"));

            /***************  For Horizontal View Ends Here  *****************/

            /************ For Images  Starts Here ***************/
            // LL_InsImages
            LinearLayout LL_InsImages = new LinearLayout(_activity.getApplicationContext());
            LinearLayout.LayoutParams LLParams_LL_InsImages = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LL_InsImages.setLayoutParams(LLParams_LL_InsImages);
            LL_InsImages.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imgCamera = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgCamera = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgCamera.setLayoutParams(LL_imgCamera);
            imgCamera.setImageResource(R.drawable.cam1);
            imgCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            ImageView imgShowDocument = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgShowDocument = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgShowDocument.setLayoutParams(LL_imgShowDocument);
            imgShowDocument.setImageResource(R.drawable.gal1);
            imgShowDocument.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            ImageView imgDelete = new ImageView(_activity.getApplicationContext());
            LinearLayout.LayoutParams LL_imgDelete = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
            imgDelete.setLayoutParams(LL_imgDelete);
            imgDelete.setImageResource(R.drawable.del1);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            /************** For Images Ends Here ******************/

            lblAWRId.setText(String.valueOf(tp.TabID) + '/' + String.valueOf(tp.MileID));
            lblTotal.setText("Total Ach: " + String.valueOf(tp.QtyTotal));
            lblDate.setText(tp.ChkdDate);

            String Package = GetPackageName(tp.PackageID);
            String Activity = GetActivityName(tp.ActivityID);
            String SubActivity = GetSubActivityName(tp.SubActivityID);


            String MileStone = GetMileStoneName(tp.MilestoneID);
            String SubMile = GetSubMileStoneName(tp.SubMilestoneID);

            // Example: package "P", activity "A", sub-activity "S" and milestone "M" with no
            // sub-milestone give "P: A: S: M"; a found sub-milestone "X" gives "P: A: S: M: X".
            String TitleFull = Package + ": " + Activity + ": " + SubActivity;
            if (MileStone.length() > 0) {
                TitleFull = Package + ": " + Activity + ": " + SubActivity + ": " + MileStone;
            }
            if (SubMile.length() > 0) {
                TitleFull = Package + ": " + Activity + ": " + SubActivity + ": " + MileStone + ": " + SubMile;
            }
            lblTitle.setText(TitleFull);


            lblMakerNotes.setText("Maker Notes : " + tp.Notes);
            lblCheckerNotes.setText("Checker Notes : " + tp.NotesChecker);

            // Only three levels are passed for milestone rows, matching the three levels
            // UpdateLevelIdsNew copies into a milestone register row.
            long level1 = tp.Level1ID;
            long level2 = tp.Level2ID;
            long level3 = tp.Level3ID;
            long level4 = 0;
            long level5 = 0;
            long level6 = 0;

            lblLocationName.setText(MakeLocation(level1, level2, level3, level4, level5, level6));

            // /////////////////////////////////////////
            // Creating views ...addViews starts here  //
            // /////////////////////////////////////////

            LL_Rpt_Main.addView(LL_Content);

            // Inside LL_Content
            LL_Content.addView(LL_AWR_Date);
            LL_Content.addView(LL_Total);
            LL_Content.addView(LL_Title);
            LL_Content.addView(LL_MakerNotes);
            LL_Content.addView(LL_CheckerNotes);
            LL_Content.addView(LL_LocationName);

            /**** For Horizontal View Starts **/
            LL_Content.addView(viewHrzntal);

            // Inside LL_AWR_Date
            LL_AWR_Date.addView(lblAWRId);
            LL_AWR_Date.addView(lblMiddle);
            LL_AWR_Date.addView(lblDate);

            LL_Title.addView(lblTitle);

            LL_MakerNotes.addView(lblMakerNotes);

            LL_CheckerNotes.addView(lblCheckerNotes);

            /*********** For Images ************/
            LL_InsImages.addView(imgCamera);
            LL_InsImages.addView(imgShowDocument);
            LL_InsImages.addView(imgDelete);

            LL_Total.addView(lblTotal);

            LL_LocationName.addView(lblLocationName);

            LLListMain.addView(LL_Rpt_Main);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an activity register row into the form and locks its spinners. Each spinner is
     * selected before the next one is refilled, since each AddItemsFor method reads the selection
     * above it. AddBoQUnit, called when the sub-activity matches, rewrites target, notes, total
     * and buttons and may replace PvttblRegister with the last register row it finds for the item;
     * the lines after it then put this row's notes and totals back into the form.
     */
    public void ShowDetails(tblActivityRegister tp) {

        // Set before any spinner is touched, so the package and activity listeners do not refill
        // the lists while this method selects values.
        FrmShowDetails = true;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
        btnUpdate.setEnabled(true);
        btnUpdate.setTextColor(Color.DKGRAY);

        PvttblRegister = tp;

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        int PackageID = tp.PackageID;

        // Linear search for the row's package; when no entry matches, the spinner keeps its
        // current selection.
        for (int intCount = 0; intCount < cmbPackage.getCount(); intCount++) {
            tblPackage TradePkg = new tblPackage();
            TradePkg =  (tblPackage) cmbPackage.getItemAtPosition(intCount);
            if (TradePkg.PackageID == PackageID) {
                cmbPackage.setSelection(intCount);
                break;
            }
        }
        cmbPackage.setEnabled(false);

        // AddItemsForTrade reads the package selected just above, so the select-then-refill order
        // must stay as it is.
        AddItemsForTrade();

        Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
        int ActivityID = tp.ActivityID;
        for (int intCount = 0; intCount < cmbBoQ.getCount(); intCount++) {
            tblActivity tblActivity = new tblActivity();
            tblActivity = (tblActivity) cmbBoQ.getItemAtPosition(intCount);
            if (tblActivity.ActivityID == ActivityID) {
                cmbBoQ.setSelection(intCount);
                break;
            }
        }
        cmbBoQ.setEnabled(false);

        AddItemsForSubTrade();

        Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
        int SubActivityID = tp.SubActivityID;
        for (int intCount = 0; intCount < cmbSubBoQ.getCount(); intCount++) {
            tblSubActivity tblSubActivity = new tblSubActivity();
            tblSubActivity = (tblSubActivity) cmbSubBoQ.getItemAtPosition(intCount);
            if (tblSubActivity.SubActID == SubActivityID) {
                cmbSubBoQ.setSelection(intCount);
                // AddBoQUnit runs only when the sub-activity is found in the list; without a match
                // the unit, target and buttons keep their previous values.
                AddBoQUnit();
                break;
            }
        }
        cmbSubBoQ.setEnabled(false);

        EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);
        txtNotes.setText(tp.Notes);
        CurrentNotes = tp.Notes;

        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        txtBoq.setText(String.valueOf(tp.BoqTotal));
        // The total shown is this row's stored total, which replaces the one AddBoQUnit wrote.
        Double BoqTotal = tp.BoqTotal;
        txtBoq.getFreezesText();

        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);
        txtBoqTarget.setText(String.valueOf(tp.BoqTarget));
        txtBoqTarget.setEnabled(false);
        Double BoqTarget = tp.BoqTarget;
        txtBoqTarget.getFreezesText();

        // Example: total 120 against target 100 disables This Qty and both buttons; a total of
        // exactly 100 leaves the form editable.
        if (BoqTotal > BoqTarget) {
            TextView txtBoqConsumed = (TextView) findViewById(R.id.txtBoqConsumed);
            txtBoqConsumed.setEnabled(false);

            DisableAll();

        }

    }

    /**
     * Loads a milestone register row the same way, down through milestone and sub-milestone. Mode
     * is set at each level that matches, and AddBoQUnit runs after each match; AddBoQUnit
     * recomputes Mode from the deepest non-zero selection, so Mode ends at the deepest level
     * found. PvttblMileStoneRegister may be replaced by the last milestone row AddBoQUnit finds.
     */
    public void ShowDetails(tblBoqMileStoneRegister tp) {

        FrmShowDetails = true;
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
        btnUpdate.setEnabled(true);
        btnUpdate.setTextColor(Color.DKGRAY);

        PvttblMileStoneRegister = tp;

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        int PackageID = tp.PackageID;

        for (int intCount = 0; intCount < cmbPackage.getCount(); intCount++) {
            tblPackage TradePkg = new tblPackage();
            TradePkg =  (tblPackage) cmbPackage.getItemAtPosition(intCount);
            if (TradePkg.PackageID == PackageID) {
                cmbPackage.setSelection(intCount);
                break;
            }
        }
        cmbPackage.setEnabled(false);

        AddItemsForTrade();

        Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
        int ActivityID = tp.ActivityID;
        for (int intCount = 0; intCount < cmbBoQ.getCount(); intCount++) {
            tblActivity tblActivity = new tblActivity();
            tblActivity = (tblActivity) cmbBoQ.getItemAtPosition(intCount);
            if (tblActivity.ActivityID == ActivityID) {
                cmbBoQ.setSelection(intCount);
                break;
            }
        }
        cmbBoQ.setEnabled(false);

        AddItemsForSubTrade();

        Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
        int SubActivityID = tp.SubActivityID;
        for (int intCount = 0; intCount < cmbSubBoQ.getCount(); intCount++) {
            tblSubActivity tblSubActivity = new tblSubActivity();
            tblSubActivity = (tblSubActivity) cmbSubBoQ.getItemAtPosition(intCount);
            if (tblSubActivity.SubActID == SubActivityID) {
                Mode = "BOQ";
                cmbSubBoQ.setSelection(intCount);
                AddBoQUnit();
                break;
            }
        }
        cmbSubBoQ.setEnabled(false);

        // Refills milestones for the sub-activity selected above; this also resets HaveMilestone
        // and HaveSubMilestone from the new lists.
        AddItemsForMileStone();

        Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
        int MileStoneID = tp.MilestoneID;
        for (int intCount = 0; intCount < cmbMileStone.getCount(); intCount++) {
            tblBoqMileStone tbl = new tblBoqMileStone();
            tbl = (tblBoqMileStone) cmbMileStone.getItemAtPosition(intCount);
            if (tbl.MileStoneID == MileStoneID) {
                Mode = "Mile";
                cmbMileStone.setSelection(intCount);
                AddBoQUnit();
                break;
            }
        }
        cmbMileStone.setEnabled(false);

        // Refills sub-milestones for the milestone just selected; a milestone that matched nothing
        // leaves the previous selection in place for this query.
        AddItemsForSubMileStone();

        Spinner cmbSubMileStone = (Spinner) findViewById(R.id.cmbSubMileStone);
        int SubMileStoneID = tp.SubMilestoneID;
        for (int intCount = 0; intCount < cmbSubMileStone.getCount(); intCount++) {
            tblBoqMileStoneSub tbl = new tblBoqMileStoneSub();
            tbl = (tblBoqMileStoneSub) cmbSubMileStone.getItemAtPosition(intCount);
            if (tbl.SubMileStoneID == SubMileStoneID) {
                Mode = "SubMile";
                cmbSubMileStone.setSelection(intCount);
                AddBoQUnit();
                break;
            }
        }
        cmbSubMileStone.setEnabled(false);

        EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);
        txtNotes.setText(tp.Notes);
        CurrentNotes = tp.Notes;

        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        txtBoq.setText(String.valueOf(tp.QtyTotal));
        Double BoqTotal = tp.QtyTotal;
        txtBoq.getFreezesText();

        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);
        txtBoqTarget.setText(String.valueOf(tp.BoqTarget));
        txtBoqTarget.setEnabled(false);
        Double BoqTarget = tp.BoqTarget;
        txtBoqTarget.getFreezesText();

        // Same over-target rule as the activity version: only a total strictly above the target
        // locks the form.
        if (BoqTotal > BoqTarget) {
            TextView txtBoqConsumed = (TextView) findViewById(R.id.txtBoqConsumed);
            txtBoqConsumed.setEnabled(false);

            DisableAll();

        }

    }

    /**
     * Fills the package spinner with the packages of the active project and work order, after a
     * "Select" row at position 0, and installs the listener that refills the activity spinner when
     * the user picks a package. Each call installs a new listener with its own firstTime flag.
     */
    private void AddItemsForPackage() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Spinner spnData = (Spinner) findViewById(R.id.cmbPackage);

        // The first selection event after the listener is set is skipped, so filling the spinner
        // does not refill the activity list by itself.
        spnData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstTime) {
                    try {
                        // Cascades only when neither ShowDetails nor FillDropDowns is driving the
                        // selection; picking a new package also forgets any milestone requirement.
                        if (!FrmShowDetails && !FrmFillDropdowns) {
                            HaveMilestone = false;
                            HaveSubMilestone = false;
                            AddItemsForTrade();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A finger lift on the spinner clears FrmFillDropdowns, so the user's next pick cascades
        // normally after a search-driven fill.
        spnData.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        FrmFillDropdowns = false;
                        break;
                }
                // Returning false leaves the touch to the spinner, so it still opens its list.
                return false;
            }
        });

        int PID = QCHelper.ActiveProject.PID;
        int WorkOrderID = QCHelper.WorkOrderID;

        tblPackageArrayList tbl = null;
        try {
            tbl = new tblPackageArrayList(this);
            tbl.open();
            tbl.querySelectAll(PID, WorkOrderID);
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tblPackage tp = new tblPackage();
        tp.PackageID = 0;
        tp.PackageName = "Select";
        // The "Select" row with ID 0 takes position 0, which CheckRequiredFields rejects as no
        // choice.
        tbl.add(0, tp);
        ArrayAdapter<tblPackage> dataAdapter = new ArrayAdapter<tblPackage>(this, android.R.layout.simple_spinner_item, tbl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnData.setAdapter(dataAdapter);
    }

    /**
     * Fills the activity spinner with the activities of the package selected above, after a
     * "Select" row, and installs the listener that refills sub-activities on a user pick. The
     * package spinner must already have an adapter and a selection, or the cast value is null and
     * this method throws.
     */
    private void AddItemsForTrade() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Spinner spn = (Spinner) findViewById(R.id.cmbBoQ);

        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstTime) {
                    try {
                        // Same guard as the package listener: no cascade while ShowDetails or
                        // FillDropDowns set the selections.
                        if (!FrmShowDetails && !FrmFillDropdowns) {
                            HaveMilestone = false;
                            HaveSubMilestone = false;
                            AddItemsForSubTrade();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        FrmFillDropdowns = false;
                        break;
                }
                return false;
            }
        });

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        tblPackage Package = (tblPackage) cmbPackage.getSelectedItem();
        int PackageID = Package.PackageID;

        tblActivityArrayList tbl = new tblActivityArrayList(this);
        try {
            tbl.open();
            tbl.getTradeItems(this, PackageID);
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tblActivity tp = new tblActivity();
        tp.ActivityID = 0;
        tp.Activity = "Select";
        tbl.add(0, tp);
        ArrayAdapter<tblActivity> dataAdapter = new ArrayAdapter<tblActivity>(this, android.R.layout.simple_spinner_item, tbl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spn.setAdapter(dataAdapter);
    }

    /**
     * Fills the sub-activity spinner for the selected activity and installs a listener that
     * refills milestones and reloads unit, target and buttons through AddBoQUnit. Unlike the two
     * spinners above it, this one has no touch listener, so it never clears FrmFillDropdowns.
     */
    private void AddItemsForSubTrade() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Spinner spnData = (Spinner) findViewById(R.id.cmbSubBoQ);

        spnData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstTime) {
                    try {
                        // This guard runs the refill unless both FrmShowDetails and
                        // FrmFillDropdowns are set, so it is looser than the package and activity
                        // guards.
                        if (!FrmShowDetails || !FrmFillDropdowns) {
                            HaveMilestone = false;
                            HaveSubMilestone = false;
                            AddItemsForMileStone();
                            AddBoQUnit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The whole fill sits in a try, so a missing activity selection is printed and the spinner
        // keeps its old adapter.
        try {
            Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
            tblActivity tblActivity = (tblActivity) cmbBoQ.getSelectedItem();

            int ActivityID = tblActivity.ActivityID;

            tblSubActivityArrayList tbl = new tblSubActivityArrayList(this);
            try {
                tbl.open();
                tbl.getSubTradeItems(this, ActivityID);
                tbl.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            tblSubActivity tp = new tblSubActivity();
            tp.SubActID = 0;
            tp.SubActName = "Select";
            tbl.add(0, tp);
            ArrayAdapter<tblSubActivity> dataAdapter = new ArrayAdapter<tblSubActivity>(this, android.R.layout.simple_spinner_item, tbl);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnData.setAdapter(dataAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the milestone spinner for the selected sub-activity and installs the listener that
     * switches Mode to "Mile", refills sub-milestones and reloads values through AddBoQUnit, which
     * then sets Mode again from the actual selections.
     */
    private void AddItemsForMileStone() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Spinner spnData = (Spinner) findViewById(R.id.cmbMileStone);

        spnData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstTime) {
                    try {
                        if (!FrmShowDetails || !FrmFillDropdowns) {
                            Mode = "Mile";
                            AddItemsForSubMileStone();
                            AddBoQUnit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        try {
            Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
            tblSubActivity subAct = (tblSubActivity) cmbSubBoQ.getSelectedItem();

            int SubActId = subAct.SubActID;

            // Both flags are cleared before the query, so a failed query or an item without
            // milestones leaves neither requirement in force.
            HaveMilestone = false;
            HaveSubMilestone = false;

            tblBoqMileStoneArrayList tbl = new tblBoqMileStoneArrayList(this);
            try {
                tbl.open();
                tbl.GetMileStoneItems(this, SubActId);
                tbl.close();

                // The size is checked before the "Select" row is added, so one real milestone is
                // enough to require a choice.
                if (tbl.size() > 0) {
                    HaveMilestone = true;
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

            tblBoqMileStone tp = new tblBoqMileStone();
            tp.MileStoneID = 0;
            tp.MileStoneName = "Select";
            tbl.add(0, tp);
            ArrayAdapter<tblBoqMileStone> dataAdapter = new ArrayAdapter<tblBoqMileStone>(this, android.R.layout.simple_spinner_item, tbl);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnData.setAdapter(dataAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fills the sub-milestone spinner for the selected milestone and installs the listener that
     * sets Mode to "SubMile" and reloads values through AddBoQUnit.
     */
    private void AddItemsForSubMileStone() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        Spinner spnData = (Spinner) findViewById(R.id.cmbSubMileStone);

        spnData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean firstTime = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!firstTime) {
                    try {
                        if (!FrmShowDetails || !FrmFillDropdowns) {
                            Mode = "SubMile";
                            AddBoQUnit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                firstTime = false;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        try {
            Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
            tblBoqMileStone mile = (tblBoqMileStone) cmbMileStone.getSelectedItem();
            int MileStoneId = mile.MileStoneID;

            HaveSubMilestone = false;

            tblBoqMileStoneSubArrayList tbl = new tblBoqMileStoneSubArrayList(this);
            try {
                tbl.open();
                tbl.GetSubMileItems(this, MileStoneId);
                tbl.close();

                // As with milestones, the count is taken before the placeholder is added; with the
                // "Select" milestone (ID 0) this reflects whatever the query returns for ID 0.
                if (tbl.size() > 0) {
                    HaveSubMilestone = true;
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }

            tblBoqMileStoneSub tp = new tblBoqMileStoneSub();
            tp.SubMileStoneID = 0;
            tp.SubMileStoneName = "Select";
            tbl.add(0, tp);
            ArrayAdapter<tblBoqMileStoneSub> dataAdapter = new ArrayAdapter<tblBoqMileStoneSub>(this, android.R.layout.simple_spinner_item, tbl);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnData.setAdapter(dataAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wires the search box to every sub-activity. ArrayAdapter matches typed text against each
     * item's toString, and a threshold of 1 shows suggestions after one character. A pick fills
     * all spinners for that item and redraws the list.
     */
    private void SetBoQForSearch() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblSubActivityArrayList tbl = new tblSubActivityArrayList(this);
        try {
            tbl.open();
            tbl.querySelectAll();
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        final AutoCompleteTextView AcTv = (AutoCompleteTextView) findViewById(R.id.txtSearchBoQ);

        if (QCHelper._fromActivity == "EditCLP") {
            AcTv.setEnabled(false);
        }

        ArrayAdapter<tblSubActivity> dataAdapter = new ArrayAdapter<tblSubActivity>(this, android.R.layout.simple_spinner_item, tbl);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        AcTv.setThreshold(1);
        AcTv.setAdapter(dataAdapter);

        AcTv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered suggestion list, so the item is read from
                // the box's adapter rather than from the full table list.
                tblSubActivity ActTp = (tblSubActivity) AcTv.getAdapter().getItem(position);
                int ActivityID = ActTp.ActivityID;
                int SubActID = ActTp.SubActID;
                QCActivityAct.this.SubActID = SubActID;

                FillDropDowns(SubActID, ActivityID);

                // Sub-activity 0 would match nothing useful, so the list is redrawn only for a
                // real item.
                if (QCActivityAct.this.SubActID != 0) {
                    PrepareAndExecute();
                }
            }
        });

    }

    /**
     * Selects package, activity and sub-activity for a searched item from the top down, refilling
     * each level before the next is searched. FrmFillDropdowns is set first and stays set until a
     * finger lifts on the package or activity spinner, so these programmatic selections do not
     * trigger the package and activity cascades.
     */
    private void FillDropDowns(int SubActivityID, int ActivityID) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        FrmFillDropdowns = true;

        tblActivityArrayList tbl = new tblActivityArrayList(this);
        try {
            tbl.open();
            tbl.getSubTrade(ActivityID);
            tbl.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        int PackageID = 0;
        // The last row wins; with no rows PackageID stays 0 and the loop below selects the
        // "Select" placeholder, whose ID is 0.
        for (tblActivity tp : tbl) {
            PackageID = tp.PackageID;
        }

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        tblPackage tp = new tblPackage();

        for (int intCount = 0; intCount < cmbPackage.getCount(); intCount++) {
            tp = (tblPackage) cmbPackage.getItemAtPosition(intCount);
            if (tp.PackageID == PackageID) {
                cmbPackage.setSelection(intCount);
                break;
            }
        }
        // Must follow the package selection, since it reads the selected package to load
        // activities.
        AddItemsForTrade();


        Spinner cmbActivity = (Spinner) findViewById(R.id.cmbBoQ);
        for (int intCount = 0; intCount < cmbActivity.getCount(); intCount++) {
            tblActivity actTp = new tblActivity();
            actTp =  (tblActivity) cmbActivity.getItemAtPosition(intCount);
            if (actTp.ActivityID == ActivityID) {
                cmbActivity.setSelection(intCount);
                break;
            }
        }

        AddItemsForSubTrade();

        Spinner cmbSubActivity = (Spinner) findViewById(R.id.cmbSubBoQ);
        for (int intCount = 0; intCount < cmbSubActivity.getCount(); intCount++) {
            tblSubActivity SubActTp = new tblSubActivity();
            SubActTp =  (tblSubActivity) cmbSubActivity.getItemAtPosition(intCount);
            if (SubActTp.SubActID == SubActivityID) {
                cmbSubActivity.setSelection(intCount);
                // Milestones are loaded only once the sub-activity is found, then AddBoQUnit fills
                // unit, target and buttons for it.
                AddItemsForMileStone();
                AddBoQUnit();
                break;
            }
        }

    }

    /**
     * Loads everything that depends on the current selection. Mode and the filter come from the
     * deepest non-zero choice; the target comes from the item mapping, or the sub-milestone
     * mapping in milestone modes; the latest register row gives the total, notes and the row
     * Update will use. When no row exists and the work order type is "A", the row of the item's
     * base item is used instead. The list is redrawn and Add or Update is enabled. A null
     * sub-activity, milestone or unit throws to the caller, and the spinner listeners catch and
     * print it.
     */
    private void AddBoQUnit() {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        Spinner spn = (Spinner) findViewById(R.id.cmbSubBoQ);
        tblSubActivity tblSubActivity = (tblSubActivity) spn.getSelectedItem();

        Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
        tblBoqMileStone tblBoqMileStone = (tblBoqMileStone) cmbMileStone.getSelectedItem();

        Spinner cmbSubMileStone = (Spinner) findViewById(R.id.cmbSubMileStone);
        tblBoqMileStoneSub tblBoqMileStoneSub = (tblBoqMileStoneSub) cmbSubMileStone.getSelectedItem();

        String Unit = tblSubActivity.Unit;
        Unit = Unit.trim();
        final int BoQItemID = tblSubActivity.SubActID;
        final int MileStoneId = tblBoqMileStone.MileStoneID;
        int SubMileStoneId = 0;

        // The sub-milestone spinner is the only one checked for null, since it may have no adapter
        // yet when a milestone has not been loaded.
        if (tblBoqMileStoneSub !=null) {
            SubMileStoneId = tblBoqMileStoneSub.SubMileStoneID;
        }

        String where = "";
        // Example: sub-milestone 0 and milestone 9 give Mode "Mile" and " AND MileStoneID=9 AND
        // SubMileStoneID=0"; with all three at 0 Mode is left as it was and the filter stays
        // empty.
        if (SubMileStoneId > 0) {
            Mode = "SubMile";
            where = " AND SubMileStoneID=" + SubMileStoneId;
        } else if (MileStoneId > 0) {
            Mode = "Mile";
            where = " AND MileStoneID=" + MileStoneId + " AND SubMileStoneID=0";
        } else if (BoQItemID > 0) {
            Mode = "BOQ";
            where = " AND SubActivityID=" + BoQItemID;
        }
        // The mapping is always looked up by the sub-activity, whatever the mode.
        String whereMapping = " AND BoqItemID=" + BoQItemID;

        Double TargetQty = 0.000;
        tblBoqMappingArrayList tbl = new tblBoqMappingArrayList(this);
        try {
            tbl.open();
            tbl.querySelectAll(whereMapping);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tbl.close();

        // The last mapping row wins; with none the target stays 0.0, which btnBoQAdd_click then
        // reports as a missing awarded quantity.
        for (tblBoqMapping tp : tbl) {
            TargetQty = tp.TargetQty;
        }

        Double TotalQty = 0.000;
        Double BoqConsumed = 0.000;

        String Notes = "";
        String NotesChecker = "";
        boolean CanUpdate = true;
        int ActID = 0;
        int MileID = 0;
        boolean UseBase = false;

        if (Mode.equals("BOQ")) {
            // With no item selected the filter is empty and no register lookup runs, so the form
            // shows zeros and Add is enabled.
            if (where.length() > 0) {
                final tblActivityRegisterArrayList tblRegisterArrayList = new tblActivityRegisterArrayList(this);
                try {
                    tblRegisterArrayList.open();
                    tblRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                tblRegisterArrayList.close();
                UseBase = false;

                // The base lookup runs only when the item has no register row of its own.
                if (tblRegisterArrayList.isEmpty()) {
                    // check from Base
                    if (QCHelper.WorkOrderType.equals("A")) {
                        UseBase = true;
                        // FindBaseSubActID returns 0 when the item has no base, and the retry then
                        // looks for SubActivityID 0.
                        int BaseID = FindBaseSubActID(BoQItemID);
                        where = " AND SubActivityID=" + BaseID;
                        try {
                            tblRegisterArrayList.open();
                            tblRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        tblRegisterArrayList.close();
                    }
                }

                // The last row wins for every value, and it also becomes PvttblRegister, so Update
                // acts on that row.
                for (tblActivityRegister tp : tblRegisterArrayList) {
                    TotalQty = tp.BoqTotal;
                    BoqConsumed = tp.BoqConsumed;
                    Notes = tp.Notes;
                    NotesChecker = tp.NotesChecker;
                    ActID = tp.ActID;
                    PvttblRegister = tp;
                    // A row that is already modified and not yet uploaded, or still "Open", blocks
                    // Update; the Add/Update choice at the end uses this.
                    if (tp.Modified.equals("Y") || tp.Status.equals("Open")) {
                        CanUpdate = false;
                    }
                }
            }
        } else {

            if (SubMileStoneId > 0) {
                where = " AND SubMileStoneID=" + SubMileStoneId;
            } else if (MileStoneId > 0) {
                where = " AND MileStoneID=" + MileStoneId + " AND SubMileStoneID=0";
            }

            // The sub-milestone mapping is queried with the same filter as the register, and any
            // row found replaces the target taken from the item mapping.
            tblBoqSubMileMappingArrayList tblSubMileMapping = new tblBoqSubMileMappingArrayList(this);
            try {
                tblSubMileMapping.open();
                tblSubMileMapping.querySelectAll(where);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            tblSubMileMapping.close();

            for (tblBoqSubMileMapping tp : tblSubMileMapping) {
                TargetQty = tp.TargetQty;
            }

            if (where.length() > 0) {
                final tblBoqMileStoneRegisterArrayList tblRegisterArrayList = new tblBoqMileStoneRegisterArrayList(this);
                try {
                    tblRegisterArrayList.open();
                    tblRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                tblRegisterArrayList.close();
                UseBase = false;

                if (tblRegisterArrayList.isEmpty()) {
                    // check from Base
                    if (QCHelper.WorkOrderType.equals("A")) {
                        UseBase = true;
                        int BaseID = 0;
                        if (SubMileStoneId > 0) {
                            BaseID = FindBaseSubMileStoneID(SubMileStoneId);
                            where = " AND SubMileStoneID=" + BaseID;
                        } else if (MileStoneId > 0) {
                            BaseID = FindBaseMileStoneID(MileStoneId);
                            where = " AND MileStoneID=" + BaseID + " AND SubMileStoneID=0";
                        }
                        try {
                            tblRegisterArrayList.open();
                            tblRegisterArrayList.QuerySelectAll4SelectedLocation(where);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        tblRegisterArrayList.close();
                    }
                }

                // As in BOQ mode, the last row wins and becomes PvttblMileStoneRegister for
                // Update.
                for (tblBoqMileStoneRegister tp : tblRegisterArrayList) {
                    TotalQty = tp.QtyTotal;
                    BoqConsumed = tp.QtyConsumed;
                    Notes = tp.Notes;
                    NotesChecker = tp.NotesChecker;
                    MileID = tp.MileID;
                    PvttblMileStoneRegister = tp;
                    if (tp.Modified.equals("Y") || tp.Status.equals("Open")) {
                        CanUpdate = false;
                    }
                }
            }

        }

        // Double.toString writes 100 as "100.0"; btnBoQAdd_click, Done and btnBoQUpdate_click
        // parse these texts back.
        String strTarget = Double.toString(TargetQty);
        String strQty = Double.toString(TotalQty);

        TextView txtUnit = (TextView) findViewById(R.id.txtBoq_Unit);
        txtUnit.setText(Unit);

        TextView txtUnit2 = (TextView) findViewById(R.id.txtBoqConsume_Unit);
        txtUnit2.setText(Unit);

        TextView txtUnit3 = (TextView) findViewById(R.id.txtBoqTarget_Unit);
        txtUnit3.setText(Unit);

        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);
        txtBoqTarget.setText(strTarget);
        txtBoqTarget.setEnabled(false);

        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

        // Non-subcontractors see the checker's notes, subcontractors the maker's notes.
        if (!QCHelper.ActiveUser.IsSubContractor()) {
            CurrentNotes = NotesChecker;
        } else {
            CurrentNotes = Notes;
        }

        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        txtBoq.setText(strQty);
        txtBoq.setEnabled(false);

        TextView txtBoqConsumed = (TextView) findViewById(R.id.txtBoqConsumed);
        // This Qty is reset for each reload so a quantity typed for one item is not carried to
        // another.
        txtBoqConsumed.setText("0");

        TextView txtNotes = (TextView) findViewById(R.id.txtNotesBoq);
        txtNotes.setText(CurrentNotes);

        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtDescription.setText(tblSubActivity.Description);

        // Kept in the field so PrepareAndExecute filters the list on this item when search text is
        // present.
        SubActID = BoQItemID;

        if (SubActID != 0) {
            PrepareAndExecute();
        }

        // Button choice: no own row (ActID and MileID both 0) or a row borrowed from the base item
        // enables Add; the item's own row enables Update, and only when CanUpdate is still true.
        if (ActID <=0 && MileID <=0) {
            EnableAdd();
        } else {
            if (UseBase) {
                EnableAdd();
            } else {
                DisableAdd();
                btnUpdate.setEnabled(CanUpdate);
            }
        }

    }

    /**
     * Adds a new entry for the current selection. Only subcontractors may add; the quantities are
     * checked against the awarded target, then the required fields, then the entry must be
     * non-zero for the mode. The row is not written here: GetMaxIDs fetches the next row number
     * and Done writes the row.
     */
    public void btnBoQAdd_click(View v) throws Exception {
        if (!QCHelper.ActiveUser.IsSubContractor()) {
            Toast.makeText(getApplicationContext(), "Not Authorized.", Toast.LENGTH_SHORT).show();
            return;
        }

        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);
        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);

        Double TotalAward = 0.00;
        if (txtBoqTarget.length() > 0)
        {
            TotalAward = Double.parseDouble(txtBoqTarget.getText().toString());
        }

        // Only a positive target with This Qty at or below it goes on. Examples: target 100 and
        // This Qty 30 continue; target 0 gives the awarded-quantity message; target 100 and 150
        // gives the exceeds message. This Qty 0 with target 100 passes here and is refused by the
        // mode check below.
        Double ThisQty = 0.00;
        if (txtBoqConsumed.length() > 0) {
            ThisQty = Double.parseDouble(txtBoqConsumed.getText().toString());
        }

        if (TotalAward > 0 && TotalAward >= ThisQty) {
            // valid quantities, go on with the checks below
        } else if (TotalAward == 0) {
            Toast.makeText(getApplicationContext(), "Enter Awarded Qty. value", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (ThisQty > TotalAward) {
            Toast.makeText(getApplicationContext(), "'This Qty.' exceeds the Awarded Qty.", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (txtBoqConsumed.length() == 0) {
            Toast.makeText(getApplicationContext(), "Enter some BoQ value", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (ThisQty == 0) {
            Toast.makeText(getApplicationContext(), "'This Qty.' cannot be zero", Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            return;
        }

        // Done saves This Qty plus the total shown for the item (e.g. from its base item), so that
        // sum may not pass the awarded quantity either.
        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        // Example: target 100, This Qty 30 and a shown total of 80 give 110, so the entry is
        // refused.
        if (txtBoq.length() > 0 && ThisQty + Double.parseDouble(txtBoq.getText().toString()) > TotalAward) {
            Toast.makeText(getApplicationContext(), "Paid Qty. exceeded Awarded Qty.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckRequiredFields()) {
            return;
        }

        // The three branches do the same zero check; a Mode other than these three starts nothing.
        if (Mode.equals("BOQ")) {
            Double BoQ = 0.00;
            if (txtBoqConsumed.length() > 0) {
                BoQ = Double.parseDouble(txtBoqConsumed.getText().toString());
            }
            if (BoQ == 0) {
                Toast.makeText(getApplicationContext(), "'This Qty.' cannot be zero", Toast.LENGTH_SHORT).show();
                return;
            }

            // The server query runs off the UI thread; onPostExecute passes its result to Done
            // back on the UI thread.
            new GetMaxIDs().execute(true);
        } else if (Mode.equals("Mile")) {
            Double BoQ = 0.00;
            if (txtBoqConsumed.length() > 0) {
                BoQ = Double.parseDouble(txtBoqConsumed.getText().toString());
            }
            if (BoQ == 0) {
                Toast.makeText(getApplicationContext(), "'This Qty.' cannot be zero", Toast.LENGTH_SHORT).show();
                return;
            }

            new GetMaxIDs().execute(true);
        } else if (Mode.equals("SubMile")) {
            Double BoQ = 0.00;
            if (txtBoqConsumed.length() > 0) {
                BoQ = Double.parseDouble(txtBoqConsumed.getText().toString());
            }
            if (BoQ == 0) {
                Toast.makeText(getApplicationContext(), "'This Qty.' cannot be zero", Toast.LENGTH_SHORT).show();
                return;
            }

            new GetMaxIDs().execute(true);
        }

    }

    /**
     * Adds the entered quantity to an existing row and saves it locally, then starts an upload.
     * Only subcontractors may update. BOQ mode works on PvttblRegister and the other modes on
     * PvttblMileStoneRegister, so the row AddBoQUnit or ShowDetails set last is the one changed.
     */
    public void btnBoQUpdate_click(View view) throws Exception {
        if (!QCHelper.ActiveUser.IsSubContractor()) {
            Toast.makeText(getApplicationContext(), "Not Authorized.", Toast.LENGTH_SHORT).show();
            return;
        }

        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblActivityRegister tp = PvttblRegister;
        tblBoqMileStoneRegister tp2 = PvttblMileStoneRegister;

        EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);
        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);
        EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);
        String Notes = txtNotes.getText().toString();

        if (!CheckRequiredFields()) {
            return;
        }

        if (Mode.equals("BOQ")) {
            tp.PrjID = QCHelper.ActiveProject.PID;

            Double BoqTarget = Double.parseDouble(txtBoqTarget.getText().toString());
            Double BoqTotal = tp.BoqTotal;
            Double BoqConsumed = Double.parseDouble(txtBoqConsumed.getText().toString());

            // The new total is the stored total plus This Qty: stored 40, This Qty 25 and target
            // 100 give 65, which is saved; stored 90 with 25 gives 115 and is refused.
            Double Total = BoqConsumed + BoqTotal;

            if (BoqConsumed == 0) {
                Toast.makeText(getApplicationContext(), "'This Qty' cannot be zero", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Total > BoqTarget) {
                Toast.makeText(getApplicationContext(), "Paid Qty. exceeded Awarded Qty.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A row already modified or created locally must be uploaded before it may be changed
            // again.
            if (tp.Modified.equals("Y") || tp.NewRec.equals("Yes")) {
                Toast.makeText(getApplicationContext(), "Not allowed, please upload the previous entry of this item and then try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            tp.Notes = Notes;
            tp.BoqConsumed = BoqConsumed;
            tp.BoqTotal = Total;
            tp.RaNo = QCHelper.RaNo;
            tp.ChkdDate = QCHelper.GetCurrentDateTime();
            tp.ChkdUser = (int) QCHelper.ActiveUser.uid;
            // The row becomes "Open" with Modified "Y", so a second Update on it is refused by the
            // check above while Modified stays "Y".
            tp.Status = "Open";
            tp.Modified = "Y";
            tp.NextActionBy = "C";

            tblActivityRegisterArrayList tbl = new tblActivityRegisterArrayList(this);
            tbl.open();
            tbl.UpdateWork(tp);
            tbl.close();

            Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
            // The list is redrawn from the saved data before Update is disabled.
            PrepareAndExecute();
            btnUpdate.setEnabled(false);

            // The upload settings on QCHelper are set before the upload call starts.
            QCHelper.SyncMod = "BoQ";
            QCHelper.FrmAutoUpload = true;
            QCUploadData uploadData = new QCUploadData(this);
            uploadData.uploadAllData();

        } else {
            tp2.PrjID = QCHelper.ActiveProject.PID;

            Double BoqTarget = Double.parseDouble(txtBoqTarget.getText().toString());
            Double BoqTotal = tp2.QtyTotal;
            Double BoqConsumed = Double.parseDouble(txtBoqConsumed.getText().toString());

            Double Total = BoqConsumed + BoqTotal;

            if (BoqConsumed == 0) {
                Toast.makeText(getApplicationContext(), "'This Qty' cannot be zero", Toast.LENGTH_SHORT).show();
                return;
            }

            if (Total > BoqTarget) {
                Toast.makeText(getApplicationContext(), "Paid Qty. exceeded Awarded Qty.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Same rule as BOQ mode for milestone rows.
            if (tp2.Modified.equals("Y") || tp2.NewRec.equals("Yes")) {
                Toast.makeText(getApplicationContext(), "Not allowed, please upload the previous entry of this item and then try again.", Toast.LENGTH_SHORT).show();
                return;
            }

            tp2.Notes = Notes;
            tp2.QtyConsumed = BoqConsumed;
            tp2.QtyTotal = Total;
            tp2.RaNo = QCHelper.RaNo;
            tp2.ChkdDate = QCHelper.GetCurrentDateTime();
            tp2.ChkdUser = (int) QCHelper.ActiveUser.uid;
            tp2.Status = "Open";
            tp2.Modified = "Y";
            tp2.NextActionBy = "C";

            tblBoqMileStoneRegisterArrayList tbl = new tblBoqMileStoneRegisterArrayList(this);
            tbl.open();
            tbl.UpdateWork(tp2);
            tbl.close();

            Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_SHORT).show();
            PrepareAndExecute();
            btnUpdate.setEnabled(false);

            QCHelper.SyncMod = "BoQ";
            QCHelper.FrmAutoUpload = true;
            QCUploadData uploadData = new QCUploadData(this);
            uploadData.uploadAllData();

        }

    }

    /**
     * Returns the base sub-activity of an item: the last row GetSingleRec yields, or 0 when there
     * is none or the query fails.
     */
    private int FindBaseSubActID(int BoqItemID) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        int BaseID = 0;
        try {
            tblSubActivityArrayList tbl = new tblSubActivityArrayList(this);
            tbl.open();
            tbl.GetSingleRec(BoqItemID);
            tbl.close();

            for (tblSubActivity tp : tbl) {
                BaseID = tp.BaseSubActID;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return BaseID;
    }

    /**
     * Same lookup for a milestone's base milestone, 0 when there is none.
     */
    private int FindBaseMileStoneID(int MileStoneId) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        int BaseID = 0;
        try {
            tblBoqMileStoneArrayList tbl = new tblBoqMileStoneArrayList(this);
            tbl.open();
            tbl.GetSingleRec(MileStoneId);
            tbl.close();

            for (tblBoqMileStone tp : tbl) {
                BaseID = tp.BaseMileStoneID;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return BaseID;
    }

    /**
     * Same lookup for a sub-milestone's base sub-milestone, 0 when there is none.
     */
    private int FindBaseSubMileStoneID(int SubMileStoneId) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        int BaseID = 0;
        try {
            tblBoqMileStoneSubArrayList tbl = new tblBoqMileStoneSubArrayList(this);
            tbl.open();
            tbl.GetSingleRec(SubMileStoneId);
            tbl.close();

            for (tblBoqMileStoneSub tp : tbl) {
                BaseID = tp.BaseSubMileStoneID;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return BaseID;
    }

    /**
     * Returns a package name or an empty string when no row matches or the query fails; the card
     * titles rely on the empty string for missing names.
     */
    private String GetPackageName(int PID)
    {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String Name = "";

        try {
            tblPackageArrayList Tbl = new tblPackageArrayList(this);
            Tbl.open();
            Tbl.GetSingleRec(PID);
            Tbl.close();

            for (tblPackage Tp : Tbl) {
                Name = Tp.PackageName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;

    }

    /**
     * Activity name by ID, empty when not found; each call opens and closes the table.
     */
    private String GetActivityName(int ActID) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String Name = "";

        try {
            tblActivityArrayList Tbl = new tblActivityArrayList(this);
            Tbl.open();
            Tbl.GetSingleRec(ActID);
            Tbl.close();

            for (tblActivity Tp : Tbl) {
                Name = Tp.Activity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;

    }

    /**
     * Sub-activity name by ID, empty when not found.
     */
    private String GetSubActivityName(int SubActID) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String Name = "";

        try {
            tblSubActivityArrayList Tbl = new tblSubActivityArrayList(this);
            Tbl.open();
            Tbl.GetSingleRec(SubActID);
            Tbl.close();

            for (tblSubActivity Tp : Tbl) {
                Name = Tp.SubActName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;

    }

    /**
     * Milestone name by ID; the milestone card adds it to the title only when it is non-empty.
     */
    private String GetMileStoneName(int MileStoneID) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String Name = "";

        try {
            tblBoqMileStoneArrayList Tbl = new tblBoqMileStoneArrayList(this);
            Tbl.open();
            Tbl.GetSingleRec(MileStoneID);
            Tbl.close();

            for (tblBoqMileStone Tp : Tbl) {
                Name = Tp.MileStoneName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;

    }

    /**
     * Sub-milestone name by ID; empty means the title stops at the milestone.
     */
    private String GetSubMileStoneName(int SubMileStoneID) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String Name = "";

        try {
            tblBoqMileStoneSubArrayList Tbl = new tblBoqMileStoneSubArrayList(this);
            Tbl.open();
            Tbl.GetSingleRec(SubMileStoneID);
            Tbl.close();

            for (tblBoqMileStoneSub Tp : Tbl) {
                Name = Tp.SubMileStoneName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;

    }

    /**
     * Add on and Update off; the text colour follows the enabled state, dark grey for on and light
     * grey for off.
     */
    private void EnableAdd() {
        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

        btnAdd.setEnabled(true);
        btnAdd.setTextColor(Color.DKGRAY);

        btnUpdate.setEnabled(false);
        btnUpdate.setTextColor(Color.LTGRAY);
    }

    /**
     * Add off and Update on, for an item that already has its own register row.
     */
    private void DisableAdd() {
        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

        btnAdd.setEnabled(false);
        btnAdd.setTextColor(Color.LTGRAY);

        btnUpdate.setEnabled(true);
        btnUpdate.setTextColor(Color.DKGRAY);
    }

    /**
     * Both off, for a row whose total is already above its target.
     */
    private void DisableAll() {
        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        Button btnUpdate = (Button) findViewById(R.id.btnUpdateBoQ);

        btnAdd.setEnabled(false);
        btnAdd.setTextColor(Color.LTGRAY);

        btnUpdate.setEnabled(false);
        btnUpdate.setTextColor(Color.LTGRAY);
    }

    /**
     * Checks the form from the top down and stops at the first problem, showing a toast for it.
     * Position 0 of every spinner is the "Select" placeholder. Quantities are not checked here;
     * both button handlers do that themselves.
     */
    private boolean CheckRequiredFields() {

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        if (cmbPackage.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select a Package", Toast.LENGTH_SHORT).show();
            return false;
        }

        Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
        if (cmbBoQ.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select a SubHead", Toast.LENGTH_SHORT).show();
            return false;
        }

        Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
        if (cmbSubBoQ.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select a BOQ Item", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);
        if (txtBoqConsumed.getText().length() <= 0) {
            Toast.makeText(getApplicationContext(), "Please enter BoQ Consumed", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A missing settings object and a tablet ID of 0 are refused with the same message, since
        // the tablet ID becomes part of each new row's key.
        if (QCHelper.Settings == null) {
            Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (QCHelper.Settings.TabID == 0) {
                Toast.makeText(getApplicationContext(), "Enter 'Tablet ID' and 'Save Settings' in 'SETTINGS' tab", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // The sub-milestone requirement takes precedence; the milestone is checked only
                // when no sub-milestones exist.
                if (HaveSubMilestone) {
                    Spinner cmbSubMileStone = (Spinner) findViewById(R.id.cmbSubMileStone);
                    if (cmbSubMileStone.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please select a SubMileStone Item", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }else if (HaveMilestone) {
                    Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
                    if (cmbMileStone.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please select a MileStone Item", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                Spinner cmbBoqIntimatedTo = (Spinner) findViewById(R.id.cmbBoqIntimatedTo);
                if (cmbBoqIntimatedTo.getSelectedItemPosition() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select Intimated To.", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Outside debug builds a phase must have been chosen, since UpdateLevelIdsNew
                // copies QCHelper.PhaseID into each new row.
                if (!QCHelper.IsDebug && QCHelper.PhaseID == 0) {
                    Toast.makeText(getApplicationContext(), "Please select a Phase from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
                    return false;
                }


            }
        }

        return true;
    }

    /**
     * Background task that asks the central server for the next free row number for this project
     * and tablet. It returns -1 when the connection fails, 0 when the query fails and 1 on
     * success, leaving the number in QCHelper.CurrentMainId for Done.
     */
    public class GetMaxIDs extends AsyncTask<Boolean, Integer, Integer> {

        /**
         * Runs on the UI thread after doInBackground, so Done may touch views.
         */
        @Override
        protected void onPostExecute(Integer result) {
            Done(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int Value = values[0];
        }

        @Override
        protected Integer doInBackground(Boolean... params) {

            QCHelper.IsConnectedToCentralServer = false;

            Connection connection = null;
            Statement statement = null;

            try {
                // The JDBC driver class is loaded by name so DriverManager can find it for the
                // connection string.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
                statement = connection.createStatement();
            } catch (Exception ex) {
                return -1;
            }

            // CheckRequiredFields has already refused a null QCHelper.Settings or a TabID of 0
            // before btnBoQAdd_click starts this task.
            int ProjectID = QCHelper.ActiveProject.PID;
            int TabID = QCHelper.Settings.TabID;

            try {
                if (Mode.equals("BOQ")) {
                    // The next ID is the highest ActID plus one: a highest of 57 gives 58. With no
                    // rows MAX returns SQL NULL, getInt reads it as 0, and the first ID is 1.
                    ResultSet rs = statement.executeQuery("Select MAX(ActID) MaxID From tblActivityRegister Where PrjID=" + ProjectID + " AND PDA_ID=" + TabID);
                    while (rs.next()) {
                        QCHelper.CurrentMainId = rs.getInt("MaxID");
                        QCHelper.CurrentMainId = QCHelper.CurrentMainId + 1;
                    }
                } else if (Mode.equals("Mile")) {
                    // Mile and SubMile entries share one numbering, since both are rows of the
                    // same milestone register table.
                    ResultSet rs = statement.executeQuery("Select MAX(MileID) MaxID From tblBoqMileStoneRegister Where PrjID=" + ProjectID + " AND TabID=" + TabID);
                    while (rs.next()) {
                        QCHelper.CurrentMainId = rs.getInt("MaxID");
                        QCHelper.CurrentMainId = QCHelper.CurrentMainId + 1;
                    }
                } else if (Mode.equals("SubMile")) {
                    ResultSet rs = statement.executeQuery("Select MAX(MileID) MaxID From tblBoqMileStoneRegister Where PrjID=" + ProjectID + " AND TabID=" + TabID);
                    while (rs.next()) {
                        QCHelper.CurrentMainId = rs.getInt("MaxID");
                        QCHelper.CurrentMainId = QCHelper.CurrentMainId + 1;
                    }
                }
            } catch (Exception ex) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The connection is closed on the failure path too before returning 0.
                return 0;
            }

            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }
    }

    /**
     * Writes the new register row once GetMaxIDs has fetched its number. The form is read again
     * here, so the saved values are those on screen when the task finishes. The total saved is
     * This Qty plus the total shown for the item, which may come from its base item. On success
     * the entry box is reset, the list redrawn and Add disabled; on failure a message is shown and
     * the form keeps its input.
     */
    private void Done(int Result) {
        if (Result == -1) {
            QCHelper.ShowNoInternetMessage(_activity);
            return;
        } else if (Result==0) {
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
            return;
        }

        Button btnAdd = (Button) findViewById(R.id.btnAddBoQ);
        EditText txtBoqConsumed = (EditText) findViewById(R.id.txtBoqConsumed);
        TextView txtBoqTarget = (TextView) findViewById(R.id.txtBoqTarget);

        Double TotalAward = 0.00;
        if (txtBoqTarget.length() > 0)
        {
            TotalAward = Double.parseDouble(txtBoqTarget.getText().toString());
        }

        Double ThisQty = 0.00;
        if (txtBoqConsumed.length() > 0) {
            ThisQty = Double.parseDouble(txtBoqConsumed.getText().toString());
        }

        Spinner cmbPackage = (Spinner) findViewById(R.id.cmbPackage);
        Spinner cmbBoQ = (Spinner) findViewById(R.id.cmbBoQ);
        Spinner cmbSubBoQ = (Spinner) findViewById(R.id.cmbSubBoQ);
        Spinner cmbMileStone = (Spinner) findViewById(R.id.cmbMileStone);
        Spinner cmbSubMileStone = (Spinner) findViewById(R.id.cmbSubMileStone);
        Spinner cmbBoqIntimatedTo = (Spinner) findViewById(R.id.cmbBoqIntimatedTo);

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblPackage tblPackage = (tblPackage) cmbPackage.getSelectedItem();
        tblActivity tblBoQ = (tblActivity) cmbBoQ.getSelectedItem();

        tblSubActivity tblLatestSubBoQItem = (tblSubActivity) cmbSubBoQ.getSelectedItem();

        tblBoqUser Intimated = (tblBoqUser) cmbBoqIntimatedTo.getSelectedItem();

        TextView txtBoq = (TextView) findViewById(R.id.txtBoq);
        EditText txtNotes = (EditText) findViewById(R.id.txtNotesBoq);

        // Example: This Qty 30 with a shown total of 45 saves a total of 75.
        Double Total = ThisQty + Double.parseDouble(txtBoq.getText().toString());

        // Important: It will be inserted as Status='Open' in Registrar

        if (Mode.equals("BOQ")) {
            // The row key is the server's next ActID together with the project and tablet ID.
            tblActivityRegister tblActivityRegister = new tblActivityRegister();
            tblActivityRegister.ActID = QCHelper.CurrentMainId;
            tblActivityRegister.PrjID = QCHelper.ActiveProject.PID;
            tblActivityRegister.PDA_ID = QCHelper.Settings.TabID;      // PDA_ID

            tblActivityRegister.BoqConsumed = ThisQty;

            final Double BoqTarget = Double.parseDouble(txtBoqTarget.getText().toString());
            tblActivityRegister.BoqTarget = BoqTarget;

            // Copies set, phase and all six location levels from the current QCHelper selection.
            UpdateLevelIdsNew(tblActivityRegister);

            tblActivityRegister.PackageID = tblPackage.PackageID;
            tblActivityRegister.ActivityID = tblBoQ.ActivityID;
            tblActivityRegister.SubActivityID = tblLatestSubBoQItem.SubActID;

            tblActivityRegister.BoqTotal = Total;

            tblActivityRegister.Notes = txtNotes.getText().toString();
            tblActivityRegister.Status = "Open";

            tblActivityRegister.OrigDate = QCHelper.GetCurrentDateTime();
            tblActivityRegister.ChkdDate = tblActivityRegister.OrigDate;
            tblActivityRegister.RaisedBy = (int) QCHelper.ActiveUser.uid;
            tblActivityRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;
            tblActivityRegister.IntimatedTo = Intimated.UID;
            tblActivityRegister.RaNo = QCHelper.RaNo;
            tblActivityRegister.NextActionBy = "C";
            // NewRec "Yes" marks the row as created here; btnBoQUpdate_click refuses to change it
            // until it is uploaded.
            tblActivityRegister.NewRec = "Yes";

            try {
                tblActivityRegisterArrayList tbl = new tblActivityRegisterArrayList(this);
                tbl.open();
                tbl.AddWork(tblActivityRegister);
                tbl.close();

                QCHelper.SyncMod = "BoQ";
                QCHelper.FrmAutoUpload = true;
                QCUploadData uploadData = new QCUploadData(this);
                uploadData.uploadAllData();

            } catch (Exception e1) {
                    e1.printStackTrace();
                    QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
                    return;
            }

        } else if (Mode.equals("Mile")) {

            // The Mile row records the milestone but no sub-milestone.
            tblBoqMileStone tblBoqMileStone = (tblBoqMileStone) cmbMileStone.getSelectedItem();

            tblBoqMileStoneRegister tblBoqMileStoneRegister = new tblBoqMileStoneRegister();
            tblBoqMileStoneRegister.MileID = QCHelper.CurrentMainId;
            tblBoqMileStoneRegister.PrjID = QCHelper.ActiveProject.PID;
            tblBoqMileStoneRegister.TabID = QCHelper.Settings.TabID; // PDA_ID
            tblBoqMileStoneRegister.QtyConsumed = ThisQty;
            final Double BoqTarget = Double.parseDouble(txtBoqTarget.getText().toString());
            tblBoqMileStoneRegister.BoqTarget = BoqTarget;
            UpdateLevelIdsNew(tblBoqMileStoneRegister);
            tblBoqMileStoneRegister.PackageID = tblPackage.PackageID;
            tblBoqMileStoneRegister.ActivityID = tblBoQ.ActivityID;
            tblBoqMileStoneRegister.SubActivityID = tblLatestSubBoQItem.SubActID;
            tblBoqMileStoneRegister.MilestoneID = tblBoqMileStone.MileStoneID;
            tblBoqMileStoneRegister.QtyTotal = Total;
            tblBoqMileStoneRegister.Notes = txtNotes.getText().toString();
            tblBoqMileStoneRegister.Status = "Open";
            tblBoqMileStoneRegister.OrigDate = QCHelper.GetCurrentDateTime();
            tblBoqMileStoneRegister.ChkdDate = tblBoqMileStoneRegister.OrigDate;
            tblBoqMileStoneRegister.RaisedBy = (int) QCHelper.ActiveUser.uid;
            tblBoqMileStoneRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;
            tblBoqMileStoneRegister.IntimatedTo = Intimated.UID;
            tblBoqMileStoneRegister.RaNo = QCHelper.RaNo;
            tblBoqMileStoneRegister.NextActionBy = "C";
            tblBoqMileStoneRegister.NewRec = "Yes";

            try {
                tblBoqMileStoneRegisterArrayList tbl = new tblBoqMileStoneRegisterArrayList(this);
                tbl.open();
                tbl.AddWork(tblBoqMileStoneRegister);
                tbl.close();

                QCHelper.SyncMod = "BoQ";
                QCHelper.FrmAutoUpload = true;
                QCUploadData uploadData = new QCUploadData(this);
                uploadData.uploadAllData();

            } catch (Exception e1) {
                e1.printStackTrace();
                QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
                return;
            }

        } else if (Mode.equals("SubMile")) {
            // The SubMile row records both milestone and sub-milestone from the spinners.
            tblBoqMileStone tblBoqMileStone = (tblBoqMileStone) cmbMileStone.getSelectedItem();
            tblBoqMileStoneSub tblBoqMileStoneSub = (tblBoqMileStoneSub) cmbSubMileStone.getSelectedItem();

            tblBoqMileStoneRegister tblBoqMileStoneRegister = new tblBoqMileStoneRegister();
            tblBoqMileStoneRegister.MileID = QCHelper.CurrentMainId;
            tblBoqMileStoneRegister.PrjID = QCHelper.ActiveProject.PID;
            tblBoqMileStoneRegister.TabID = QCHelper.Settings.TabID; // PDA_ID
            tblBoqMileStoneRegister.QtyConsumed = ThisQty;
            final Double BoqTarget = Double.parseDouble(txtBoqTarget.getText().toString());
            tblBoqMileStoneRegister.BoqTarget = BoqTarget;
            UpdateLevelIdsNew(tblBoqMileStoneRegister);
            tblBoqMileStoneRegister.PackageID = tblPackage.PackageID;
            tblBoqMileStoneRegister.ActivityID = tblBoQ.ActivityID;
            tblBoqMileStoneRegister.SubActivityID = tblLatestSubBoQItem.SubActID;
            tblBoqMileStoneRegister.MilestoneID = tblBoqMileStone.MileStoneID;
            tblBoqMileStoneRegister.SubMilestoneID = tblBoqMileStoneSub.SubMileStoneID;
            tblBoqMileStoneRegister.QtyTotal = Total;
            tblBoqMileStoneRegister.Notes = txtNotes.getText().toString();
            tblBoqMileStoneRegister.Status = "Open";
            tblBoqMileStoneRegister.OrigDate = QCHelper.GetCurrentDateTime();
            tblBoqMileStoneRegister.ChkdDate = tblBoqMileStoneRegister.OrigDate;
            tblBoqMileStoneRegister.RaisedBy = (int) QCHelper.ActiveUser.uid;
            tblBoqMileStoneRegister.ChkdUser = (int) QCHelper.ActiveUser.uid;
            tblBoqMileStoneRegister.IntimatedTo = Intimated.UID;
            tblBoqMileStoneRegister.RaNo = QCHelper.RaNo;
            tblBoqMileStoneRegister.NextActionBy = "C";
            tblBoqMileStoneRegister.NewRec = "Yes";

            try {
                tblBoqMileStoneRegisterArrayList tbl = new tblBoqMileStoneRegisterArrayList(this);
                tbl.open();
                tbl.AddWork(tblBoqMileStoneRegister);
                tbl.close();

                QCHelper.SyncMod = "BoQ";
                QCHelper.FrmAutoUpload = true;
                QCUploadData uploadData = new QCUploadData(this);
                uploadData.uploadAllData();

            } catch (Exception e1) {
                e1.printStackTrace();
                QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
                return;
            }
        }

        // These steps run only after one of the mode branches wrote its row, since every failure
        // above returns first.
        txtBoqConsumed.setText("0");
        Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
        PrepareAndExecute();
        btnAdd.setEnabled(false);

    }

    /**
     * Copies the current set, phase and six location levels from QCHelper into an activity
     * register row.
     */
    private void UpdateLevelIdsNew(tblActivityRegister tp) {

        tp.SetID = QCHelper.BoqSetID;
        tp.PhaseID = QCHelper.PhaseID;
        tp.Level1ID = QCHelper.level1ID;
        tp.Level2ID = QCHelper.Level2ID;
        tp.Level3ID = QCHelper.Level3ID;
        tp.Level4ID = QCHelper.Level4ID;
        tp.Level5ID = QCHelper.Level5ID;
        tp.Level6ID = QCHelper.Level6ID;

    }

    /**
     * Milestone register rows take the set, phase and only the first three location levels.
     */
    private void UpdateLevelIdsNew(tblBoqMileStoneRegister tp) {

        tp.SetID = QCHelper.BoqSetID;
        tp.PhaseID = QCHelper.PhaseID;
        tp.Level1ID = QCHelper.level1ID;
        tp.Level2ID = QCHelper.Level2ID;
        tp.Level3ID = QCHelper.Level3ID;

    }

    /**
     * Refuses to go on until a first location level is chosen; with an item selected it stores the
     * parsed internal ID in QCHelper.InternalID, otherwise it shows a message.
     */
    public void btnStartCameraAct_click(View view) throws Exception {
        if (QCHelper.level1ID == 0) {
            Toast.makeText(getApplicationContext(), "Please select a location from 'SELECT LOCATION' tab", Toast.LENGTH_SHORT).show();
            return;
        }

        if (_isAnyItemSelected) {

            QCHelper.InternalID = Integer.parseInt(txtInternalID.getText().toString());

        } else {
            Toast.makeText(getApplicationContext(), "Please select a snag first'", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Starts the camera for a row's photo. PvttblRegister is set first because GetFileName reads
     * its ActID and PDA_ID to number and name the image; the path is kept in PictureFile so
     * onActivityResult and onSaveInstanceState can use it. FileProvider turns the file into a
     * content URI the camera app may write to.
     */
    private void TakePhotos(tblActivityRegister tp) {
        PvttblRegister = tp;

        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PictureFile = GetFileName();

        Uri fileUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.vl.provider", new File(PictureFile));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Reserves the next image number for the row, keeps that number and the image name in fields
     * for onActivityResult, and returns the full path under the project's photo folder. On a
     * database error it returns an empty path and leaves the fields as they were.
     */
    private String GetFileName() {
        String PictFile = "";

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        // get values to be inserted to SQLite Database
        try {
            // get an Int to add to Image File Name, next available from SQLite
            int NextImgId = QCHelper.GetNextImageId(this, PvttblRegister.ActID, PvttblRegister.PDA_ID);
            // store in a variable, that will be accessed in onActivityResult method, if an image has actually been captured
            newImageId = NextImgId;
            // get image name that will be used for sending to WebServer, and inserting into SQLite Database
            newImageName = QCHelper.GetImageNameAct(PvttblRegister, NextImgId);
            // Assign Image Path+Name
            PictFile = QCHelper.PathPhotosOfProject + File.separator + newImageName;
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return PictFile;
    }

    /**
     * On success the image row is written first and the file stamped after it; ProcessImage
     * catches its own file errors, so those leave the row written. PictureFile keeps its value
     * after this, so later saves of instance state still store these photo fields.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                try {
                    // insert data to SQLite table
                    InsertImageToTable();
                    // to write image name, date and time on top left of image
                    ProcessImage();
                    // show result message
                    Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    // display error message
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
            } else {
                // failed to capture/save image
                Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Records the captured image for PvttblRegister with the number and name GetFileName reserved;
     * both must still hold the values from the same camera start.
     */
    private void InsertImageToTable() throws SQLException {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblPivotActImageArrayList tbl = new tblPivotActImageArrayList(this);
        tbl.open();
        tbl.insertNewImageDataToSQLite(PvttblRegister, 0, newImageId, newImageName);
        tbl.close();

    }

    /**
     * Shrinks the captured photo to 480x360, writes its name and a date stamp in yellow at the top
     * left and saves it as JPEG at quality 90 over the original file.
     */
    private void ProcessImage() {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The photo is decoded at a reduced size that still covers 480x360, e.g. a 4000x3000
            // photo at 500x375, so a full-size decode does not run out of memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(PictureFile, options);
            // A portrait 3000x4000 photo gives min(6, 11) = 6 and is decoded at 500x666; anything
            // under 480x360 gets 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / 480, options.outHeight / 360));
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(PictureFile, options);
            // The size is forced to 480x360 whatever the aspect ratio, so the portrait example
            // above is squeezed. A failed decode leaves bmp null, and the resulting exception is
            // not caught here but reaches onActivityResult.
            Bitmap FinalBmp = Bitmap.createScaledBitmap(bmp, 480, 360, true);

            Canvas canvas = new Canvas(FinalBmp);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            paint.setTextSize(12);
            // Text size 12 with its baseline at y 20 keeps the stamp inside the top of the image.
            canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp(), 10, 20, paint);
            File file = new File(PictureFile);

            FileOutputStream fos = new FileOutputStream(file);
            FinalBmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the row's photo list into QCHelper.PhotosListToShow before QCImagesAct is started; an
     * empty list shows a message and the images screen is not opened.
     */
    private void ShowPhotos(tblActivityRegister tp) throws SQLException {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        tblPivotActImageArrayList tbl = new tblPivotActImageArrayList(this);
        tbl.open();
        QCHelper.PhotosListToShow = tbl.queryGetPhotosList(tp);
        tbl.close();

        if (QCHelper.PhotosListToShow.size() <= 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        startActivity(new Intent(QCActivityAct.this, QCImagesAct.class));


    }

    /**
     * Clear button handler; it resets the form but leaves the list as it is.
     */
    public void btnBoQClear_click(View view) {
        ClearFields();
    }

    /**
     * Deletes an activity register row locally by its InternalID. A failure to open the table is
     * printed and DeleteRecord is still called. Only when a row was removed are its audit rows and
     * image rows deleted and the list redrawn; nothing is sent to the server here.
     */
    private void DeleteRec(tblActivityRegister tp) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        int InternalID = tp.InternalID;
        int DelRecs = 0;

        tblActivityRegisterArrayList tblRegisterArrayList = new tblActivityRegisterArrayList(this);
        try {
            tblRegisterArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        DelRecs = tblRegisterArrayList.DeleteRecord(InternalID);
        tblRegisterArrayList.close();

        if (DelRecs > 0) {
            // Delete from Audit Table---

            tblActAuditTrailArrayList tbl = new tblActAuditTrailArrayList(this);
            try {
                tbl.open();
                tbl.DeleteRecord(tp);
                tbl.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Delete from Images Table---
            tblPivotActImageArrayList tbl1 = new tblPivotActImageArrayList(this);
            try {
                tbl1.open();
                tbl1.DeleteRecord(tp);
                tbl1.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            PrepareAndExecute();
            Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same deletion for a milestone register row, using the milestone audit table and the shared
     * image table.
     */
    private void DeleteRec(tblBoqMileStoneRegister tp) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

        int InternalID = tp.InternalID;
        int DelRecs = 0;

        tblBoqMileStoneRegisterArrayList tblMileStoneRegisterArrayList = new tblBoqMileStoneRegisterArrayList(this);
        try {
            tblMileStoneRegisterArrayList.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        DelRecs = tblMileStoneRegisterArrayList.DeleteRecord(InternalID);
        tblMileStoneRegisterArrayList.close();

        if (DelRecs > 0) {
            // Delete from Audit Table---

            tblBoqMileStoneRegisterAuditTrailArrayList tbl = new tblBoqMileStoneRegisterAuditTrailArrayList(this);
            try {
                tbl.open();
                tbl.DeleteRecord(tp);
                tbl.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Delete from Images Table---
            tblPivotActImageArrayList tbl1 = new tblPivotActImageArrayList(this);
            try {
                tbl1.open();
                tbl1.DeleteRecord(tp);
                tbl1.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            PrepareAndExecute();
            Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    public void btnShowActPhotos_click(View view) throws Exception {
    }
}
