// Stand-in for MPAndroidChart's BarChart (not served by any registry): draws a bar per entry (a
// stacked bar for BarEntry(x, float[]), data sets side by side at each x); a tap on a bar selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    /** Width of the bars at one x, in x units. */
    private static final float GROUP_WIDTH = 0.85f;

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    @Override
    protected float xRangePadding() {
        // The stub always pads the x range by half a bar; MPAndroidChart adds half the bar width
        // to each side only after setFitBars(true), and otherwise cuts the outer bars in half.
        return 0.5f;
    }

    /** Left edge, in x units, of the bar of data set setIndex at x. */
    private float barLeft(float x, int setIndex) {
        // The stub splits GROUP_WIDTH among the data sets and places their bars side by side by
        // itself; MPAndroidChart centres every data set's bar on x unless groupBars is called.
        // E.g. with two sets at x=3, set 0 spans 2.575 to 3.0 and set 1 spans 3.0 to 3.425.
        return x - GROUP_WIDTH / 2 + setIndex * GROUP_WIDTH / mData.getDataSetCount();
    }

    @Override
    protected void addLegendItems(List<Integer> colors, List<String> labels) {
        for (IBarDataSet set : mData.getDataSets()) {
            String[] stackLabels = set.getStackLabels();
            if (stackLabels.length > 0) {
                for (int k = 0; k < stackLabels.length; k++) {
                    colors.add(set.getColor(k));
                    labels.add(stackLabels[k]);
                }
            } else if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float subWidth = GROUP_WIDTH / mData.getDataSetCount();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(barLeft(e.getX(), s));
                float right = toPixelX(barLeft(e.getX(), s) + subWidth);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, plot.top, right, plot.bottom, paint);
                }
                float[] parts = e.isStacked() ? e.getYVals() : new float[]{e.getY()};
                float pos = 0f, neg = 0f;
                for (int k = 0; k < parts.length; k++) {
                    float from = parts[k] < 0 ? neg : pos;
                    float to = from + parts[k];
                    if (parts[k] < 0) neg = to; else pos = to;
                    paint.setColor(set.getColor(e.isStacked() ? k : i));
                    canvas.drawRect(left, Math.min(toPixelY(from), toPixelY(to)), right, Math.max(toPixelY(from), toPixelY(to)), paint);
                }
                float topY = toPixelY(e.getY() < 0 ? neg : pos);
                if (isHighlighted(s, e.getX())) {
                    paint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(left, Math.min(topY, toPixelY(0f)), right, Math.max(topY, toPixelY(0f)), paint);
                }
                if (drawsValues()) {
                    paint.setColor(drawValueAboveBar ? Color.DKGRAY : Color.WHITE);
                    float offset = (drawValueAboveBar ? -4 : 12) * density;
                    canvas.drawText(formatValue(e.getY()), (left + right) / 2, topY + (e.getY() < 0 ? -offset : offset), paint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasData() || plot.width() <= 0 || y < plot.top - 16 * density || y > plot.bottom + 16 * density) {
            return null;
        }
        float subWidth = GROUP_WIDTH / mData.getDataSetCount();
        float best = Float.MAX_VALUE;
        Highlight found = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = toPixelX(barLeft(e.getX(), s));
                float right = toPixelX(barLeft(e.getX(), s) + subWidth);
                float distance = Math.abs(x - (left + right) / 2);
                if (distance <= Math.max((right - left) / 2, 12 * density) && distance < best) {
                    best = distance;
                    found = new Highlight(e.getX(), e.getY(), s, stackIndexAt(e, y));
                }
            }
        }
        return found;
    }

    /** The part of a stacked bar under y (the nearest end part when y is beyond the bar), or -1. */
    private int stackIndexAt(BarEntry e, float y) {
        if (!e.isStacked() || e.getYVals().length == 0) {
            return -1;
        }
        float value = yMin + (plot.bottom - y) / plot.height() * (yMax - yMin);
        float pos = 0f;
        float[] parts = e.getYVals();
        for (int k = 0; k < parts.length; k++) {
            pos += Math.max(0f, parts[k]);
            if (value <= pos) {
                return k;
            }
        }
        return parts.length - 1;
    }
}
