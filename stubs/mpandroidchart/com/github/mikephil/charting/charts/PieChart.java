// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    private CharSequence mCenterText = "";
    private float mRotationAngle = 270f;
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Ignored, as are the rotation, transparent-circle and entry-label setters below; the library
     * keeps each setting.
     */
    public void setHoleRadius(float percent) { }

    public void setRotationEnabled(boolean enabled) { }

    public void setRotationAngle(float angle) { mRotationAngle = angle; }

    public void setCenterText(CharSequence text) { mCenterText = text; }

    public CharSequence getCenterText() { return mCenterText; }

    public void setCenterTextSize(float size) { mCenterPaint.setTextSize(size); }

    public void setCenterTextColor(int color) { mCenterPaint.setColor(color); }

    public void setCenterTextTypeface(Typeface t) { mCenterPaint.setTypeface(t); }

    public void setTransparentCircleRadius(float percent) { }

    public void setDrawEntryLabels(boolean enabled) { }

    /**
     * Draws just solid wedges and the center text; the library by default adds a hole, values,
     * entry labels, legend and description.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (mData != null) {
            PieDataSet set = mData.getDataSetByIndex(0);
            float total = 0;
            for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
            float angle = mRotationAngle;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            for (int i = 0; total > 0 && i < set.getEntryCount(); i++) {
                float sweep = set.getEntryForIndex(i).getValue() / total * 360f;
                mSlicePaint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
                angle += sweep;
            }
        }
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mCenterText.toString(), cx, cy, mCenterPaint);
    }
}
