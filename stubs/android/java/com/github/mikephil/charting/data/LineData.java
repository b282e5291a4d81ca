// Stand-in for MPAndroidChart's LineData (not served by any registry): one data set per line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {

    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }

    public LineData(ILineDataSet... dataSets) {
        super(dataSets);
    }
}
