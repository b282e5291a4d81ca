// Stand-in for MPAndroidChart's PieChart (not served by any registry): draws a slice per entry over
// maxAngle degrees from rotationAngle (0 = three o'clock, clockwise); a tap on a slice selects it, the
// highlight's x being the slice index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * Slices fill the whole circle and no legend is drawn, unlike the library's PieChart, which by
 * default leaves a hole in the centre and shows a legend.
 */
public class PieChart extends Chart<PieData> {

    private int entryLabelColor = Color.WHITE;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
        invalidate();
    }

    /** Accepted only: the stand-in is never turned by dragging. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** The degrees the slices share (360 a full pie, 180 a half). */
    public void setMaxAngle(float degrees) {
        // Clamped to 1..360 here, while the library keeps the angle between 90 and 360.
        this.maxAngle = Math.max(1f, Math.min(360f, degrees));
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float degrees) {
        this.rotationAngle = degrees;
        invalidate();
    }

    @Override
    protected Entry findEntry(IDataSet<? extends Entry> set, float x) {
        int index = (int) x;
        return index == x && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    private float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    private float radius(IPieDataSet set) {
        float r = Math.min(getWidth(), getHeight()) / 2f - 8 * density;
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? r * 0.7f : r;
    }

    @Override
    protected void drawData(Canvas canvas) {
        IPieDataSet set = mData.getDataSet();
        float total = total(set);
        float r = radius(set);
        if (total <= 0f || r <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float start = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * maxAngle;
            double mid = Math.toRadians(start + sweep / 2);
            float shift = isHighlighted(0, i) ? set.getSelectionShift() * density : 0f;
            float ox = cx + (float) Math.cos(mid) * shift;
            float oy = cy + (float) Math.sin(mid) * shift;
            oval.set(ox - r, oy - r, ox + r, oy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            if (sweep >= 10f) {
                boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(e.getValue()), ox + (float) Math.cos(mid) * r * 0.6f,
                        oy + (float) Math.sin(mid) * r * 0.6f + (outside ? 4 * density : 0f), paint);
                if (e.getLabel() != null) {
                    paint.setColor(entryLabelColor);
                    float lr = outside ? r + 6 * density : r * 0.6f;
                    float ly = oy + (float) Math.sin(mid) * lr + (outside ? 4 * density : 14 * density);
                    paint.setTextAlign(!outside ? Paint.Align.CENTER : Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(e.getLabel(), ox + (float) Math.cos(mid) * lr, ly, paint);
                }
            }
            start += sweep;
        }
    }

    /**
     * Tapping the slice that is already selected keeps it selected here, whereas the library's
     * touch handling clears the highlight when the same entry is tapped again.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        if (set == null || total(set) <= 0f) {
            return null;
        }
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) > radius(set) + set.getSelectionShift() * density) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float relative = ((angle - rotationAngle) % 360f + 720f) % 360f;
        if (relative > maxAngle) {
            return null;
        }
        float total = total(set);
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getValue()) / total * maxAngle;
            if (relative <= end) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }
}
