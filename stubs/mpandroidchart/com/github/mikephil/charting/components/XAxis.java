// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    public void setLabelRotationAngle(float angle) { }

    public void setPosition(XAxisPosition pos) { }
}
