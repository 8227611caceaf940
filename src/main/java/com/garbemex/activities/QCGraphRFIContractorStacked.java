/*
 * Shows a stacked bar chart of RFI counts per contractor for the active project, split into the
 * statuses New, Agree, Dis-Agree, Approve and Dis-Approve. onCreate sets up the chart and starts
 * DownloadData, which queries the SQL Server over JDBC on a background thread and fills the
 * Contractor and StackedEntries lists. Its onPostExecute passes a result code to Download_Done,
 * which calls Show to bind the data. Tapping a bar segment stores the contractor label and stack
 * index; DownloadNewData then copies the matching RFI rows into the local SQLite table and, on
 * success, opens the contractor report screen. Both tasks return -1 when the driver or connection
 * fails, 0 when a later step throws, and 1 otherwise.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;
import com.garbemex.tables.tblCompanyArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphRFIContractorStacked extends Activity {

    int pointerCount=0,z,z1,z2,x1,y1,x2,y2,x3,y3,z3;
    /**
     * One entry per contractor row, holding the five status counts as a stack in the order New,
     * Agree, DisAgree, Approve, DisApprove; Show relies on that order for colours, labels and tap
     * handling.
     */
    ArrayList<BarEntry> StackedEntries = new ArrayList<>();
    ArrayList<BarEntry> ReOpen = new ArrayList<>();
    ResultSet pRsltSetDashC;
    BarChart barChartC;
    ArrayList<BarEntry> New = new ArrayList<>();
    ArrayList<BarEntry> Open = new ArrayList<>();
    ArrayList<BarEntry> Completed = new ArrayList<>();
    /**
     * Contractor codes in result-set order, so index i labels the bar whose x floors to i.
     */
    ArrayList<String> Contractor = new ArrayList<>();
    int x,y,T;
    int p;
    int a,b,c;
    float s1,s2,t1,t2;
    Activity _activity;
    /**
     * Stack index of the last tapped segment as a string ("0" to "4"), written on the UI thread by
     * the chart listener and read by DownloadNewData to pick which status to query.
     */
    String Stat ="";


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphrficontractorstacked);
        // Kept so the background task and result handlers can reach a Context and show dialogs.
        _activity = this;

        barChartC = findViewById(R.id.barchartContrRFI);
        barChartC.setDrawBarShadow(false);
        barChartC.setDrawValueAboveBar(true);
        // MPAndroidChart only draws value labels while the entry count is below this, so up to 999
        // contractors keep their labels.
        barChartC.setMaxVisibleValueCount(1000);
        barChartC.setPinchZoom(false);
        barChartC.setDrawGridBackground(false);
        barChartC.setFitBars(true);
        YAxis rightAxis = barChartC.getAxisRight();
        rightAxis.setEnabled(false);
        // The chart stays empty until the download finishes and Download_Done calls Show.
        GetChecklistNumberT();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void GetChecklistNumberT() {
        DownloadData downloadData = new DownloadData();
        downloadData.execute(true, true, true);
    }

    public void Show() {
        // The five colours are applied to the stack segments in the same order as the counts in
        // each BarEntry.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#0082c8"));
        colors.add(Color.parseColor("#ffe119"));
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.parseColor("#3cb44b"));
        colors.add(Color.parseColor("#e6194b"));
        BarDataSet barDataSet = new BarDataSet(StackedEntries, "");
        barDataSet.setColors(colors);
        barDataSet.setDrawIcons(false);
        barDataSet.setStackLabels(new String [] {"New","Agree","DisAgree","Approve","DisApprove"});
        BarData BD = new BarData(barDataSet);
        BD.setValueFormatter(new MyValueFormatter());

        // Re-registered each time Show runs, so it replaces any earlier listener.
        barChartC.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.d("I clicked on", String.valueOf(e.describeContents()));
                String data = String.valueOf(e.describeContents());
                Log.e("LABEL", String.valueOf(((BarEntry) e).describeContents()));

                // Entries sit at row number minus 0.4, so flooring gives the zero-based contractor
                // index: row 1 is at 0.6, which floors to 0, and the formatter returns
                // Contractor.get(0).
                float xIndex = (float) Math.floor(e.getX());
                QCHelper.Tower = barChartC.getXAxis().getValueFormatter().getFormattedValue(xIndex, barChartC.getXAxis());
                // The stack index follows the range the touch falls in: for counts 2,0,1,3,0 the
                // ranges are 0–2, 2–2, 2–3, 3–6 and 6–6, so a touch at height 4 gives 3, handled
                // as Approve.
                Stat = String.valueOf(h.getStackIndex());
                if (Stat.equals("0")) {
                    Toast.makeText(getApplicationContext(), "New", Toast.LENGTH_LONG).show();
                    // The task reads the Stat field set just above, not QCHelper.Status, so
                    // assigning Status after execute does not change which query runs.
                    DownloadNewData downloadNew = new DownloadNewData();
                    downloadNew.execute(true);
                    QCHelper.Status = "New";

                }
                else if (   Stat.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Agree", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNew = new DownloadNewData();
                    downloadNew.execute(true);
                    QCHelper.Status = "Agree";

                }
                else if (  Stat.equals("2")) {
                    Toast.makeText(getApplicationContext(), "Dis-Agree", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNew = new DownloadNewData();
                    downloadNew.execute(true);
                    QCHelper.Status = "Dis-Agree";

                }
                else if (    Stat.equals("3")) {
                    Toast.makeText(getApplicationContext(), "Approve", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNew = new DownloadNewData();
                    downloadNew.execute(true);
                    QCHelper.Status = "Approve";

                }
                else if (    Stat.equals("4")) {
                    Toast.makeText(getApplicationContext(), "Dis-Approve", Toast.LENGTH_LONG).show();
                    DownloadNewData downloadNew = new DownloadNewData();
                    downloadNew.execute(true);
                    QCHelper.Status = "Dis-Approve";

                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Data is bound only after the listener and before the axis settings, which read BD for
        // its x range.
        barChartC.setData(BD);

        YAxis LeftAxis = barChartC.getAxis(YAxis.AxisDependency.LEFT);
        LeftAxis.setGranularity(1f);
        LeftAxis.setGranularityEnabled(true);

        Legend l = barChartC.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        barChartC.animateY(1000);

        final XAxis BottomAxis = barChartC.getXAxis();
        // Labels come from Contractor by integer position; positions outside the list get no
        // label.
        BottomAxis.setValueFormatter(new IndexAxisValueFormatter(Contractor));
        T = Contractor.size();
        barChartC.getAxisLeft().setAxisMinimum(0f);
        // Centred labels sit between grid lines, so the label for index 0 lands between 0 and 1,
        // near the bar at 0.6.
        BottomAxis.setCenterAxisLabels(true);
        BottomAxis.setLabelRotationAngle(-90);
        BottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        BottomAxis.setGranularity(1f);
        BottomAxis.setCenterAxisLabels(true);
        BottomAxis.setGranularityEnabled(true);
        // With three contractors the entries lie at 0.6, 1.6 and 2.6, so the maximum below becomes
        // 6.6, leaving empty space to the right.
        BottomAxis.setAxisMinimum(BD.getXMin() + 4);
        BottomAxis.setAxisMaximum(BD.getXMax() + 4);

        // Set after the line above, so this minimum is the one the axis uses and the first bar is
        // not cut off.
        BottomAxis.setAxisMinimum(0f);

        // A width of 0.5 centred on 0.6 draws the first bar from 0.35 to 0.85, inside its index
        // slot.
        BD.setBarWidth(0.5f);
        barChartC.invalidate();

    }

    /**
     * Points the shared database path at the master database before opening the company table;
     * DownloadNewData switches it back to the project database afterwards, so that switch must
     * follow this call.
     */
    private int FindContractorID(){
        //open the database where tower data and contractor data are stored
        QCHelper.PathFileDbQCop=QCHelper.PathMasterDbQCop;
        tblCompanyArrayList pTblCompanyArrayList =new tblCompanyArrayList(this);
        int ContractorID=0;
        try {
            pTblCompanyArrayList.open();
            // QCHelper.Tower holds the contractor label taken from the tapped bar; an SQLException
            // leaves the returned ID at 0.
            ContractorID = pTblCompanyArrayList.GetLevelID(QCHelper.Tower);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            pTblCompanyArrayList.close();
        }
    return ContractorID;
    }
    /**
     * Opens the graph options screen and finishes this activity so Back does not return to it.
     */
    public void btnHomeScreen_click(View v) {
        startActivity(new Intent(getApplicationContext(), Graphoptions.class));
        finish();
    }
    /**
     * Same result codes as Download_Done, but on success it opens the report that reads the rows
     * DownloadNewData stored locally.
     */
    private void DownloadNew_Done(int result) {
        if (result == -1) {
            QCHelper.ShowNoInternetMessage(_activity);
        } else if (result == 0) {
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
        } else {
            startActivity(new Intent(QCGraphRFIContractorStacked.this, QCGraphRFIOnlineReport_Contractor.class));
        }
    }

    /**
     * -1 means the driver or connection could not be obtained, 0 means the query or reading
     * failed, anything else means the lists are filled and can be drawn.
     */
    private void Download_Done(int result){
        if(result == -1){
            QCHelper.ShowNoInternetMessage(QCGraphRFIContractorStacked.this);
        } else if (result == 0){
            QCHelper.ShowInformationMessage(QCGraphRFIContractorStacked.this, "Some error. Please try again.");
        } else {
            Show();
        }
    }

    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            // Reset first so the flag is true only once a connection has actually been opened in
            // this run.
            QCHelper.IsConnectedToCentralServer = false;

            try
            {
                // Loads the jTDS driver class so DriverManager can resolve the SQL Server
                // connection string.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            }
            catch (Exception e)
            {
                return -1;
            }

            Connection connection;
            try
            {
                connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            }
            catch (Exception ex)
            {
                return -1;
            }

            if (connection != null)
            {
                try {
                    QCHelper.IsConnectedToCentralServer = true;

                    String strSQL;
                    Statement sttm = connection.createStatement();

                    // The project ID is declared as a T-SQL variable so the query below can refer
                    // to it by name.
                    strSQL = "Declare @PrjID int ="+ QCHelper.ActiveProject.PID+"\n" ;
                    // Groups by project and contractor so each contractor yields one row, with
                    // Max(compCode) giving its label and each SUM counting the rows in one status.
                    strSQL += "SELECT Max(C.compCode) Contractor, Count(*) As Raised, \n" +
                            "                     SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New, \n" +
                            "                     SUM(CASE WHEN Q.Status='Agree' THEN 1 ELSE 0 END) As Agree,\n" +
                            "                     SUM(CASE WHEN Q.Status='Dis-Agree' THEN 1 ELSE 0 END) As DisAgree,\n" +
                            "                     SUM(CASE WHEN Q.Status='Approve' THEN 1 ELSE 0 END) As Approve,\n" +
                            "                     SUM(CASE WHEN Q.Status='Dis-Approve' THEN 1 ELSE 0 END) As DisApprove \n" +
                            "              FROM tblRFIWorkMain Q\n" +
                            "                     INNER JOIN tblProject P ON P.PID = Q.PrjID \n" +
                            "                     INNER JOIN tblCompany C ON C.compID = Q.Contractor\n" +
                            "              WHERE PrjID = @PrjID\n" +
                            "              Group By PrjID, Contractor\n";

                    // Rows are appended to the Contractor and StackedEntries fields; Show reads
                    // them only after onPostExecute runs on the UI thread.
                    ResultSet RsltSet = sttm.executeQuery(strSQL);
                    float newCount = 0,agreeCount=0,disAgreeCount=0,approveCount=0,  disApproveCount = 0;
                    while ( RsltSet .next()) {
                            // getRow is one-based, so the first row gives 1 and its bar goes at x
                            // = 0.6.
                            int pointerCount = RsltSet.getRow();
                            String Contract = RsltSet.getString("Contractor");
                            Contractor.add(Contract);
                                     newCount = RsltSet.getFloat("New");
                                     agreeCount = RsltSet.getFloat("Agree");
                                    disAgreeCount = RsltSet.getFloat("DisAgree");
                                    approveCount = RsltSet.getFloat("Approve");
                                    disApproveCount = RsltSet.getFloat("DisApprove");

                        // the step of two makes this add a single stacked entry per row
                        for (int l = 0; l < 2; l += 2) {
                            StackedEntries.add(new BarEntry(pointerCount - 0.4f, new float[]{newCount,agreeCount,disAgreeCount,approveCount,disApproveCount}));
                       }

                    }

                }
                catch (Exception e) {
                    // Any failure while querying or reading closes the connection and reports 0,
                    // so Show is not called with partly read data.
                    try { connection.close(); } catch (SQLException e1) { e1.printStackTrace(); }
                    return 0;
                }
            }

            try { connection.close(); } catch (SQLException e) { e.printStackTrace(); }

            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int progressValue = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            Download_Done(result);
        }
    }

    public class DownloadNewData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... params) {
            // Same connection steps and result codes as DownloadData.
            QCHelper.IsConnectedToCentralServer = false;

            try
            {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
            }
            catch (Exception e)
            {
                return -1;
            }

            Connection connection;
            try
            {
                connection = DriverManager.getConnection(QCHelper.GetSQLServerConnectionString());
            }
            catch (Exception ex)
            {
                return -1;
            }

            if (connection != null)
            {
                try {
                    QCHelper.IsConnectedToCentralServer = true;
                    Statement Statm;
                    Statm = connection.createStatement();
                    int PIDNo = QCHelper.ActiveProject.PID;
                    // Runs before the project path is restored below; it resolves the contractor
                    // ID from the master database on this background thread.
                    int ContractorID= FindContractorID();
                    QCHelper.PathFileDbQCop=QCHelper.PathProjectDbQCop;
                    String strSQL, WhereConS = "";
                    // Each branch differs only in the status string: "0" maps to New, "1" to
                    // Agree, "2" to Dis-Agree, "3" to Approve and "4" to Dis-Approve, the same
                    // order as the stack. If Stat matches none of them, no query runs and the task
                    // still returns 1.
                    if (Stat.equals("0")){
                        WhereConS = " PrjID =" + PIDNo + " AND Status ='New' AND Contractor=" + ContractorID;
                        strSQL = "SELECT * FROM tblRFIWorkMain WHERE" + WhereConS;

                        ResultSet RSCompan = Statm.executeQuery(strSQL);
                        tblRFIWorkMainArrayList_Online pTblRFIWorkMainArrayList = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        pTblRFIWorkMainArrayList.open();
                        // The local table is emptied before export, so after success it holds only
                        // the rows for the tapped contractor and status.
                        pTblRFIWorkMainArrayList.deleteAllData();
                        pTblRFIWorkMainArrayList.ExportDBDataToSQLite(RSCompan);
                        pTblRFIWorkMainArrayList.close();
                    }else if (Stat.equals("1")){
                        WhereConS = " PrjID =" + PIDNo + " AND Status ='Agree' AND Contractor=" + ContractorID;
                        strSQL = "SELECT * FROM tblRFIWorkMain WHERE" + WhereConS;

                        ResultSet RSCompan = Statm.executeQuery(strSQL);
                        tblRFIWorkMainArrayList_Online pTblRFIWorkMainArrayList = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        pTblRFIWorkMainArrayList.open();
                        pTblRFIWorkMainArrayList.deleteAllData();
                        pTblRFIWorkMainArrayList.ExportDBDataToSQLite(RSCompan);
                        pTblRFIWorkMainArrayList.close();
                    }else if (Stat.equals("2")){
                        WhereConS = " PrjID =" + PIDNo + " AND Status ='Dis-Agree' AND Contractor=" + ContractorID;
                        strSQL = "SELECT * FROM tblRFIWorkMain WHERE" + WhereConS;

                        ResultSet RSCompan = Statm.executeQuery(strSQL);
                        tblRFIWorkMainArrayList_Online pTblRFIWorkMainArrayList = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        pTblRFIWorkMainArrayList.open();
                        pTblRFIWorkMainArrayList.deleteAllData();
                        pTblRFIWorkMainArrayList.ExportDBDataToSQLite(RSCompan);
                        pTblRFIWorkMainArrayList.close();
                    }else if (Stat.equals("3")){
                        WhereConS = " PrjID =" + PIDNo + " AND Status ='Approve' AND Contractor=" + ContractorID;
                        strSQL = "SELECT * FROM tblRFIWorkMain WHERE" + WhereConS;

                        ResultSet RSCompan = Statm.executeQuery(strSQL);
                        tblRFIWorkMainArrayList_Online pTblRFIWorkMainArrayList = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        pTblRFIWorkMainArrayList.open();
                        pTblRFIWorkMainArrayList.deleteAllData();
                        pTblRFIWorkMainArrayList.ExportDBDataToSQLite(RSCompan);
                        pTblRFIWorkMainArrayList.close();
                    }else if (Stat.equals("4")){
                        WhereConS = " PrjID =" + PIDNo + " AND Status ='Dis-Approve' AND Contractor=" + ContractorID;
                        strSQL = "SELECT * FROM tblRFIWorkMain WHERE" + WhereConS;

                        ResultSet RSCompan = Statm.executeQuery(strSQL);
                        tblRFIWorkMainArrayList_Online pTblRFIWorkMainArrayList = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        pTblRFIWorkMainArrayList.open();
                        pTblRFIWorkMainArrayList.deleteAllData();
                        pTblRFIWorkMainArrayList.ExportDBDataToSQLite(RSCompan);
                        pTblRFIWorkMainArrayList.close();
                    }

                }catch (Exception e) {
                    // Closes the connection and returns 0, so DownloadNew_Done shows an error
                    // instead of opening the report.
                    try { connection.close(); } catch (SQLException e1) { e1.printStackTrace(); }
                    return 0;
                }
            }

            try { connection.close(); } catch (SQLException e) { e.printStackTrace(); }

            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int progressValue = progress[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            DownloadNew_Done(result);
        }
    }
}
