// Stand-in for the MPAndroidChart 2.x YAxis: a vertical axis of a LineChart; its settings are
// accepted and unused.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setXOffset(float offsetDp) {
    }
}
