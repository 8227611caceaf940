// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;

    public void setGranularity(float granularity) { }

    public void setGranularityEnabled(boolean enabled) { }

    public void setAxisMinimum(float min) { }

    public void setAxisMaximum(float max) { }

    public void setCenterAxisLabels(boolean enabled) { }

    public void setValueFormatter(IAxisValueFormatter f) { mAxisValueFormatter = f; }

    public IAxisValueFormatter getValueFormatter() { return mAxisValueFormatter; }
}
