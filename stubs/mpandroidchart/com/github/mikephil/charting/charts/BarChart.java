// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private OnChartValueSelectedListener mSelectionListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * This setter and the five below ignore their argument. In MPAndroidChart they change how the
     * bars are drawn or zoomed.
     */
    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawValueAboveBar(boolean enabled) { }

    public void setMaxVisibleValueCount(int count) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setFitBars(boolean enabled) { }

    /**
     * No animation runs; the chart is only redrawn. MPAndroidChart animates the bars over the
     * given milliseconds.
     */
    public void animateY(int durationMillis) { invalidate(); }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    /** Selects the entry at h.getX() in data set h.getDataSetIndex(); calls the listener if asked. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            BarDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            for (int i = 0; i < set.getEntryCount(); i++)
                if (set.getEntryForIndex(i).getX() == h.getX()) e = set.getEntryForIndex(i);
        }
        if (!callListener || mSelectionListener == null) return;
        if (e == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(e, h);
    }

    /** Screen rectangle of stack segment k of entry e: x from the data's x range, y from the highest stack. */
    private RectF segmentRect(BarEntry e, int k) {
        float xLo = mData.getXMin() - 1f, xHi = mData.getXMax() + 1f, yHi = 1f;
        for (int s = 0; s < mData.getDataSetCount(); s++)
            for (int i = 0; i < mData.getDataSetByIndex(s).getEntryCount(); i++)
                yHi = Math.max(yHi, mData.getDataSetByIndex(s).getEntryForIndex(i).getY());
        float[] v = e.getYVals();
        float bottom = 0;
        for (int j = 0; j < k; j++) bottom += v[j];
        float w = getWidth() / (xHi - xLo), h = getHeight() / yHi, half = mData.getBarWidth() / 2f;
        return new RectF((e.getX() - half - xLo) * w, getHeight() - (bottom + v[k]) * h,
                (e.getX() + half - xLo) * w, getHeight() - bottom * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) return;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            IValueFormatter f = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                for (int k = 0; k < e.getYVals().length; k++) {
                    RectF r = segmentRect(e, k);
                    mPaint.setColor(set.getColor(k));
                    canvas.drawRect(r, mPaint);
                    if (f == null) continue;
                    mPaint.setColor(0xFF000000);
                    canvas.drawText(f.getFormattedValue(e.getYVals()[k], e, s, null), r.centerX(), r.centerY(), mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift is handled, with none of MPAndroidChart's dragging or zooming. A tap
        // reports the first positive stack segment whose rectangle holds it.
        if (ev.getAction() != MotionEvent.ACTION_UP || mData == null) return true;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                for (int k = 0; k < e.getYVals().length; k++)
                    if (e.getYVals()[k] > 0 && segmentRect(e, k).contains(ev.getX(), ev.getY())) {
                        highlightValue(new Highlight(e.getX(), s, k), true);
                        return true;
                    }
            }
        }
        return true;
    }
}
