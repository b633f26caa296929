// Stand-in for MPAndroidChart's YAxis (outside library, not served here): its settings are kept, it is not drawn
// (CombinedChart's bars always start from zero).
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    private final AxisDependency axisDependency;
    private float axisMinValue;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }
}
