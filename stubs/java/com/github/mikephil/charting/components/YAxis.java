// Stand-in for the MPAndroidChart 2.x YAxis: a vertical axis of a LineChart (left or right), with
// its zero line and horizontal label offset.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;
    private float xOffset = 5f;

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public void setXOffset(float offsetDp) {
        xOffset = offsetDp;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public float getXOffset() {
        return xOffset;
    }
}
