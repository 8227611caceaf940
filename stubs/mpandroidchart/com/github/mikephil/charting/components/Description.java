// Stand-in for MPAndroidChart v3.0.3 (not the real library): only what the graph screens use.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
