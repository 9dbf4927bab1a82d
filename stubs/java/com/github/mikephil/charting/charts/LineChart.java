// Stand-in for the MPAndroidChart 2.x LineChart: a View that keeps the LineData it is given and
// draws the entries of its data set as a line (straight or smoothed) with optional circles and value
// texts, scaled to the view. zoom() widens the x scale (never below 1) and moveViewToX() picks the
// leftmost visible x index; animations are accepted and skipped, and pinch/scale gestures are not
// implemented. A tap selects the nearest entry for the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChart extends View {
    private static final float OFFSET_DP = 12f;
    private static final float TAP_SLOP_DP = 24f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private String description = "Description";
    private int descriptionColor = Color.BLACK;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private float xScale = 1f;
    private float lowestVisibleX;
    private OnChartValueSelectedListener selectionListener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- data ----

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data; the chart draws nothing until setData is called again. */
    public void clear() {
        data = null;
        invalidate();
    }

    // ---- components and settings ----

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Accepted; the stand-in draws the final state at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Accepted; the stand-in draws the final state at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Multiplies the horizontal scale by scaleX (the result never goes below 1, the whole range).
     * The vertical factor and the centre point are ignored: the y range always fits the view.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        xScale = Math.max(1f, xScale * scaleX);
        invalidate();
    }

    /** Makes xIndex the leftmost visible x value (as far as the zoomed range allows). */
    public void moveViewToX(float xIndex) {
        lowestVisibleX = xIndex;
        invalidate();
    }

    // ---- geometry ----

    private List<Entry> sortedEntries() {
        List<Entry> sorted = new ArrayList<Entry>();
        if (data != null && data.getDataSet() != null && data.getDataSet().getEntries() != null) {
            sorted.addAll(data.getDataSet().getEntries());
        }
        Collections.sort(sorted, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return a.getXIndex() - b.getXIndex();
            }
        });
        return sorted;
    }

    private float xRange(List<Entry> entries) {
        int maxX = data == null ? 0 : data.getXValCount() - 1;
        for (Entry e : entries) {
            maxX = Math.max(maxX, e.getXIndex());
        }
        return Math.max(1, maxX);
    }

    private float visibleLeft(float range) {
        float visible = range / xScale;
        return Math.max(0f, Math.min(lowestVisibleX, range - visible));
    }

    private float offset() {
        return OFFSET_DP * getResources().getDisplayMetrics().density;
    }

    private float toPxX(float x, float range) {
        float left = offset();
        float width = getWidth() - 2 * offset();
        return left + (x - visibleLeft(range)) / (range / xScale) * width;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float off = offset();
        float top = off;
        float bottom = getHeight() - off;
        List<Entry> entries = sortedEntries();
        if (entries.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        LineDataSet set = data.getDataSet();
        float range = xRange(entries);

        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (Entry e : entries) {
            yMin = Math.min(yMin, e.getVal());
            yMax = Math.max(yMax, e.getVal());
        }
        float pad = yMax > yMin ? (yMax - yMin) * 0.1f : Math.max(1f, Math.abs(yMax) * 0.1f);
        yMin -= pad;
        yMax += pad;

        // Axis lines and the zero line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        if (axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(off, top, off, bottom, paint);
        }
        if (axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(getWidth() - off, top, getWidth() - off, bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(off, bottom, getWidth() - off, bottom, paint);
        }
        if ((axisLeft.isDrawZeroLineEnabled() || axisRight.isDrawZeroLineEnabled()) && yMin <= 0 && 0 <= yMax) {
            float zeroY = toPxY(0f, yMin, yMax, top, bottom);
            canvas.drawLine(off, zeroY, getWidth() - off, zeroY, paint);
        }

        canvas.save();
        canvas.clipRect(off / 2, 0, getWidth() - off / 2, getHeight());

        // The line.
        Path path = new Path();
        float prevX = 0;
        float prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float px = toPxX(entries.get(i).getXIndex(), range);
            float py = toPxY(entries.get(i).getVal(), yMin, yMax, top, bottom);
            if (i == 0) {
                path.moveTo(px, py);
            } else if (set.isDrawCubicEnabled()) {
                float half = (px - prevX) / 2f;
                path.cubicTo(prevX + half, prevY, px - half, py, px, py);
            } else {
                path.lineTo(px, py);
            }
            prevX = px;
            prevY = py;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);

        // Circles and value texts.
        int[] circleColors = set.getCircleColors();
        float radius = set.getCircleSize() * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * density);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float px = toPxX(e.getXIndex(), range);
            float py = toPxY(e.getVal(), yMin, yMax, top, bottom);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circleColors[i % circleColors.length]);
                canvas.drawCircle(px, py, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, radius / 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(e.getVal()), px, py - radius - 2 * density, paint);
            }
        }
        canvas.restore();

        // Legend (data set label) and description.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(9f * density);
        if (legend.isEnabled() && set.getLabel() != null && set.getLabel().length() > 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(set.getColor());
            canvas.drawText(set.getLabel(), off, getHeight() - 2 * density, paint);
        }
        if (description != null && description.length() > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(descriptionColor);
            canvas.drawText(description, getWidth() - off, getHeight() - 2 * density, paint);
        }
    }

    private static float toPxY(float val, float yMin, float yMax, float top, float bottom) {
        return bottom - (val - yMin) / (yMax - yMin) * (bottom - top);
    }

    // ---- selection ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && selectionListener != null) {
            List<Entry> entries = sortedEntries();
            float range = xRange(entries);
            Entry nearest = null;
            float best = TAP_SLOP_DP * getResources().getDisplayMetrics().density;
            for (Entry e : entries) {
                float distance = Math.abs(toPxX(e.getXIndex(), range) - event.getX());
                if (distance <= best) {
                    best = distance;
                    nearest = e;
                }
            }
            if (nearest != null) {
                selectionListener.onValueSelected(nearest, 0, new Highlight(nearest.getXIndex(), 0));
            } else {
                selectionListener.onNothingSelected();
            }
        }
        return true;
    }
}
