// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): the plot area, value
// grid, x labels and legend that the plain bar and line charts share.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    /**
     * The stub always draws GRID_LINES + 1 value lines at even steps from yMin to yMax and labels
     * them with the raw values; MPAndroidChart rounds the step to a tidy interval taken from the y
     * axis' label count.
     */
    private static final int GRID_LINES = 4;

    private final XAxis xAxis = new XAxis();
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    protected final RectF plot = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Accepted only: the stand-in does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /** Values are written next to the points only while there are at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        invalidate();
    }

    protected boolean drawsValues() {
        // Here values are still drawn when the entry count equals the limit; MPAndroidChart draws
        // them only while the count is below the limit times the current zoom scale.
        return mData != null && mData.getEntryCount() <= maxVisibleValueCount;
    }

    /** Data units added on each side of the x range (half a bar for bar charts). */
    protected abstract float xRangePadding();

    /** Pixels kept free inside the plot on the left and right. */
    protected float xInset() {
        return 0f;
    }

    /** Legend rows: colour and text. */
    protected abstract void addLegendItems(List<Integer> colors, List<String> labels);

    protected abstract void drawValues(Canvas canvas);

    protected float toPixelX(float x) {
        float inset = xInset();
        return plot.left + inset + (x - xMin) / (xMax - xMin) * (plot.width() - 2 * inset);
    }

    protected float toPixelY(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    private void computeRanges() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = 0f;
        yMax = 0f;
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                float low = e.getY();
                float high = e.getY();
                if (e instanceof BarEntry && ((BarEntry) e).isStacked()) {
                    low = 0f;
                    high = 0f;
                    for (float v : ((BarEntry) e).getYVals()) {
                        if (v < 0) low += v; else high += v;
                    }
                }
                yMin = Math.min(yMin, low);
                yMax = Math.max(yMax, high);
            }
        }
        float pad = xRangePadding();
        if (xMax - xMin < 1e-6f) {
            pad = Math.max(pad, 0.5f);
        }
        xMin -= pad;
        xMax += pad;
        Float axisMin = xAxis.getAxisMinimum();
        if (axisMin != null && axisMin < xMin) {
            xMin = axisMin;
        }
        if (yMax - yMin < 1e-6f) {
            yMax = yMin + 1f;
        }
        yMax += (yMax - yMin) * 0.1f;
    }

    /** The x values of the first data set, thinned out to the axis' label count. */
    private List<Float> labelPositions() {
        List<Float> xs = new ArrayList<>();
        IDataSet<? extends Entry> first = mData.getDataSetByIndex(0);
        if (first == null) {
            return xs;
        }
        int n = first.getEntryCount();
        int step = Math.max(1, (int) Math.ceil(n / (double) Math.max(1, xAxis.getLabelCount())));
        for (int i = 0; i < n; i += step) {
            xs.add(first.getEntryForIndex(i).getX());
        }
        return xs;
    }

    @Override
    protected void drawData(Canvas canvas) {
        computeRanges();
        float pad = 8 * density;
        float textSize = 10 * density;
        paint.setTextSize(textSize);
        float textHeight = paint.descent() - paint.ascent();

        List<Float> xs = labelPositions();
        List<String> texts = new ArrayList<>();
        float maxLabelWidth = 0f;
        for (Float x : xs) {
            String s = xAxis.getFormattedLabel(x);
            texts.add(s == null ? "" : s);
            maxLabelWidth = Math.max(maxLabelWidth, paint.measureText(texts.get(texts.size() - 1)));
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float labelExtent = (float) (Math.abs(Math.sin(angle)) * maxLabelWidth + Math.abs(Math.cos(angle)) * textHeight);
        labelExtent = Math.min(labelExtent + 4 * density, getHeight() * 0.4f);

        List<Integer> legendColors = new ArrayList<>();
        List<String> legendLabels = new ArrayList<>();
        addLegendItems(legendColors, legendLabels);
        float legendHeight = legendLabels.isEmpty() ? 0f : textHeight + pad;

        float yLabelWidth = Math.max(paint.measureText(formatValue(yMax)), paint.measureText(formatValue(yMin))) + 4 * density;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        plot.set(pad + yLabelWidth, pad + (top ? labelExtent : textHeight / 2),
                getWidth() - pad, getHeight() - pad - legendHeight - (top ? 0 : labelExtent));
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= GRID_LINES; i++) {
            float v = yMin + (yMax - yMin) * i / GRID_LINES;
            float py = toPixelY(v);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, py, plot.right, py, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(formatValue(v), plot.left - 3 * density, py + textHeight / 3, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(plot.left, toPixelY(0f), plot.right, toPixelY(0f), paint);

        drawXLabels(canvas, xs, texts, top, textHeight);
        drawValues(canvas);

        float lx = plot.left;
        float ly = getHeight() - pad;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < legendLabels.size(); i++) {
            paint.setColor(legendColors.get(i));
            canvas.drawRect(lx, ly - textHeight * 0.7f, lx + textHeight * 0.7f, ly, paint);
            lx += textHeight;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(legendLabels.get(i), lx, ly, paint);
            lx += paint.measureText(legendLabels.get(i)) + pad;
        }
    }

    private void drawXLabels(Canvas canvas, List<Float> xs, List<String> texts, boolean top, float textHeight) {
        float rotation = xAxis.getLabelRotationAngle();
        double sin = Math.sin(Math.toRadians(rotation));
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < xs.size(); i++) {
            canvas.save();
            canvas.translate(toPixelX(xs.get(i)), top ? plot.top - 3 * density : plot.bottom + 3 * density);
            canvas.rotate(rotation);
            if (Math.abs(sin) < 1e-3) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(texts.get(i), 0, top ? -paint.descent() : -paint.ascent(), paint);
            } else {
                // the text runs away from the plot: up above it, down below it
                boolean runsUp = sin < 0;
                paint.setTextAlign(runsUp == top ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(texts.get(i), 0, textHeight / 3, paint);
            }
            canvas.restore();
        }
    }
}
