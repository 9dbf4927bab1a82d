// Stand-in for the MPAndroidChart 2.x BarEntry: an Entry (value at an x index); the app puts these
// into a line data set.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
