// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float spaceDp) { }

    public void setValueLinePart1OffsetPercentage(float percentage) { }

    public void setValueLinePart1Length(float length) { }

    public void setValueLinePart2Length(float length) { }

    public void setYValuePosition(ValuePosition pos) { }
}
