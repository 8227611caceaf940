// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mValues;
    /**
     * Starts empty, so getColor throws until setColors runs; the library starts with one default
     * color.
     */
    protected List<Integer> mColors = new ArrayList<>();
    protected IValueFormatter mValueFormatter;

    public DataSet(List<T> values, String label) {
        mValues = values;
    }

    public int getEntryCount() { return mValues.size(); }

    public T getEntryForIndex(int index) { return mValues.get(index); }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public int getColor(int index) { return mColors.get(index % mColors.size()); }

    public void setDrawIcons(boolean enabled) { }

    public void setValueTextSize(float size) { }

    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }

    public IValueFormatter getValueFormatter() { return mValueFormatter; }
}
