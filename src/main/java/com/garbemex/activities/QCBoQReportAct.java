/*
 * Lists BoQ register entries for activities and for milestones as cards, and lets a checker
 * approve or reject each one. On every resume, PrepareAndExecute reloads both register tables from
 * the project database, filtered by the shared QCHelper.QryWhere when the selected task is
 * BoQ_Pending. AddToList and AddToListMile then build one card per visible row and append it to
 * LL_Rpt_BoqListMain. Approve and SetRejection change the row held in the card's tag, adjust its
 * running totals, write it back with UpdateWork and start an upload. The database path is a shared
 * static, and FindLastUpdatedBy switches it to the master database, so the name lookups and writes
 * set it to the project database before they open a table.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.garbemex.tables.tblBoqMileStone;
import com.garbemex.tables.tblBoqMileStoneArrayList;
import com.garbemex.tables.tblBoqMileStoneRegister;
import com.garbemex.tables.tblBoqMileStoneRegisterArrayList;
import com.garbemex.tables.tblBoqMileStoneSub;
import com.garbemex.tables.tblBoqMileStoneSubArrayList;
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
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;

/**
 * Part of this activity's state lives in QCHelper statics rather than in the launching Intent: the
 * selected task, the query filter, the active user, the return flags and the database path are all
 * read from there.
 */
public class QCBoQReportAct extends Activity {
    /**
     * Activity-register rows loaded by PrepareAndExecute and walked by AddToList; a new list
     * replaces this one on every resume.
     */
    private tblActivityRegisterArrayList ptblArrayList;
    /**
     * Milestone-register rows loaded alongside the activity rows and walked by AddToListMile.
     */
    private tblBoqMileStoneRegisterArrayList ptblMileArrayList;
    private tblActivityRegister PvttblRegister;
    /**
     * Set in onCreate. Its application context builds every card view, and the activity itself
     * styles the rejection text box.
     */
    private Activity _activity;
    /**
     * InternalID is compared with each row's InternalID to choose the highlighted border; it
     * starts at 0 and no method in this class assigns it.
     */
    int InternalID = 0, ActID=0;
    public TextView txtInternalID;
    LinearLayout LL_Rpt_Details;
    private boolean FrmShowDetails=false;

    // Activity request codes

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Role flags are copied from the active user at the start of each PrepareAndExecute. The card
     * builders read the sub-contractor and maker roles again straight from the user.
     */
    boolean isConsultant,isQuality,isContractor, isCRM, isMaker, isUserMngmnt, isOpHead, isProjHead;

    private static String SelectedLevel;

    /**
     * Only inflates the layout and keeps a self reference. The list is built in onResume, so it is
     * rebuilt each time the screen comes back to the foreground, including after a decision screen
     * or the photo viewer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcboqreport);
        _activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // All three branches reload the list and differ only in which QCHelper flag they clear.
        // ReturnFromBoQSub is cleared before the reload, while ReturnFromConfirm is cleared after
        // it.
        if (QCHelper.TaskSelected.equals("BoQ_Pending")) {
            QCHelper.ReturnFromBoQSub = false;
            PrepareAndExecute();
        } else if (QCHelper.ReturnFromConfirm) {
            PrepareAndExecute();
            QCHelper.ReturnFromConfirm = false;
        } else {
            QCHelper.ReturnFromBoQSub = false;
            PrepareAndExecute();
        }

    }

    /**
     * Click handler that takes the tapped View; finishing the activity returns to the previous
     * screen on the back stack.
     */
    public void btnBoqGoHome_click(View v) {
        finish();
    }

