// Stand-in for MPAndroidChart's Chart (not served by any registry): a plain view that keeps its data,
// draws it simply and turns a tap into a selection for the OnChartValueSelectedListener. Not the
// library's renderer: no zoom, drag or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private Description description = new Description();
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private float downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Shows the data at once; the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The selected entry's highlight, or null. */
    public Highlight getHighlighted() {
        return highlighted;
    }

    /**
     * Selects the entry at x in data set dataSetIndex (for a pie chart x is the slice index), as a tap
     * on it would; no such entry clears the selection.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry e = set == null ? null : findEntry(set, x);
        highlightValue(e == null ? null : new Highlight(x, e.getY(), dataSetIndex), callListener);
    }

    /** Selects the entry h names (null: nothing) and tells the listener when callListener is set. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = null;
        if (h != null && mData != null) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            e = set == null ? null : findEntry(set, h.getX());
        }
        highlighted = e == null ? null : h;
        invalidate();
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
    }

    /** The entry of set at x; pie charts look up by index. */
    protected Entry findEntry(IDataSet<? extends Entry> set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** The highlight for a tap at view coordinates (x, y), or null when it hits no entry. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    if (mData != null) {
                        highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    protected boolean isHighlighted(int dataSetIndex, float x) {
        return highlighted != null && highlighted.getDataSetIndex() == dataSetIndex && highlighted.getX() == x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        if (!hasData()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }

    /** A number as the charts print it: whole numbers without decimals. */
    protected static String formatValue(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format(java.util.Locale.US, "%.1f", v);
    }
}
