/*
 * Drives the RFI dashboard through Robolectric: the graph menu opens a pie chart of RFIs per
 * status and stacked bar charts per tower and per contractor, and tapping a bar segment opens the
 * report listing the RFIs behind that segment. The helpers find buttons by their text, read chart
 * data back as strings, and tap segments through highlightValue so the charts' own selection
 * listeners start the reports. Each chart is read only after AppHost.settle, because its data is
 * filled in after setup. The second test points the central URL elsewhere and checks that charts
 * and taps all show the same no-server message.
 */
package com.garbemex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garbemex.activities.Graphoptions;
import com.garbemex.activities.QCGraphRFIContractorStacked;
import com.garbemex.activities.QCGraphRFIOnlineReport_Contractor;
import com.garbemex.activities.QCGraphRFIOnlineReport_Tower;
import com.garbemex.activities.QCGraphRFIPieChart;
import com.garbemex.activities.QCGraphRFITowerStacked;
import com.garbemex.qcop.vl.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RfiGraphsTest {
    @Test
    public void dashboardCountsRfisAndTapsOpenTheirLists() throws Exception {
        AppUser.loginAndDownload("checker", "checker1", 7);
        Graphoptions menu = Robolectric.buildActivity(Graphoptions.class).setup().get();

        // Clicking a menu entry must finish the menu, so each later chart is reached through the
        // previous chart's Home button, which reopens the menu.
        QCGraphRFIPieChart pie = AppUser.next(click(menu, "RFI by status"), QCGraphRFIPieChart.class);
        assertTrue(menu.isFinishing());
        PieChart pc = pie.findViewById(R.id.piechartRFI);
        AppHost.settle();
        PieDataSet slices = pc.getData().getDataSetByIndex(0);
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < slices.getEntryCount(); i++)
            counts.add(slices.getEntryForIndex(i).getLabel() + "=" + (int) slices.getEntryForIndex(i).getValue());
        // The slice counts add up to 2 + 1 + 1 + 1 + 1 = 6, the total the centre text must show.
        assertEquals("[New=2, Agree=1, DisAgree=1, Approve=1, DisApprove=1]", counts.toString());
        assertEquals("6", pc.getCenterText().toString());

        QCGraphRFITowerStacked tower = AppUser.next(click(home(pie), "RFI by tower"), QCGraphRFITowerStacked.class);
        BarChart tc = tower.findViewById(R.id.barchartLocRFI);
        // Each bar holds one count per status in the pie's order: New, Agree, DisAgree, Approve,
        // DisApprove. The towers' 3 + 3 make the pie's 6.
        assertEquals("[Tower A [1, 1, 0, 1, 0], Tower B [1, 0, 1, 0, 1]]", bars(tc));
        // Segment 2 of Tower B's [1, 0, 1, 0, 1] is its one Dis-Agree RFI, so the report must list
        // exactly that card.
        QCGraphRFIOnlineReport_Tower tr = tap(tc, "Tower B", 2, QCGraphRFIOnlineReport_Tower.class);
        assertEquals("[7/3 Dis-Agree]", cards(tr, R.id.LL_Rpt_ListMain_OnlineRFIT));
        click(tr, "Home");
        assertTrue(tr.isFinishing());
        tr = tap(tc, "Tower A", 0, QCGraphRFIOnlineReport_Tower.class);
        assertEquals("[7/1 New]", cards(tr, R.id.LL_Rpt_ListMain_OnlineRFIT));
        // A freshly built tower report must show its one card only once, even when it is paused
        // and resumed twice during its load.
        RfiReportTest.resumeTwiceWhileLoading(Robolectric.buildActivity(QCGraphRFIOnlineReport_Tower.class).setup(), R.id.LL_Rpt_ListMain_OnlineRFIT, 1);

        QCGraphRFIContractorStacked contr = AppUser.next(click(home(tower), "RFI by contractor"), QCGraphRFIContractorStacked.class);
        BarChart cc = contr.findViewById(R.id.barchartContrRFI);
        assertEquals("[ABC [1, 1, 0, 0, 1], XYZ [1, 0, 1, 1, 0]]", bars(cc));
        QCGraphRFIOnlineReport_Contractor cr = tap(cc, "XYZ", 0, QCGraphRFIOnlineReport_Contractor.class);
        assertEquals("[8/6 New]", cards(cr, R.id.LL_Rpt_ListMainRFI_online));
        RfiReportTest.resumeTwiceWhileLoading(Robolectric.buildActivity(QCGraphRFIOnlineReport_Contractor.class).setup(), R.id.LL_Rpt_ListMainRFI_online, 1);

        menu = home(contr);
        click(menu, "Home");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void chartsAndTapsTellWhenTheCentralServerIsUnreachable() throws Exception {
        AppUser.login(AppUser.start(), "checker", "checker1");
        // Drawing the bars first lets the chart load while the central server is still reachable;
        // only after that is the URL changed.
        BarChart tc = Robolectric.buildActivity(QCGraphRFITowerStacked.class).setup().get().findViewById(R.id.barchartLocRFI);
        bars(tc);
        System.setProperty("qcop.central.url", "jdbc:jtds:sqlserver://127.0.0.1:1/QCop");
        // The tap runs the selection listener as a real tap would, but with no server the chart
        // must start no report and show the message instead.
        tc.highlightValue(new Highlight(0.6f, 0, 0), true);
        AppHost.settle();
        assertNull(shadowOf((Activity) tc.getContext()).getNextStartedActivity());
        assertEquals(NO_SERVER, AppHost.dialogMessage());
        for (Class<? extends Activity> chart : Arrays.asList(QCGraphRFIPieChart.class, QCGraphRFITowerStacked.class, QCGraphRFIContractorStacked.class)) {
            // Dismissing the previous dialog first lets dialogMessage read the one the next chart
            // raises; on the first pass this dismisses the tap's dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            Robolectric.buildActivity(chart).setup();
            AppHost.settle();
            assertEquals(chart.getSimpleName(), NO_SERVER, AppHost.dialogMessage());
        }
    }

    /**
     * Compared verbatim with the dialog that each failing load or tap shows.
     */
    private static final String NO_SERVER = "Unable to connect to the central server. Please check your internet connection.";

    /** Presses the button with this text; returns the activity. */
    private static Activity click(Activity act, String text) {
        assertTrue(text, click(act.getWindow().getDecorView(), text));
        return act;
    }

    /**
     * Depth-first search that clicks the first Button, visible or not, whose text matches exactly.
     * It returns performClick's result, so a button with no listener counts as not clicked.
     */
    private static boolean click(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Presses a chart's Home button: it must close the chart and open Graphoptions. */
    private static Graphoptions home(Activity chart) {
        click(chart, "Home");
        assertTrue(chart.isFinishing());
        return AppUser.next(chart, Graphoptions.class);
    }

    /** Each bar as "axis label [counts per status]", once the chart has its data. */
    private static String bars(BarChart chart) {
        // Settling first lets the chart's data arrive before it is read.
        AppHost.settle();
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        List<String> bars = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            // The x value is floored before formatting, so the label lookup also works when an
            // entry's x is not a whole number.
            String label = chart.getXAxis().getValueFormatter().getFormattedValue((float) Math.floor(e.getX()), chart.getXAxis());
            // Stack values are floats; dropping ".0" turns [1.0, 0.0] into [1, 0].
            bars.add(label + " " + Arrays.toString(e.getYVals()).replace(".0", ""));
        }
        return bars.toString();
    }

    /** Taps segment `stack` of the bar labelled `label` and opens the report the chart starts. */
    private static <T extends Activity> T tap(BarChart chart, String label, int stack, Class<T> report) {
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        // Every entry with the matching label is highlighted with the listener called, as a user's
        // tap would be, so the chart starts its report.
        for (int i = 0; i < set.getEntryCount(); i++)
            if (label.equals(chart.getXAxis().getValueFormatter().getFormattedValue((float) Math.floor(set.getEntryForIndex(i).getX()), chart.getXAxis())))
                chart.highlightValue(new Highlight(set.getEntryForIndex(i).getX(), 0, stack), true);
        Activity act = (Activity) chart.getContext();
        // The first settle lets the chart start the report; the second lets the report finish
        // building its cards before they are read.
        AppHost.settle();
        T shown = AppUser.next(act, report);
        AppHost.settle();
        return shown;
    }

    /** "TabID/MainID Status" of each card shown. */
    private static String cards(Activity report, int listId) {
        ViewGroup list = report.findViewById(listId);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each card's first child is its top row, whose first two TextViews hold the reference
            // and the status, e.g. "7/3" and "Dis-Agree".
            ViewGroup line1 = (ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            cards.add(((TextView) line1.getChildAt(0)).getText() + " " + ((TextView) line1.getChildAt(1)).getText());
        }
        return cards.toString();
    }
}
