// Stand-in for the MPAndroidChart 2.x axis base: the switches shared by XAxis and YAxis, accepted
// and unused (the stand-in chart draws no axes).
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