    /**
     * Reloads both registers and rebuilds the card list from scratch. The old cards are removed
     * before new ones are added, so calling this again does not duplicate cards. If opening or
     * querying either table throws, the stack trace is printed, the close calls after it are
     * skipped, and the list sizes at that point decide what is shown.
     */
    private void PrepareAndExecute() {
        isUserMngmnt = QCHelper.ActiveUser.IsManagement();
        isContractor = QCHelper.ActiveUser.IsSubContractor();
        isConsultant = QCHelper.ActiveUser.IsConsultant();
        isQuality = QCHelper.ActiveUser.IsQuality();
        isCRM = QCHelper.ActiveUser.IsCRM();
        isMaker = QCHelper.ActiveUser.IsMaker();
        isOpHead = QCHelper.ActiveUser.IsOpHead();
        isProjHead = QCHelper.ActiveUser.IsProjectHead();

        // Both register lists open against the project database. The shared path may still point
        // at the master database from the last FindLastUpdatedBy call of the previous build.
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        ptblArrayList = new tblActivityRegisterArrayList(this);
        ptblMileArrayList = new tblBoqMileStoneRegisterArrayList(this);
        try {
            ptblArrayList.open();
            ptblMileArrayList.open();
            // Rows are fetched only for the BoQ_Pending task, and the same QCHelper.QryWhere text
            // is handed to both tables. For any other task no query runs in this method.
            if (QCHelper.TaskSelected.equals("BoQ_Pending")) {

                String qryWhere = QCHelper.QryWhere;

                ptblArrayList.QueryGetPendingForAction(qryWhere);
                ptblMileArrayList.QueryGetPendingForAction(qryWhere);
            }

            // Both tables are closed before any card is built. The cards use only the loaded rows,
            // and each name lookup opens its own table.
            ptblArrayList.close();
            ptblMileArrayList.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The container is cleared even when both lists are empty, so a reload with no rows leaves
        // a blank screen and the toast.
        LinearLayout LL_Rpt_List = (LinearLayout) findViewById(R.id.LL_Rpt_BoqListMain);
        LL_Rpt_List.removeAllViews();

        // The combined size decides between the empty message and building cards. For example, 0
        // activity rows and 3 milestone rows still build the milestone cards.
        int Counter = 0;
        Counter+=ptblArrayList.size();
        Counter+=ptblMileArrayList.size();

        try {
            // A count above zero does not guarantee any card appears. Rows hidden by the
            // visibility rule in the builders still count here, so the list can end up empty with
            // no message.
            if (Counter == 0) {
                Toast.makeText(getApplicationContext(), "No Record Found !!", Toast.LENGTH_LONG).show();
            } else {
                // Done runs at the end of each builder, so the panel is hidden once the activity
                // cards are in and hidden again after the milestone cards.
                RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelBoq);
                loadingPanel.setVisibility(View.VISIBLE);
                AddToList();
                AddToListMile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one card per activity-register row that passes the visibility rule and appends it to
     * the list. A card holds a header row with reference, status and checked date, then the
     * package path, the BoQ figures, the last checker's name, the maker comment and the checker
     * comment. Users who are neither sub-contractors nor makers also get an action row with Reject
     * and Approve.
     */
    private void AddToList() {
        // Read once per build from the active user. These values decide both which rows appear and
        // whether the action row is attached.
        boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
        boolean IsMaker = QCHelper.ActiveUser.IsMaker();
        int cardCount = 0;
        String ExceptionMsg="";

        for (final tblActivityRegister ptblRegister : ptblArrayList) {
            // A row is shown when it is not Approved, or when the user is neither sub-contractor
            // nor maker and the row's NextActionBy is not M. For example, an Approved row with
            // NextActionBy M is hidden from every user, while an Approved row with any other
            // NextActionBy is shown only to users outside those two roles. Approve sets
            // NextActionBy to M, so an approved card drops out at the next reload.
            if (!ptblRegister.Status.equals("Approved") || !(IsSubContractor || IsMaker || ptblRegister.NextActionBy.equals("M"))) {
                try {

                    // This local shadows the field of the same name. The button handlers capture
                    // it and read its tag, so each button acts on its own card's row.
                    final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
                    final LinearLayout.LayoutParams LLP_RD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every card except the first gets a 30px gap above it. cardCount counts only the
                    // cards actually built, so skipped rows leave no gap.
                    if (cardCount > 0) {
                        LLP_RD.topMargin = 30;
                    }
                    cardCount++;
                    LL_Rpt_Details.setLayoutParams(LLP_RD);
                    LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                    // The tag is the same row object the loop is on. Approve and SetRejection
                    // therefore change the list entry itself, and the changes stay in memory until
                    // the next reload replaces the list.
                    LL_Rpt_Details.setTag(ptblRegister);
                    LL_Rpt_Details.setPadding(20, 10, 20, 10);
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);

                    // Matches only when the field equals the row's InternalID. With the field at
                    // 0, a row whose InternalID is 0 would also get the selected border.
                    if (InternalID == ptblRegister.InternalID) {
                        LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);
                    }

                    LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    final LinearLayout LL_RD_Rt1 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt1.setOrientation(LinearLayout.HORIZONTAL);

                    final TextView txtRefId = new TextView(_activity.getApplicationContext());
                    // Weight 1 on each of the three header items shares the row's spare width
                    // equally among them.
                    txtRefId.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    txtRefId.setTypeface(txtRefId.getTypeface(), Typeface.BOLD);
                    txtRefId.setTextColor(Color.BLUE);

                    final TextView txtStatus = new TextView(_activity.getApplicationContext());
                    txtStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                    final TextView txtChkdDate = new TextView(_activity.getApplicationContext());
                    final LinearLayout.LayoutParams LLP_RD_Rt3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    // Right gravity pushes the checked date to the right edge of its share of the
                    // header.
                    txtChkdDate.setGravity(Gravity.RIGHT);
                    txtChkdDate.setLayoutParams(LLP_RD_Rt3);
                    txtChkdDate.setTextSize(12);
                    txtChkdDate.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt2 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt2.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt2.setPadding(0, 5, 0, 5);

                    // Rows two to six each hold one full-width text view with 5px padding above
                    // and below; the action row has 10px below it.
                    final TextView txtDetails = new TextView(_activity.getApplicationContext());
                    txtDetails.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtDetails.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt3 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt3.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt3.setPadding(0, 5, 0, 5);

                    final TextView txtBoqValues = new TextView(_activity.getApplicationContext());
                    txtBoqValues.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtBoqValues.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt4 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt4.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt4.setPadding(0, 5, 0, 5);

                    final TextView txtLastUpdated = new TextView(_activity.getApplicationContext());
                    txtLastUpdated.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtLastUpdated.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt5 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt5.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt5.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt5.setPadding(0, 5, 0, 5);

                    final TextView txtMakerComment = new TextView(_activity.getApplicationContext());
                    txtMakerComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtMakerComment.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt6 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt6.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt6.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt6.setPadding(0, 5, 0, 5);

                    final TextView txtCheckerComment = new TextView(_activity.getApplicationContext());
                    txtCheckerComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    txtCheckerComment.setTextColor(Color.BLACK);

                    final LinearLayout LL_RD_Rt7 = new LinearLayout(_activity.getApplicationContext());
                    LL_RD_Rt7.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    LL_RD_Rt7.setOrientation(LinearLayout.HORIZONTAL);
                    LL_RD_Rt7.setPadding(0, 5, 0, 10);

                    // The action row is split three ways by weight. LL_APRL is an empty left
                    // spacer, LL_APRL_R centres Reject and LL_APRL_L right-aligns Approve.
                    final LinearLayout LL_APRL = new LinearLayout(_activity.getApplicationContext());
                    LL_APRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_APRL.setOrientation(LinearLayout.HORIZONTAL);
                    LL_APRL.setGravity(Gravity.LEFT);

                    final LinearLayout LL_APRL_R = new LinearLayout(_activity.getApplicationContext());
                    LL_APRL_R.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_APRL_R.setOrientation(LinearLayout.HORIZONTAL);
                    LL_APRL_R.setGravity(Gravity.CENTER);

                    // Reject starts in brown while Approve starts grey. Clicking either button
                    // turns the other grey. The clicked button turns to button_set with white text
                    // only when its change is written, which for Reject needs a non-empty comment.
                    final Button btnReject = new Button(_activity.getApplicationContext());
                    btnReject.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnReject.setBackgroundResource(R.drawable.button_brown);
                    btnReject.setTextColor(Color.parseColor("#833524"));
                    btnReject.setText("Reject");
                    btnReject.setTextSize(12);
                    // Both the TextView minimum and the View minimum are cleared for height and
                    // width, so the 50 by 20 padding alone sets the button size.
                    btnReject.setMinHeight(0);
                    btnReject.setMinimumHeight(0);
                    btnReject.setMinWidth(0);
                    btnReject.setMinimumWidth(0);
                    btnReject.setPadding(50, 20, 50, 20);
                    // Clearing the transformation method shows the label as written instead of the
                    // platform's all-caps button style.
                    btnReject.setTransformationMethod(null);

                    final LinearLayout LL_APRL_L = new LinearLayout(_activity.getApplicationContext());
                    LL_APRL_L.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    LL_APRL_L.setOrientation(LinearLayout.HORIZONTAL);
                    LL_APRL_L.setGravity(Gravity.RIGHT);

                    final Button btnConfirm = new Button(_activity.getApplicationContext());
                    btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    btnConfirm.setBackgroundResource(R.drawable.button_grey);
                    btnConfirm.setTextColor(Color.BLACK);
                    btnConfirm.setText("Approve");
                    btnConfirm.setTextSize(12);
                    btnConfirm.setMinHeight(0);
                    btnConfirm.setMinimumHeight(0);
                    btnConfirm.setMinWidth(0);
                    btnConfirm.setMinimumWidth(0);
                    btnConfirm.setPadding(50, 20, 50, 20);
                    btnConfirm.setTransformationMethod(null);

                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Greys Reject before Approve runs, so after switching from Reject
                                // to Approve only Approve looks set.
                                btnReject.setBackgroundResource(R.drawable.button_grey);
                                btnReject.setTextColor(Color.BLACK);
                                // The tag holds the tblActivityRegister stored when the card was
                                // built, which selects the activity overload of Approve.
                                tblActivityRegister ptbl = (tblActivityRegister) LL_Rpt_Details.getTag();
                                Approve(ptbl, btnConfirm);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    btnReject.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Approve is greyed as soon as the dialog opens, even if the
                                // comment is then left empty and nothing is written.
                                btnConfirm.setBackgroundResource(R.drawable.button_grey);
                                btnConfirm.setTextColor(Color.BLACK);
                                tblActivityRegister ptbl = (tblActivityRegister) LL_Rpt_Details.getTag();
                                Reject(ptbl, btnReject);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The reference is shown as PDA_ID/ActID, for example 12/345.
                    String refId = String.valueOf(ptblRegister.PDA_ID) + "/" + String.valueOf(ptblRegister.ActID);
                    txtRefId.setText(refId);
                    String rptStatus = ptblRegister.Status;
                    txtStatus.setText(rptStatus);
                    // Status colours are green for Approved, blue for Open, magenta for Rejected
                    // and black for any other text. The comparison is case-sensitive, so approved
                    // in lower case falls through to black.
                    if (rptStatus.equals("Approved")) {
                        txtStatus.setTextColor(Color.GREEN);
                    } else if (rptStatus.equals("Open")) {
                        txtStatus.setTextColor(Color.BLUE);
                    } else if (rptStatus.equals("Rejected")) {
                        txtStatus.setTextColor(Color.MAGENTA);
                    } else {
                        txtStatus.setTextColor(Color.BLACK);
                    }

                    // Each card runs four single-row database lookups, three for the package path
                    // and one for the user name, and each lookup opens and closes its own table.
                    txtChkdDate.setText(ptblRegister.ChkdDate);
                    txtDetails.setText(FormInspectionDetails(ptblRegister));
                    txtBoqValues.setText(FormBoqValues(ptblRegister));
                    // FindLastUpdatedBy leaves the shared path on the master database. The name
                    // lookups for the next card set it back to the project database before they
                    // open their tables.
                    txtLastUpdated.setText("Last updated by: " + FindLastUpdatedBy(ptblRegister.ChkdUser));
                    txtMakerComment.setText("Maker Comment: " + ptblRegister.Notes);
                    txtCheckerComment.setText("Checker Comment: " + ptblRegister.NotesChecker);

                    // The order of these addView calls sets the top-to-bottom order of the card.
                    // The rows are filled after they are attached, which a LinearLayout allows.
                    LL_Rpt_Details.addView(LL_RD_Rt1);
                    LL_Rpt_Details.addView(LL_RD_Rt2);
                    LL_Rpt_Details.addView(LL_RD_Rt3);
                    LL_Rpt_Details.addView(LL_RD_Rt4);
                    LL_Rpt_Details.addView(LL_RD_Rt5);
                    LL_Rpt_Details.addView(LL_RD_Rt6);
                    // The action row is left off for sub-contractors and makers, so they see the
                    // card without Approve or Reject.
                    if (!(IsSubContractor || IsMaker)) {
                        LL_Rpt_Details.addView(LL_RD_Rt7);
                    }

                    LL_RD_Rt1.addView(txtRefId);
                    LL_RD_Rt1.addView(txtStatus);
                    LL_RD_Rt1.addView(txtChkdDate);

                    LL_RD_Rt2.addView(txtDetails);

                    LL_RD_Rt3.addView(txtBoqValues);

                    LL_RD_Rt4.addView(txtLastUpdated);

                    LL_RD_Rt5.addView(txtMakerComment);

                    LL_RD_Rt6.addView(txtCheckerComment);

                    // LL_RD_Rt7 is filled even when it was not attached to the card; its buttons
                    // then exist but never appear on screen.
                    LL_RD_Rt7.addView(LL_APRL);
                    LL_RD_Rt7.addView(LL_APRL_R);
                    LL_RD_Rt7.addView(LL_APRL_L);

                    LL_APRL_R.addView(btnReject);
                    LL_APRL_L.addView(btnConfirm);

                    // Cards are appended in loop order, so they follow the order in which the
                    // query returned the rows.
                    AddSingleRow(LL_Rpt_Details);

                }catch (Exception ex){
                    // A failure while building one card shows its message and moves on to the next
                    // row. cardCount has already been incremented, so the next card still gets its top
                    // gap.
                    ExceptionMsg = ex.getMessage();
                    Toast.makeText(getApplicationContext(), ExceptionMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Hides the loading panel. AddToListMile calls Done again after its own pass.
        Done();
    }

/**
 * Uses the same card layout, visibility rule and button handling as AddToList, for
 * milestone-register rows. Only the reference, the inspection path, the figures and the register
 * type differ. Its cardCount starts again at 0, so the first milestone card gets no top gap even
 * when activity cards come before it.
 */
private void AddToListMile() {
    boolean IsSubContractor = QCHelper.ActiveUser.IsSubContractor();
    boolean IsMaker = QCHelper.ActiveUser.IsMaker();
    int cardCount = 0;
    String ExceptionMsg="";

    for (final tblBoqMileStoneRegister ptblRegister : ptblMileArrayList) {
        // Same rule as for activity rows: a row is hidden when it is Approved and either the user
        // is a sub-contractor or maker or NextActionBy is M.
        if (!ptblRegister.Status.equals("Approved") || !(IsSubContractor || IsMaker || ptblRegister.NextActionBy.equals("M"))) {
            try {

                final LinearLayout LL_Rpt_Details = new LinearLayout(_activity.getApplicationContext());
                final LinearLayout.LayoutParams LLP_RD = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (cardCount > 0) {
                    LLP_RD.topMargin = 30;
                }
                cardCount++;
                LL_Rpt_Details.setLayoutParams(LLP_RD);
                LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
                // The tag holds a tblBoqMileStoneRegister, which the handlers cast back to reach
                // the milestone overloads of Approve and Reject.
                LL_Rpt_Details.setTag(ptblRegister);
                LL_Rpt_Details.setPadding(20, 10, 20, 10);
                LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);

                if (InternalID == ptblRegister.InternalID) {
                    LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow_selected);
                }

                LL_Rpt_Details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

                final LinearLayout LL_RD_Rt1 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt1.setOrientation(LinearLayout.HORIZONTAL);

                final TextView txtRefId = new TextView(_activity.getApplicationContext());
                txtRefId.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                txtRefId.setTypeface(txtRefId.getTypeface(), Typeface.BOLD);
                txtRefId.setTextColor(Color.BLUE);

                final TextView txtStatus = new TextView(_activity.getApplicationContext());
                txtStatus.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                final TextView txtChkdDate = new TextView(_activity.getApplicationContext());
                final LinearLayout.LayoutParams LLP_RD_Rt3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                txtChkdDate.setGravity(Gravity.RIGHT);
                txtChkdDate.setLayoutParams(LLP_RD_Rt3);
                txtChkdDate.setTextSize(12);
                txtChkdDate.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt2 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt2.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt2.setPadding(0, 5, 0, 5);

                final TextView txtDetails = new TextView(_activity.getApplicationContext());
                txtDetails.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                txtDetails.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt3 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt3.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt3.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt3.setPadding(0, 5, 0, 5);

                final TextView txtBoqValues = new TextView(_activity.getApplicationContext());
                txtBoqValues.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                txtBoqValues.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt4 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt4.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt4.setPadding(0, 5, 0, 5);

                final TextView txtLastUpdated = new TextView(_activity.getApplicationContext());
                txtLastUpdated.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                txtLastUpdated.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt5 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt5.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt5.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt5.setPadding(0, 5, 0, 5);

                final TextView txtMakerComment = new TextView(_activity.getApplicationContext());
                txtMakerComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                txtMakerComment.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt6 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt6.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt6.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt6.setPadding(0, 5, 0, 5);

                final TextView txtCheckerComment = new TextView(_activity.getApplicationContext());
                txtCheckerComment.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                txtCheckerComment.setTextColor(Color.BLACK);

                final LinearLayout LL_RD_Rt7 = new LinearLayout(_activity.getApplicationContext());
                LL_RD_Rt7.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LL_RD_Rt7.setOrientation(LinearLayout.HORIZONTAL);
                LL_RD_Rt7.setPadding(0, 5, 0, 10);

                final LinearLayout LL_APRL = new LinearLayout(_activity.getApplicationContext());
                LL_APRL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                LL_APRL.setOrientation(LinearLayout.HORIZONTAL);
                LL_APRL.setGravity(Gravity.LEFT);

                final LinearLayout LL_APRL_R = new LinearLayout(_activity.getApplicationContext());
                LL_APRL_R.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                LL_APRL_R.setOrientation(LinearLayout.HORIZONTAL);
                LL_APRL_R.setGravity(Gravity.CENTER);

                final Button btnReject = new Button(_activity.getApplicationContext());
                btnReject.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                btnReject.setBackgroundResource(R.drawable.button_brown);
                btnReject.setTextColor(Color.parseColor("#833524"));
                btnReject.setText("Reject");
                btnReject.setTextSize(12);
                btnReject.setMinHeight(0);
                btnReject.setMinimumHeight(0);
                btnReject.setMinWidth(0);
                btnReject.setMinimumWidth(0);
                btnReject.setPadding(50, 20, 50, 20);
                btnReject.setTransformationMethod(null);

                final LinearLayout LL_APRL_L = new LinearLayout(_activity.getApplicationContext());
                LL_APRL_L.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                LL_APRL_L.setOrientation(LinearLayout.HORIZONTAL);
                LL_APRL_L.setGravity(Gravity.RIGHT);

                final Button btnConfirm = new Button(_activity.getApplicationContext());
                btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                btnConfirm.setBackgroundResource(R.drawable.button_grey);
                btnConfirm.setTextColor(Color.BLACK);
                btnConfirm.setText("Approve");
                btnConfirm.setTextSize(12);
                btnConfirm.setMinHeight(0);
                btnConfirm.setMinimumHeight(0);
                btnConfirm.setMinWidth(0);
                btnConfirm.setMinimumWidth(0);
                btnConfirm.setPadding(50, 20, 50, 20);
                btnConfirm.setTransformationMethod(null);

                btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same switching of button highlights as on the activity cards.
                        btnReject.setBackgroundResource(R.drawable.button_grey);
                        btnReject.setTextColor(Color.BLACK);
                        tblBoqMileStoneRegister ptbl = (tblBoqMileStoneRegister) LL_Rpt_Details.getTag();
                        Approve(ptbl, btnConfirm);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

                btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btnConfirm.setBackgroundResource(R.drawable.button_grey);
                        btnConfirm.setTextColor(Color.BLACK);
                        tblBoqMileStoneRegister ptbl = (tblBoqMileStoneRegister) LL_Rpt_Details.getTag();
                        Reject(ptbl, btnReject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

                // The reference is shown as TabID/MileID, for example 4/17.
                String refId = String.valueOf(ptblRegister.TabID) + "/" + String.valueOf(ptblRegister.MileID);
                txtRefId.setText(refId);
                String rptStatus = ptblRegister.Status;
                txtStatus.setText(rptStatus);
                if (rptStatus.equals("Approved")) {
                    txtStatus.setTextColor(Color.GREEN);
                } else if (rptStatus.equals("Open")) {
                    txtStatus.setTextColor(Color.BLUE);
                } else if (rptStatus.equals("Rejected")) {
                    txtStatus.setTextColor(Color.MAGENTA);
                } else {
                    txtStatus.setTextColor(Color.BLACK);
                }

                txtChkdDate.setText(ptblRegister.ChkdDate);
                // The path here takes five name lookups, and FindLastUpdatedBy below adds a sixth
                // against the master database.
                txtDetails.setText(FormInspectionDetails(ptblRegister));
                // Shows QtyTotal and QtyConsumed under the same BOQ labels used for activity rows.
                txtBoqValues.setText(FormBoqValues(ptblRegister));
                txtLastUpdated.setText("Last updated by: " + FindLastUpdatedBy(ptblRegister.ChkdUser));
                txtMakerComment.setText("Maker Comment: " + ptblRegister.Notes);
                txtCheckerComment.setText("Checker Comment: " + ptblRegister.NotesChecker);

                LL_Rpt_Details.addView(LL_RD_Rt1);
                LL_Rpt_Details.addView(LL_RD_Rt2);
                LL_Rpt_Details.addView(LL_RD_Rt3);
                LL_Rpt_Details.addView(LL_RD_Rt4);
                LL_Rpt_Details.addView(LL_RD_Rt5);
                LL_Rpt_Details.addView(LL_RD_Rt6);
                if (!(IsSubContractor || IsMaker)) {
                    LL_Rpt_Details.addView(LL_RD_Rt7);
                }

                LL_RD_Rt1.addView(txtRefId);
                LL_RD_Rt1.addView(txtStatus);
                LL_RD_Rt1.addView(txtChkdDate);

                LL_RD_Rt2.addView(txtDetails);

                LL_RD_Rt3.addView(txtBoqValues);

                LL_RD_Rt4.addView(txtLastUpdated);

                LL_RD_Rt5.addView(txtMakerComment);

                LL_RD_Rt6.addView(txtCheckerComment);

                LL_RD_Rt7.addView(LL_APRL);
                LL_RD_Rt7.addView(LL_APRL_R);
                LL_RD_Rt7.addView(LL_APRL_L);

                LL_APRL_R.addView(btnReject);
                LL_APRL_L.addView(btnConfirm);

                AddSingleRow(LL_Rpt_Details);

            }catch (Exception ex){
                ExceptionMsg = ex.getMessage();
                Toast.makeText(getApplicationContext(), ExceptionMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    // PrepareAndExecute runs the two builders back to back, so AddToList's call has already hidden
    // the panel by this point.
    Done();
}

    /**
     * Hides the loading panel; calling it again when the panel is already hidden changes nothing.
     */
    private void Done(){
        RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanelBoq);
        loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Marks an activity-register row Approved by the current user, writes it, highlights the
     * clicked button and starts an upload with SyncMod BoQ. If the write throws, only a printed
     * stack trace records it: the in-memory row keeps its new values, the button still turns to
     * button_set and the upload still starts.
     */
    private void Approve(tblActivityRegister Ptbl, final Button btnApprove) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // Approving an entry just rejected here puts back the amount its rejection took out.
        if (Ptbl.Status.equals("Rejected")) {
            // With BoqTotal 130 and BoqConsumed -20 left by a rejection, this gives BoqTotal 150
            // and BoqConsumed 20. The negative consumed value turns the subtraction into an
            // addition, and it must run before the sign is flipped back.
            Ptbl.BoqTotal-=Ptbl.BoqConsumed;
            Ptbl.BoqConsumed=-Ptbl.BoqConsumed;
        }
        // Approving a row that is already Approved leaves the totals alone but stamps the current
        // user and time again and uploads once more.
        Ptbl.Status = "Approved";
        // The cast narrows the active user's uid to the int ChkdUser field.
        Ptbl.ChkdUser = (int) QCHelper.ActiveUser.uid;
        Ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
        // Modified Y and NextActionBy M are set on every approval and rejection. For an Approved
        // row, NextActionBy M hides the card at the next reload.
        Ptbl.Modified = "Y";
        Ptbl.NextActionBy = "M";
        // A new table object is opened just for this write, because the list built by
        // PrepareAndExecute was closed before the cards were made.
        tblActivityRegisterArrayList tblActReg = new tblActivityRegisterArrayList(this);
        try {
            tblActReg.open();
            tblActReg.UpdateWork(Ptbl);
            tblActReg.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnApprove.setBackgroundResource(R.drawable.button_set);
        btnApprove.setTextColor(Color.WHITE);

        // Upload changes to the server
        QCHelper.SyncMod = "BoQ";
        QCHelper.FrmAutoUpload = true;
        QCUploadData UploadData = new QCUploadData(this);
        UploadData.uploadAllData();
    }

    /**
     * Milestone version of Approve, with the same steps applied to QtyTotal and QtyConsumed.
     */
    private void Approve(tblBoqMileStoneRegister Ptbl, final Button btnApprove) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        if (Ptbl.Status.equals("Rejected")) {
            // For example, QtyTotal 65 and QtyConsumed -15 left by a rejection become QtyTotal 80
            // and QtyConsumed 15.
            Ptbl.QtyTotal-=Ptbl.QtyConsumed;
            Ptbl.QtyConsumed=-Ptbl.QtyConsumed;
        }
        Ptbl.Status = "Approved";
        Ptbl.ChkdUser = (int) QCHelper.ActiveUser.uid;
        Ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
        Ptbl.Modified = "Y";
        Ptbl.NextActionBy = "M";
        tblBoqMileStoneRegisterArrayList tblActReg = new tblBoqMileStoneRegisterArrayList(this);
        try {
            tblActReg.open();
            tblActReg.UpdateWork(Ptbl);
            tblActReg.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnApprove.setBackgroundResource(R.drawable.button_set);
        btnApprove.setTextColor(Color.WHITE);

        // Upload changes to the server
        QCHelper.SyncMod = "BoQ";
        QCHelper.FrmAutoUpload = true;
        QCUploadData UploadData = new QCUploadData(this);
        UploadData.uploadAllData();
    }

    /**
     * Asks for a rejection comment in a modal dialog and saves the rejection only when the comment
     * is not empty. The dialog cannot be dismissed with back or an outside tap, and Reject is its
     * only button. With an empty box, pressing Reject closes the dialog and leaves the row
     * unchanged.
     */
    private void Reject(final tblActivityRegister ptblRegister, final Button btnReject) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rejection Comment");

            final EditText txtComment = new EditText(this);
            // setHeight fixes the comment box at 100 pixels.
            txtComment.setHeight(100);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            layoutParams.topMargin = 20;
            txtComment.setLayoutParams(layoutParams);

            txtComment.setTextAppearance(_activity, android.R.style.TextAppearance_Small);
            txtComment.setBackgroundResource(R.drawable.edit_notes);
            txtComment.setHint("Enter Comment");
            txtComment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            builder.setView(txtComment);
            builder.setCancelable(false);

            builder.setPositiveButton("Reject", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The comment is taken exactly as typed. A comment made only of spaces has a
                    // length above 0 and is accepted.
                    String criteria = txtComment.getText().toString();
                    if (criteria.length() > 0) {
                        SetRejection(ptblRegister, btnReject, criteria);
                    }
                }
            });

            // show returns at once. SetRejection runs later from the button handler, after this
            // method has returned.
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks an activity-register row Rejected with the checker's comment, reverses the last BoQ
     * amount the first time, writes the row, highlights the Reject button and starts the BoQ
     * upload.
     */
    private void SetRejection(tblActivityRegister Ptbl, final Button btnReject, String criteria) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // The last BoQ amount is taken back out of the total and stored negated as the reversal.
        // For example, BoqTotal 150 and BoqConsumed 20 become BoqTotal 130 and BoqConsumed -20.
        // The subtraction must run before the negation. An entry already Rejected was reversed
        // then, so rejecting it again only replaces the comment.
        if (!Ptbl.Status.equals("Rejected")) {
            Ptbl.BoqTotal-=Ptbl.BoqConsumed;
            Ptbl.BoqConsumed=-Ptbl.BoqConsumed;
        }
        Ptbl.Status = "Rejected";
        // A repeat rejection overwrites the earlier checker comment and stamps the new user and
        // time.
        Ptbl.NotesChecker = criteria;
        Ptbl.ChkdUser = (int) QCHelper.ActiveUser.uid;
        Ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
        Ptbl.Modified = "Y";
        Ptbl.NextActionBy = "M";
        // As in Approve, a failed write is only printed. The button still turns to button_set and
        // the upload still starts.
        tblActivityRegisterArrayList tblActReg = new tblActivityRegisterArrayList(this);
        try {
            tblActReg.open();
            tblActReg.UpdateWork(Ptbl);
            tblActReg.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnReject.setBackgroundResource(R.drawable.button_set);
        btnReject.setTextColor(Color.WHITE);

        // Upload changes to the server
        QCHelper.SyncMod = "BoQ";
        QCHelper.FrmAutoUpload = true;
        QCUploadData UploadData = new QCUploadData(this);
        UploadData.uploadAllData();
    }

    /**
     * Milestone version of Reject, with the same dialog and the same empty-comment rule.
     */
    private void Reject(final tblBoqMileStoneRegister ptblRegister, final Button btnReject) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rejection Comment");

            final EditText txtComment = new EditText(this);
            txtComment.setHeight(100);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            layoutParams.topMargin = 20;
            txtComment.setLayoutParams(layoutParams);

            txtComment.setTextAppearance(_activity, android.R.style.TextAppearance_Small);
            txtComment.setBackgroundResource(R.drawable.edit_notes);
            txtComment.setHint("Enter Comment");
            txtComment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            builder.setView(txtComment);
            builder.setCancelable(false);

            builder.setPositiveButton("Reject", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String criteria = txtComment.getText().toString();
                    if (criteria.length() > 0) {
                        SetRejection(ptblRegister, btnReject, criteria);
                    }
                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Milestone version of SetRejection, applied to QtyTotal and QtyConsumed.
     */
    private void SetRejection(tblBoqMileStoneRegister Ptbl, final Button btnReject, String criteria) {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        // For example, QtyTotal 80 and QtyConsumed 15 become QtyTotal 65 and QtyConsumed -15. The
        // subtraction must run before the negation. An entry already Rejected is not reversed again.
        if (!Ptbl.Status.equals("Rejected")) {
            Ptbl.QtyTotal-=Ptbl.QtyConsumed;
            Ptbl.QtyConsumed=-Ptbl.QtyConsumed;
        }
        Ptbl.Status = "Rejected";
        Ptbl.NotesChecker = criteria;
        Ptbl.ChkdUser = (int) QCHelper.ActiveUser.uid;
        Ptbl.ChkdDate = QCHelper.GetCurrentDateTime();
        Ptbl.Modified = "Y";
        Ptbl.NextActionBy = "M";
        tblBoqMileStoneRegisterArrayList tblActReg = new tblBoqMileStoneRegisterArrayList(this);
        try {
            tblActReg.open();
            tblActReg.UpdateWork(Ptbl);
            tblActReg.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnReject.setBackgroundResource(R.drawable.button_set);
        btnReject.setTextColor(Color.WHITE);

        // Upload changes to the server
        QCHelper.SyncMod = "BoQ";
        QCHelper.FrmAutoUpload = true;
        QCUploadData UploadData = new QCUploadData(this);
        UploadData.uploadAllData();
    }

    /**
     * Appends one card to the list container, which is looked up again on every call. If addView
     * throws, its message is shown as a short toast and that card is dropped.
     */
    private void AddSingleRow(LinearLayout LLRow) {
        LinearLayout LL_Rpt_List = (LinearLayout) findViewById(R.id.LL_Rpt_BoqListMain);
        try {
            LL_Rpt_List.addView(LLRow);
        } catch (Exception ex) {
                String ErrMsg = ex.getMessage();
                Toast.makeText(getApplicationContext(), ErrMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the text Package -> Activity -> SubActivity from three lookups. An ID with no match
     * adds an empty name; for example, a missing sub-activity gives Civil -> Walls -> with nothing
     * after the last arrow.
     */
    private String FormInspectionDetails(tblActivityRegister ptblReg) {
        String Details;

        Details = GetPackageName(ptblReg.PackageID) + " -> " +
                  GetActivityName(ptblReg.ActivityID) + " -> " +
                  GetSubActivityName(ptblReg.SubActivityID);

        return Details;
    }

    /**
     * Five-part path ending in the milestone and sub-milestone names. IDs with no match follow the
     * same empty-name rule.
     */
    private String FormInspectionDetails(tblBoqMileStoneRegister ptblReg) {
        String Details;

        Details = GetPackageName(ptblReg.PackageID) + " -> " +
                GetActivityName(ptblReg.ActivityID) + " -> " +
                GetSubActivityName(ptblReg.SubActivityID) + " -> " +
                GetMileStoneName(ptblReg.MilestoneID) + " -> " +
                GetSubMileStoneName(ptblReg.SubMilestoneID);

        return Details;
    }

    /**
     * One-line summary of the target, the running total and the last amount. For a rejected row
     * the last amount is negative, as in Target BOQ = 200 BOQ Till Now = 130 Last BOQ = -20, with
     * each number printed by Java string conversion.
     */
    private String FormBoqValues(tblActivityRegister ptblReg) {
        String Details;

        Details = "Target BOQ = " + ptblReg.BoqTarget +
                " BOQ Till Now = " + ptblReg.BoqTotal +
                " Last BOQ = " + ptblReg.BoqConsumed;

        return Details;
    }

    /**
     * Same labels as the activity version, filled from QtyTotal and QtyConsumed.
     */
    private String FormBoqValues(tblBoqMileStoneRegister ptblReg) {
        String Details;

        Details = "Target BOQ = " + ptblReg.BoqTarget +
                " BOQ Till Now = " + ptblReg.QtyTotal +
                " Last BOQ = " + ptblReg.QtyConsumed;

        return Details;
    }

    /**
     * Looks up a user's full name in the master database as FirstName, a space, then LastName. It
     * returns an empty string when no user matches or the query throws, and the card then reads
     * Last updated by: with nothing after it. If several rows come back, the last one wins.
     */
    private String FindLastUpdatedBy(int uID) {
        // The shared path is left on the master database after this returns. The project lookups,
        // Approve, SetRejection and PrepareAndExecute set it back before they use it.
        QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
        String details = "";
        tblUsersArrayList tblUsrs = new tblUsersArrayList(this);
        try {
            tblUsrs.open();
            tblUsrs.GetUserDetails(uID);
            // The results stay in the list after close, which is why they are read only after the
            // table is closed.
            tblUsrs.close();
            for (tblUsers p : tblUsrs) {
                details = p.FirstName + " " + p.LastName;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return details;
    }

    /**
     * Loads the register row with ID RegID and writes an audit-trail entry from it; each of the
     * two steps opens and closes its own table. No database path is set here, so both steps use
     * whatever path QCHelper holds at call time.
     */
    public void AddAuditTrail(int RegID) {
        // If the lookup throws, this blank record is the one passed to addAuditTrail.
        tblActivityRegister locPtbl = new tblActivityRegister();
        tblActivityRegisterArrayList tblActWork = new tblActivityRegisterArrayList(this);
        try {
            tblActWork.open();
            locPtbl=tblActWork.QueryGetPMDetails(RegID);
            tblActWork.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        tblActAuditTrailArrayList tblActAudit = new tblActAuditTrailArrayList(this);
        try {
            tblActAudit.open();
            tblActAudit.addAuditTrail(locPtbl);
            tblActAudit.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an audit-trail entry for a row already in hand, without reloading it, using the
     * current database path.
     */
    public void AddAuditTrail(tblActivityRegister Ptbl) {

        tblActAuditTrailArrayList tblActAudit = new tblActAuditTrailArrayList(this);
        try {
            tblActAudit.open();
            tblActAudit.addAuditTrail(Ptbl);
            tblActAudit.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the photo list for a register row into QCHelper.PhotosListToShow and opens QCImagesAct
     * if the list has any photos. An SQLException from open or the query goes to the caller, and
     * close is then skipped.
     */
    private void ShowPhotosAct(tblActivityRegister Ptbl, String Typ) throws SQLException {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblPivotActImageArrayList pptblPivotImage = new tblPivotActImageArrayList(this);

        pptblPivotImage.open();
        QCHelper.PhotosListToShow = pptblPivotImage.queryGetPhotosList(Ptbl);
        pptblPivotImage.close();

        // An empty list shows the message, and no screen opens.
        if (QCHelper.PhotosListToShow.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Photos does not exist for the selected item", Toast.LENGTH_LONG).show();
        } else {
            // The Intent carries no extras; the photo list is handed over only through the
            // QCHelper static set above.
            Intent IntImage = new Intent(QCBoQReportAct.this, QCImagesAct.class);
            startActivity(IntImage);
        }

    }

    /**
     * Joins level names from level 1 to level 6 with ->, skipping any level whose ID is 0 or less.
     * For example, IDs 3, 7, 0, 0, 0, 0 give name1->name2. The separator is written before every
     * level after the first, so if level 1 is skipped and level 2 is not, the result starts with
     * ->. A lookup that throws SQLException is ignored, and that level is left out.
     */
    private String MakeLocation(long lev1ID, long lev2ID, long lev3ID, long lev4ID, long lev5ID, long lev6ID) {
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        String LocationName = "";
        String wherePhrase;
        if (lev1ID > 0) {
            // The clause is passed as text with the ID appended; for ID 3 it reads " Level1ID=3".
            wherePhrase = " Level1ID=" + lev1ID;
            tblLevel1ArrayList tblLev1 = new tblLevel1ArrayList(this);
            try {
                tblLev1.open();
                LocationName += tblLev1.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        if (lev2ID > 0) {
            wherePhrase = " Level2ID=" + lev2ID;
            tblLevel2ArrayList tblLev2 = new tblLevel2ArrayList(this);
            try {
                tblLev2.open();
                LocationName += "->" + tblLev2.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        if (lev3ID > 0) {
            wherePhrase = " Level3ID=" + lev3ID;
            tblLevel3ArrayList tblLev3 = new tblLevel3ArrayList(this);
            try {
                tblLev3.open();
                LocationName += "->" + tblLev3.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        if (lev4ID > 0) {
            wherePhrase = " Level4ID=" + lev4ID;
            tblLevel4ArrayList tblLev4 = new tblLevel4ArrayList(this);
            try {
                tblLev4.open();
                LocationName += "->" + tblLev4.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        if (lev5ID > 0) {
            wherePhrase = " Level5ID=" + lev5ID;
            tblLevel5ArrayList tblLev5 = new tblLevel5ArrayList(this);
            try {
                tblLev5.open();
                LocationName += "->" + tblLev5.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        if (lev6ID > 0) {
            wherePhrase = " Level6ID=" + lev6ID;

            tblLevel6ArrayList tblLev6 = new tblLevel6ArrayList(this);
            try {
                tblLev6.open();
                LocationName += "->" + tblLev6.GetLevelName(wherePhrase);
            } catch (SQLException e) {

            }
        }
        return LocationName;
    }

    /**
     * Returns the package name for PkgID from the project database, or an empty string when
     * nothing matches or the query throws. If more than one row comes back, the last one wins. The
     * other name lookups below follow the same pattern on their own tables.
     */
    private String GetPackageName(int PkgID) {
        String PkgName = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblPackageArrayList tblPkgs = new tblPackageArrayList(this);
            tblPkgs.open();
            tblPkgs.GetSingleRec(PkgID);
            tblPkgs.close();

            for (tblPackage p : tblPkgs) {
                PkgName = p.PackageName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return PkgName;
    }

    /**
     * The ActID parameter shadows the field of the same name. The activity's display name is read
     * from the Activity column.
     */
    private String GetActivityName(int ActID) {
        String Name = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblActivityArrayList tblAct = new tblActivityArrayList(this);
            tblAct.open();
            tblAct.GetSingleRec(ActID);
            tblAct.close();

            for (tblActivity p : tblAct) {
                Name = p.Activity;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;
    }

    /**
     * Returns the SubActName for SubActID, or an empty string when nothing matches or the query
     * throws.
     */
    private String GetSubActivityName(int SubActID) {
        String Name = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblSubActivityArrayList tblSuAct = new tblSubActivityArrayList(this);
            tblSuAct.open();
            tblSuAct.GetSingleRec(SubActID);
            tblSuAct.close();

            for (tblSubActivity p : tblSuAct) {
                Name = p.SubActName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;
    }

    /**
     * Returns the MileStoneName for MsID, or an empty string when nothing matches or the query
     * throws.
     */
    private String GetMileStoneName(int MsID) {
        String Name = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblBoqMileStoneArrayList tblms = new tblBoqMileStoneArrayList(this);
            tblms.open();
            tblms.GetSingleRec(MsID);
            tblms.close();

            for (tblBoqMileStone p : tblms) {
                Name = p.MileStoneName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;
    }

    /**
     * Returns the SubMileStoneName for SubMsID, or an empty string when nothing matches or the
     * query throws.
     */
    private String GetSubMileStoneName(int SubMsID) {
        String Name = "";
        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        try {
            tblBoqMileStoneSubArrayList tblmss = new tblBoqMileStoneSubArrayList(this);
            tblmss.open();
            tblmss.GetSingleRec(SubMsID);
            tblmss.close();

            for (tblBoqMileStoneSub p : tblmss) {
                Name = p.SubMileStoneName;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return Name;
    }
}
