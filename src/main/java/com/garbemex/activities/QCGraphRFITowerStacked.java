/*
 * Shows a stacked bar chart with one bar per level-1 location (tower) of the active project, each
 * split into five status counts. onCreate styles the chart and starts DownloadData, which runs one
 * grouped query and, for each row, appends a tower name to Location and a five-value BarEntry to
 * StackedEntries; Download_Done then calls Show to bind both lists. Tapping a segment sets
 * QCHelper.Tower, QCHelper.Status and Stat from the tapped bar and stack index, then starts
 * DownloadNewData. That task looks up the tower's ID locally, fetches the matching tblRFIWorkMain
 * rows into a local table and opens QCGraphRFIOnlineReport_Tower. Stat is the shared state that
 * tells DownloadNewData which status to query.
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
import com.garbemex.tables.tblLevel1ArrayList;
import com.garbemex.tables.tblRFIWorkMainArrayList_Online;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphRFITowerStacked extends Activity {

    BarChart barChartT;
    float sliceOffset1,sliceOffset2;
    float textSize1,textSize2;
    int pointerCount =0;
    ResultSet pRsltSetDashC;
    /**
     * One BarEntry per query row, each holding five stacked values; its index matches the tower
     * name at the same index in Location.
     */
    ArrayList<BarEntry> StackedEntries=new ArrayList<>();
    ArrayList<BarEntry> ReOpen = new ArrayList<>();
    ArrayList<BarEntry> New=new ArrayList<>();
    ArrayList<BarEntry> Open=new ArrayList<>();
    ArrayList<BarEntry> Completed=new ArrayList<>();
    /**
     * Tower names in query row order, used as x-axis labels by index.
     */
    ArrayList<String>
                    Location=new ArrayList<>();

    int newCount,agreeCount,disAgreeCount,approveCount;
    int newCount1,agreeCount1,disAgreeCount1;
    int newCount2,agreeCount2,disAgreeCount2;
    int newCount3,agreeCount3, disAgreeCount3;
    int towerCountA,towerCountB,towerCountC;
    /**
     * Stack index of the tapped segment as a string ("0" to "4"), written by the click listener
     * and read by DownloadNewData on its worker thread.
     */
    String Stat="";
    /**
     * Activity reference used by DownloadNewData for the application context and by
     * DownloadNew_Done for its dialogs.
     */
    Activity _activity;
    int locationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphrfitowerstacked);

        _activity = this;

        barChartT = (BarChart)findViewById(R.id.barchartLocRFI);
        barChartT.setDrawBarShadow(false);

        // Values are drawn above the bars only while the number of visible entries stays under the
        // limit of 1000.
        barChartT.setDrawValueAboveBar(true);
        barChartT.setMaxVisibleValueCount(1000);

        barChartT.setPinchZoom(false);

        barChartT.setDrawGridBackground(false);

        barChartT.setFitBars(true);
        // Only the left axis shows the counts.
        barChartT.getAxisRight().setEnabled(false);


        // Loads asynchronously; the bars appear only after Download_Done gets result 1 and calls
        // Show.
        GetChecklistNumberT();


    }

    @Override
    protected void onResume() {

        super.onResume();


    }

    public void GetChecklistNumberT() {

        QCGraphRFITowerStacked.DownloadData Download= new QCGraphRFITowerStacked.DownloadData();
        Boolean[] params = new Boolean[3];
        params[0]=true;
        params[1]=true;
        params[2]=true;

        Download.execute(params);

    }
    /**
     * Wraps StackedEntries in one data set whose colors and stack labels apply by stack position,
     * so their order must match the value order built in DownloadData: New, Agree, DisAgree,
     * Approve, DisApprove.
     */
    public void Show(){

        BarDataSet set1;
        set1 = new BarDataSet(StackedEntries, "");

        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(Color.parseColor("#0082c8"));
        colorList.add(Color.parseColor("#ffe119"));
        colorList.add(Color.parseColor("#FF69B4"));
        colorList.add(Color.parseColor("#3cb44b"));
        colorList.add(Color.parseColor("#e6194b"));
        set1.setColors(colorList);
        set1.setDrawIcons(false);
        set1.setStackLabels(new String[]{"New", "Agree","DisAgree","Approve","DisApprove"});

        BarData data = new BarData(set1);
        data.setValueFormatter(new MyValueFormatter());

        barChartT.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Log.d("I clicked on", String.valueOf(e.describeContents()));
                String data = String.valueOf(e.describeContents());
                Log.e("LABEL", String.valueOf(((BarEntry) e).describeContents()));

                // Bars sit at x = row - 0.4, so the floor gives the zero-based index into
                // Location. For example, row 2 sits at 1.6, the floor gives 1, and the formatter
                // returns Location.get(1), the second tower name.
                float xIndex = (float) Math.floor(e.getX());
                QCHelper.Tower = barChartT.getXAxis().getValueFormatter().getFormattedValue(xIndex,barChartT.getXAxis());
                // The stack index tells which segment was tapped, counted from the bottom in the
                // same order as the stack labels.
                Stat= String.valueOf(h.getStackIndex());

                // Each branch shows the status name, starts DownloadNewData, and stores the status
                // as spelled in the database, including the hyphenated 'Dis-Agree' and
                // 'Dis-Approve'.
                if (Stat.equals("0"))
                {
                    Toast.makeText(getApplicationContext(), "New", Toast.LENGTH_LONG).show();
                    new QCGraphRFITowerStacked.DownloadNewData().execute(true);
                    QCHelper.Status = "New";
                }
                else if (Stat.equals("1"))
                {
                    Toast.makeText(getApplicationContext(), "Agree", Toast.LENGTH_LONG).show();
                    new QCGraphRFITowerStacked.DownloadNewData().execute(true);
                    QCHelper.Status = "Agree";

                }
                else if(Stat.equals("2"))
                {
                    Toast.makeText(getApplicationContext(), "Dis-Agree", Toast.LENGTH_LONG).show();
                    new QCGraphRFITowerStacked.DownloadNewData().execute(true);
                    QCHelper.Status = "Dis-Agree";

                }
                else if(Stat.equals("3"))
                {
                    Toast.makeText(getApplicationContext(), "Approve", Toast.LENGTH_LONG).show();
                    new QCGraphRFITowerStacked.DownloadNewData().execute(true);
                    QCHelper.Status = "Approve";

                }
                else if (Stat.equals("4"))
                {
                    Toast.makeText(getApplicationContext(), "Dis-Approve", Toast.LENGTH_LONG).show();
                    new QCGraphRFITowerStacked.DownloadNewData().execute(true);
                    QCHelper.Status = "Dis-Approve";
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChartT.setData(data);
        YAxis yAxisLeft = barChartT.getAxis(YAxis.AxisDependency.LEFT);
        // With granularity 1 the left axis never labels fractional counts.
        yAxisLeft.setGranularity(1f); // minimum axis-step (interval) is 1
        yAxisLeft.setGranularityEnabled(true);
        barChartT.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
        barChartT.animateY(1000);

        XAxis xAxis = barChartT.getXAxis();
        // Labels by index: the label for a position is taken from Location at that position
        // rounded to the nearest whole number.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(Location));
        locationCount = Location.size();


        // The counts axis starts at zero instead of at the smallest stacked total.
        barChartT.getAxisLeft().setAxisMinimum(0f);

        xAxis.setCenterAxisLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f); // interval 1 means a label for every bar
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setAxisMinimum(data.getXMin() + 4f);
        xAxis.setAxisMaximum(data.getXMax() + 4f);

        // This last call leaves the x axis running from 0 to data.getXMax() + 4, so with three
        // towers (bars at 0.6, 1.6 and 2.6) it spans 0 to 6.6.
        xAxis.setAxisMinimum(0f);
        // Bar width is in x units; a bar at 1.6 covers 1.35 to 1.85.
        data.setBarWidth(0.5f);
        barChartT.invalidate();
    }

    /**
     * Points QCHelper.PathFileDbQCop at the project database, then looks up the level ID of the
     * tower named in QCHelper.Tower in the local level-1 table. It returns 0 if the lookup throws
     * SQLException, and the table is closed in every case. It is called from DownloadNewData's
     * worker thread.
     */
    private int FindTowerID() {

        QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
        tblLevel1ArrayList ProjectLevel1ArrList = new tblLevel1ArrayList(QCGraphRFITowerStacked.this);
        int Tower = 0;

        try{
            ProjectLevel1ArrList.open();
            Tower = ProjectLevel1ArrList.GetLevelID(QCHelper.Tower); //Find towerID from tower Name
        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            ProjectLevel1ArrList.close();
        }

        return  Tower;

    }



    /**
     * Fills Location and StackedEntries from one grouped query. Result codes: -1 when no connection, 0
     * when a query or read fails, 1 on success.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {


        @Override
        protected Integer doInBackground(Boolean... booleans) {

            Connection Con = null;
            QCHelper.IsConnectedToCentralServer = false;
            String ConnectionString = "";
            try {

                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                ConnectionString = QCHelper.GetSQLServerConnectionString();

                Con = DriverManager.getConnection(ConnectionString);
            } catch (Exception e) {
                return -1;
            }
            if (Con != null) {
                try {
                    QCHelper.IsConnectedToCentralServer = true;

                    Statement Stmt = null;
                    Stmt = Con.createStatement();

                    int PId = QCHelper.ActiveProject.PID;

                    ResultSet RsltSetDashT;
                    // T-SQL that groups by project and level1Name, so each tower yields one row;
                    // Max(level1Name) is just that name, and each SUM counts the rows in one
                    // status. Bars follow the row order the server returns.
                    String sSQlT="Declare @PrjID int =" + PId + "\n"+
                            "SELECT Max(C.level1Name) Tower, Count(*) As Raised, " +
                            "\n" +
                            "                     SUM(CASE WHEN Q.Status='New' THEN 1 ELSE 0 END) As New, \n" +
                            "                     SUM(CASE WHEN Q.Status='Agree' THEN 1 ELSE 0 END) As Agree,\n" +
                            "                     SUM(CASE WHEN Q.Status='Dis-Agree' THEN 1 ELSE 0 END) As DisAgree,\n" +
                            "                     SUM(CASE WHEN Q.Status='Approve' THEN 1 ELSE 0 END) As Approve,\n" +
                            "                     SUM(CASE WHEN Q.Status='Dis-Approve' THEN 1 ELSE 0 END) As DisApprove \n" +
                            "              FROM tblRFIWorkMain Q\n" +
                            "                     INNER JOIN tblProject P ON P.PID = Q.PrjID \n" +
                            "                     INNER JOIN tbllevel1 C ON C.Level1ID = Q.Level1ID\n" +
                            "              WHERE PrjID = @PrjID\n" +
                            "              Group By PrjID,level1Name";



                    RsltSetDashT = Stmt.executeQuery(sSQlT);

                    int lCount = 1;
                    while (RsltSetDashT.next()) {
                        // getRow is 1-based, so the first tower's bar is placed at x 0.6, the
                        // second at 1.6, and so on.
                        lCount = RsltSetDashT.getRow();
                        String Tower = RsltSetDashT.getString("Tower");
                        // Location and StackedEntries each gain one item per row, which keeps tower names
                        // and bars aligned by index.
                        Location.add(Tower);
                        // Read as floats because BarEntry stack values are floats.
                        float new_status = RsltSetDashT.getFloat("New");
                        float Agree_status = RsltSetDashT.getFloat("Agree");
                        float DisAgree_status = RsltSetDashT.getFloat("DisAgree");
                        float Approve_status = RsltSetDashT.getFloat("Approve");
                        float DisApprove_status = RsltSetDashT.getFloat("DisApprove");

                        // one stacked bar per tower
                        for(int j = 0; j < 2; j += 2){
                            // The value order here sets the stack order that the colors, stack
                            // labels and the tap handler's index checks all rely on.
                            StackedEntries.add(new BarEntry(lCount-0.4f, new float[] {new_status,Agree_status,DisAgree_status, Approve_status, DisApprove_status}));
                        }


                    }



                } catch (Exception e) {

                    // Rows read before the failure stay in Location and StackedEntries, but Show
                    // is not called for result 0.
                    try { Con.close(); } catch (SQLException e1) { e1.printStackTrace(); }
                    return 0;
                }
            }
            try {
                Con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int prog = values[0];
        }

        @Override
        protected void onPostExecute(Integer i) {
            Download_Done(i);
        }
    }

    public void btnHomeScreen_click(View cntrl){
        Intent screen = new Intent(getApplicationContext(),Graphoptions.class);
        startActivity(screen);
        finish();
    }

    /**
     * On success, opens the report without finishing this activity, so going back returns to the
     * chart.
     */
    private void DownloadNew_Done(int i) {

        if(i == -1) {
            QCHelper.ShowNoInternetMessage(_activity);
        }else if(i == 0) {
            QCHelper.ShowInformationMessage(_activity, "Some error. Please try again.");
        } else {

            Intent screen = new Intent(QCGraphRFITowerStacked.this,QCGraphRFIOnlineReport_Tower.class);
            startActivity(screen);
        }
    }

    /**
     * Fetches the tapped tower's rows in the tapped status into the local online table. Result
     * codes match DownloadData: -1 for no connection, 0 for a failure, 1 otherwise.
     */
    public class DownloadNewData extends AsyncTask<Boolean, Integer, Integer> {


        @Override
        protected Integer doInBackground(Boolean... booleans) {

            Connection Con = null;
            QCHelper.IsConnectedToCentralServer = false;
            String ConnectionString = "";
            try {

                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                ConnectionString = QCHelper.GetSQLServerConnectionString();

                Con = DriverManager.getConnection(ConnectionString);
            } catch (Exception e) {
                return -1;
            }
            if (Con != null) {
                try {
                    QCHelper.IsConnectedToCentralServer = true;

                    Statement Stmt = null;
                    Stmt = Con.createStatement();

                    int PId = QCHelper.ActiveProject.PID;
                    // Reads the local database on this worker thread, before any server query
                    // runs.
                    int LId = FindTowerID();

                    QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;

                    String sSQL = "";
                    // Each branch adds the project, the stored status spelling and the tower ID to
                    // the WHERE clause. For example, Stat "2" with PId 7 and LId 12 gives "WHERE
                    // PrjID =7 AND Status ='Dis-Agree' AND Level1ID=12"; the leading space in sNew
                    // separates it from WHERE.
                    if(Stat.equals("0"))
                    {
                        String sNew = " PrjID =" + PId + " AND Status ='New'"+ " AND Level1ID=" + LId;

                        sSQL = "SELECT * FROM tblRFIWorkMain " +
                                "WHERE" + sNew;

                        ResultSet RsltSetDashN = null;
                        RsltSetDashN = Stmt.executeQuery(sSQL);
                        tblRFIWorkMainArrayList_Online RFIMainArr = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        RFIMainArr.open();
                        // Clears the local table first, so it holds only the rows for this tap and
                        // none from an earlier selection.
                        RFIMainArr.deleteAllData();
                        RFIMainArr.ExportDBDataToSQLite(RsltSetDashN);
                        RFIMainArr.close();

                    }
                    else if(Stat.equals("1"))
                    {
                        String sNew = " PrjID =" + PId + " AND Status ='Agree'" + " AND Level1ID=" + LId;

                        sSQL = "SELECT * FROM tblRFIWorkMain " +
                                "WHERE" + sNew;

                        ResultSet RsltSetDashN = null;
                        RsltSetDashN = Stmt.executeQuery(sSQL);
                        tblRFIWorkMainArrayList_Online RFIMainArr = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        RFIMainArr.open();
                        RFIMainArr.deleteAllData();
                        RFIMainArr.ExportDBDataToSQLite(RsltSetDashN);
                        RFIMainArr.close();
                    }
                    else if(Stat.equals("2"))
                    {
                        String sNew = " PrjID =" + PId + " AND Status ='Dis-Agree'" + " AND Level1ID=" + LId;

                        sSQL = "SELECT * FROM tblRFIWorkMain " +
                                "WHERE" + sNew;

                        ResultSet RsltSetDashN = null;
                        RsltSetDashN = Stmt.executeQuery(sSQL);
                        tblRFIWorkMainArrayList_Online RFIMainArr = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        RFIMainArr.open();
                        RFIMainArr.deleteAllData();
                        RFIMainArr.ExportDBDataToSQLite(RsltSetDashN);
                        RFIMainArr.close();
                    }
                    else if(Stat.equals("3"))
                    {
                        String sNew = " PrjID =" + PId + " AND Status ='Approve'" + " AND Level1ID=" + LId;

                        sSQL = "SELECT * FROM tblRFIWorkMain " +
                                "WHERE" + sNew;

                        ResultSet RsltSetDashN = null;
                        RsltSetDashN = Stmt.executeQuery(sSQL);
                        tblRFIWorkMainArrayList_Online RFIMainArr = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        RFIMainArr.open();
                        RFIMainArr.deleteAllData();
                        RFIMainArr.ExportDBDataToSQLite(RsltSetDashN);
                        RFIMainArr.close();
                    }
                    else if(Stat.equals("4"))
                    {
                        String sNew = " PrjID =" + PId + " AND Status ='Dis-Approve'" + " AND Level1ID=" + LId;

                        sSQL = "SELECT * FROM tblRFIWorkMain " +
                                "WHERE" + sNew;

                        ResultSet RsltSetDashN = null;
                        RsltSetDashN = Stmt.executeQuery(sSQL);
                        tblRFIWorkMainArrayList_Online RFIMainArr = new tblRFIWorkMainArrayList_Online(_activity.getApplicationContext());
                        RFIMainArr.open();
                        RFIMainArr.deleteAllData();
                        RFIMainArr.ExportDBDataToSQLite(RsltSetDashN);
                        RFIMainArr.close();
                    }


                } catch (Exception e) {

                    try { Con.close(); } catch (SQLException e1) { e1.printStackTrace(); }
                    // Rows exported before the failure may remain locally, but the report screen
                    // is not opened for result 0.
                    return 0;
                }
            }
            try {
                Con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int prog = values[0];
        }

        @Override
        protected void onPostExecute(Integer i) {
            DownloadNew_Done(i);
        }
    }

    private void Download_Done(int i) {

        // Maps each result code: -1 shows the no-connection message, 0 shows a retry message, and
        // any other value binds the downloaded bars.
        if(i == -1) {
            QCHelper.ShowNoInternetMessage(QCGraphRFITowerStacked.this);
        }else if(i == 0) {
            QCHelper.ShowInformationMessage(QCGraphRFITowerStacked.this, "Some error. Please try again.");
        } else {
           Show();
        }
    }



}
