// Stand-in for the MPAndroidChart 2.x LineDataSet: a labelled list of entries plus the line style
// the chart draws with. It keeps the very list it was given (no copy), so the app can clear and
// refill that list in place. The hole, cubic and fill settings are accepted and change nothing.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.GRAY;
    private int circleColor = Color.GRAY;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 7f;
    private float circleSize = 4f;
    private float lineWidth = 1f;
    private boolean drawValues = true;
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Takes colour resource ids; the first one is used. */
    public void setColors(int[] colorResIds, Context context) {
        // MPAndroidChart keeps every colour of the array and cycles through them; here the rest
        // are dropped.
        color = ContextCompat.getColor(context, colorResIds[0]);
    }

    public void setCircleSize(float sizeDp) {
        circleSize = sizeDp;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** Takes colour resource ids; the first one is used. */
    public void setCircleColors(int[] colorResIds, Context context) {
        // As with setColors, MPAndroidChart keeps all the circle colours, while here only the
        // first is kept.
        circleColor = ContextCompat.getColor(context, colorResIds[0]);
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setLineWidth(float widthDp) {
        // Stored as given; MPAndroidChart's setLineWidth limits the width to between 0.2 and 10.
        lineWidth = widthDp;
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setFillColor(int color) {
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public int getColor() {
        return color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isDrawCircles() {
        return drawCircles;
    }
}
