// Stand-in for the MPAndroidChart 2.x XAxis: the horizontal axis switches of a LineChart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
