// Stand-in for the MPAndroidChart 2.x LineData: the x labels of a line chart together with its
// single data set. Both lists are kept as given (no copies).
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
