// Stand-in for MPAndroidChart's LineChart (not served by any registry): draws each data set as a line
// through its points; a tap selects the nearest point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Prints no value text beside the points, unlike the library's LineChart, whose data sets draw
 * each entry's value by default.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float xRangePadding() {
        return 0f;
    }

    @Override
    protected float xInset() {
        return 12 * density;
    }

    @Override
    protected void addLegendItems(List<Integer> colors, List<String> labels) {
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        Path path = new Path();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    path.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0f);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                // A selected point gets a grey vertical line and a ring here, whereas the library
                // draws highlight lines both across and along the plot.
                if (isHighlighted(s, e.getX())) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawLine(px, plot.top, px, plot.bottom, paint);
                    canvas.drawCircle(px, py, 6 * density, paint);
                }
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, 3.5f * density, paint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasData() || plot.width() <= 0 || x < plot.left - 16 * density || x > plot.right + 16 * density) {
            return null;
        }
        double best = Double.MAX_VALUE;
        Highlight found = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double d = Math.hypot(x - toPixelX(e.getX()), y - toPixelY(e.getY()));
                if (d < best) {
                    best = d;
                    found = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return found;
    }
}
