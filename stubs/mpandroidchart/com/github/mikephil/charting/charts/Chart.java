// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Legend mLegend = new Legend();
    protected Description mDescription = new Description();

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * Only stores the data; the library also sets default value formatters and recalculates the
     * chart.
     */
    public void setData(T data) { mData = data; }

    public T getData() { return mData; }

    public Legend getLegend() { return mLegend; }

    public void setDescription(Description desc) { mDescription = desc; }
}
