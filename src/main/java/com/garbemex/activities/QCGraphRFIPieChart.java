/*
 * Shows a pie chart of how many rows of tblRFIWorkMain for the active project sit in each of five
 * statuses. onCreate styles the chart and starts DownloadData, which runs on a background thread,
 * opens a JDBC connection, runs one COUNT query per status and stores each result in a count
 * field. onPostExecute hands the result code to Download_Done, which shows a message for -1 or 0
 * and otherwise calls Show to build the slices from those fields. The count fields are written on
 * the worker thread and read on the UI thread only after the task has finished.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class QCGraphRFIPieChart extends Activity {

    PieChart pieChart;
    float sliceOffset1,sliceOffset2;
    float textSize1,textSize2;
    /**
     * Total of all slice counts, drawn in the chart's center; it starts at 0, so the center reads
     * "0" until Show adds the counts.
     */
    int TC =0;
    /**
     * Filled by DownloadData from query results and read by Show in the order new, agree,
     * disagree, approve, disapprove.
     */
    int newCount;
    int agreeCount;
    int disAgreeCount;
    int approveCount;
    int disApproveCount;
    int countA,countB,countC;

    /**
     * Slice labels; Show pairs xData[i] with y[i], so this order must match the y array and the
     * colors list.
     */
    private String[] xData = { "New", "Agree", "DisAgree", "Approve", "DisApprove"};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcgraphrfipiechart);

        pieChart = (PieChart)findViewById(R.id.piechartRFI);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.setHoleRadius(15);
        pieChart.setRotationEnabled(true);
        pieChart.setRotationAngle(150);
        // Shown before any data arrives, so the user sees "0" while the download runs.
        pieChart.setCenterText(String.valueOf(TC));
        pieChart.setCenterTextSize(15);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleRadius(35);
        pieChart.setCenterTextTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));

        // Slice labels are not drawn on the slices; the legend enabled in Show names the colors
        // instead.
        pieChart.setDrawEntryLabels(false);

        // Loads asynchronously; the chart stays empty until Download_Done calls Show with result
        // 1.
        GetChecklistNumber();

    }

    @Override
    protected void onResume() {

        super.onResume();


    }

    /**
     * Copies the five counts into y, adds them to TC for the center text, and builds one PieEntry
     * per status with a color in the same order. For example, counts 3, 1, 0, 2, 4 with TC at 0
     * give a center of "10" and five entries.
     */
    private void Show() {

        Log.d("ContentValues", "onCreate: Start");

        int y[] = new int[5];
        y[0] = newCount;
        y[1] = agreeCount;
        y[2] = disAgreeCount;
        y[3] = approveCount;
        y[4] = disApproveCount;


        // Adds each count to TC; with counts 3, 1, 0, 2, 4 and TC at 0 the loop ends with TC = 10.
        for (int i = 0; i < y.length; i++) {
            TC = TC + y[i];
        }

        pieChart.setCenterText(String.valueOf(TC));

        ArrayList<PieEntry> yEntrys = new ArrayList<>();
        ArrayList<String> xEntrys = new ArrayList<>();

        for (int i = 0; i < y.length; i++) {
            // A status with a count of 0 still gets its own entry, so the indexes of entries,
            // labels and colors stay aligned.
            yEntrys.add(new PieEntry(y[i], xData[i]));

        }

        for (int i = 0; i < xData.length; i++) {
            xEntrys.add(xData[i]);

        }

        //create pie data set
        PieDataSet pieDataSet = new PieDataSet(yEntrys,"");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(14);
        pieDataSet.setValueLinePart1OffsetPercentage(80);
        pieDataSet.setValueLinePart1Length(1);
        pieDataSet.setValueLinePart2Length(0.4f);
        // Values sit outside the slices on connector lines whose two parts are sized by the
        // settings above.
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // Colors apply by entry index: blue for New, yellow for Agree, the parsed color for
        // DisAgree, green for Approve and red for DisApprove.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.BLUE);
        colors.add(Color.YELLOW);
        colors.add(Color.parseColor("#FF69B4"));
        colors.add(Color.GREEN);
        colors.add(Color.RED);
        pieDataSet.setColors(colors);

        //Legend

        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);

        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setWordWrapEnabled(true);

        //create pie data object
        PieData pieData = new PieData(pieDataSet);


        pieChart.setData(pieData);
        // Forces a redraw so the newly set data appears.
        pieChart.invalidate();

    }


    /**
     * Reads the five status counts into the activity's fields. Result codes: -1 when the driver
     * fails to load or the connection fails, 0 when a query or a parse fails, 1 otherwise.
     */
    public class DownloadData extends AsyncTask<Boolean, Integer, Integer> {
        @Override
        protected Integer doInBackground(Boolean... booleans) {
            Connection Con = null;
            // Reset before connecting and set true only after a connection has been obtained, so
            // the flag reflects this attempt.
            QCHelper.IsConnectedToCentralServer = false;
            String ConnectionString = "";
            try {
                // Loads the jTDS driver class so that DriverManager can resolve the connection
                // string.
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

                    // Each of the five queries below filters on this project ID.
                    int PId = QCHelper.ActiveProject.PID;

                    ResultSet RsltSetDash = null;
                    String strApprov = " PrjID =" + PId + " AND Status ='Approve'";
                    // COUNT always returns one row, so the loop reads a single value into Approve.
                    String sSQl1= "SELECT COUNT(InternalID) AS Approve FROM tblRFIWorkMain WHERE" + strApprov;
                    RsltSetDash = Stmt.executeQuery(sSQl1);

                    String Approve="";
                    while (RsltSetDash.next()) {
                        Approve = RsltSetDash.getString("Approve");


                    }

                    // Parses the count string; a value that is not a number throws, is caught
                    // below and gives result 0.
                    approveCount = Integer.valueOf(Approve);

                    RsltSetDash = null;
                    String strNew= " PrjID =" + PId + " AND Status='New'";
                    String sSQl2= "SELECT COUNT(InternalID) AS New FROM tblRFIWorkMain WHERE" + strNew;
                    RsltSetDash = Stmt.executeQuery(sSQl2);

                    String New= "";
                    while (RsltSetDash.next()) {
                        New = RsltSetDash.getString("New");


                    }
                    newCount = Integer.valueOf(New);

                    RsltSetDash = null;
                    // The stored status strings are hyphenated ('Dis-Approve', 'Dis-Agree'),
                    // unlike the labels in xData.
                    String strDisApprov= " PrjID =" + PId + " AND Status ='Dis-Approve'";
                    String sSQl3= "SELECT COUNT(InternalID) AS DisApprove FROM tblRFIWorkMain WHERE" + strDisApprov;
                    RsltSetDash = Stmt.executeQuery(sSQl3);

                    String DisApprove= "";
                    while (RsltSetDash.next()) {
                        DisApprove = RsltSetDash.getString("DisApprove");


                    }

                    disApproveCount = Integer.valueOf(DisApprove);

                    RsltSetDash = null;
                    String strAgree= " PrjID =" + PId + " AND Status ='Agree'";
                    String sSQl4= "SELECT COUNT(InternalID) AS Agree FROM tblRFIWorkMain WHERE" + strAgree;
                    RsltSetDash = Stmt.executeQuery(sSQl4);

                    String Agree= "";
                    while (RsltSetDash.next()) {
                        Agree = RsltSetDash.getString("Agree");


                    }

                    agreeCount = Integer.valueOf(Agree);

                    RsltSetDash = null;
                    String strDisAgree= " PrjID =" + PId + " AND Status ='Dis-Agree'";
                    String sSQl5= "SELECT COUNT(InternalID) AS DisAgree FROM tblRFIWorkMain WHERE" + strDisAgree;
                    RsltSetDash = Stmt.executeQuery(sSQl5);

                    String DisAgree= "";
                    while (RsltSetDash.next()) {
                        DisAgree = RsltSetDash.getString("DisAgree");


                    }

                    disAgreeCount = Integer.valueOf(DisAgree);

                } catch (Exception e) {
                    // Counts parsed before the failure keep their new values, but Download_Done
                    // does not call Show for result 0.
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
            // Runs on the UI thread, so Download_Done can update views and show dialogs.
            Download_Done(i);
        }
    }


    public void GetChecklistNumber() {

        // A new task is created on every call because an AsyncTask instance can only be executed
        // once.
        QCGraphRFIPieChart.DownloadData Download= new QCGraphRFIPieChart.DownloadData();
        Boolean[] params = new Boolean[3];
        params[0]=true;
        params[1]=true;
        params[2]=true;

        Download.execute(params);

    }


    public void btnHomeScreen_click(View cntrl){
        // Returns to Graphoptions; finish() removes this chart from the back stack.
        Intent screen = new Intent(getApplicationContext(),Graphoptions.class);
        startActivity(screen);
        finish();
    }

    private void Download_Done(int i) {

        // Maps each result code: -1 shows the no-connection message, 0 shows a retry message, and
        // any other value draws the chart.
        if (i == -1) {
            QCHelper.ShowNoInternetMessage(QCGraphRFIPieChart.this);
        } else if (i == 0) {
            QCHelper.ShowInformationMessage(QCGraphRFIPieChart.this, "Some error. Please try again.");
        } else {
            Show();


        }

    }


}
