// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): a series drawn as a line
// through its points, in its first colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private Integer circleColor;
    private float lineWidth = 2f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    /** The point colour; the line colour unless set. */
    @Override
    public int getCircleColor() {
        return circleColor != null ? circleColor : getColor(0);
    }

    public void setLineWidth(float widthDp) {
        this.lineWidth = widthDp;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }
}
