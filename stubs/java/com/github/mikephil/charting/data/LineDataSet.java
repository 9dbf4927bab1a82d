// Stand-in for the MPAndroidChart 2.x LineDataSet: a labelled list of entries plus the line style
// the chart draws with. It keeps the very list it was given (no copy), so the app can clear and
// refill that list in place.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private int[] circleColors = {Color.rgb(140, 234, 255)};
    private float valueTextSize = 7f;
    private int valueTextColor = Color.BLACK;
    private float circleSize = 4f;
    private boolean drawCircleHole = true;
    private boolean drawValues = true;
    private float lineWidth = 1f;
    private boolean drawCubic;
    private int fillColor = Color.rgb(140, 234, 255);
    private boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries == null ? 0 : entries.size();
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
        colors = new int[]{color};
    }

    /** Takes colour resource ids and resolves them through the context. */
    public void setColors(int[] colorResIds, Context context) {
        colors = resolve(colorResIds, context);
    }

    public void setCircleSize(float sizeDp) {
        circleSize = sizeDp;
    }

    public void setCircleColor(int color) {
        circleColors = new int[]{color};
    }

    /** Takes colour resource ids and resolves them through the context. */
    public void setCircleColors(int[] colorResIds, Context context) {
        circleColors = resolve(colorResIds, context);
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setLineWidth(float widthDp) {
        lineWidth = widthDp;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public int getColor() {
        return colors[0];
    }

    public int[] getColors() {
        return colors.clone();
    }

    public int[] getCircleColors() {
        return circleColors.clone();
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public int getFillColor() {
        return fillColor;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    private static int[] resolve(int[] colorResIds, Context context) {
        if (colorResIds == null || colorResIds.length == 0) {
            throw new IllegalArgumentException("at least one colour is needed");
        }
        int[] resolved = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
        return resolved;
    }
}
