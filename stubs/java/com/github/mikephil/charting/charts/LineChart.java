// Stand-in for the MPAndroidChart 2.x LineChart: a View that keeps the LineData it is given and
// draws the entries of its data set as a line, with their circles and values, scaled to the view.
// The zoom, scale, animation, description and listener calls are accepted and change nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data; the chart draws nothing until setData is called again. */
    public void clear() {
        setData(null);
    }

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
    }

    public void setDescriptionColor(int color) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void zoom(float scaleX, float scaleY, float x, float y) {
    }

    public void moveViewToX(float xIndex) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or an empty data set this stub draws nothing, whereas MPAndroidChart draws
        // its no-data text in the middle of the view.
        if (data == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;
        float margin = 24 * density;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int lastX = 1;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            lastX = Math.max(lastX, e.getXIndex());
        }
        float spread = max > min ? max - min : 1;
        float[] xs = new float[entries.size()], ys = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            xs[i] = margin + entries.get(i).getXIndex() * (getWidth() - 2 * margin) / lastX;
            ys[i] = getHeight() - margin - (entries.get(i).getVal() - min) * (getHeight() - 2 * margin) / spread;
        }
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        for (int i = 1; i < xs.length; i++) {
            canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * density);
        for (int i = 0; i < xs.length; i++) {
            if (set.isDrawCircles()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], set.getCircleSize() * density, paint);
            }
            if (set.isDrawValues()) {
                paint.setColor(set.getValueTextColor());
                canvas.drawText(String.valueOf(entries.get(i).getVal()), xs[i], ys[i] - 8 * density, paint);
            }
        }
    }
}
