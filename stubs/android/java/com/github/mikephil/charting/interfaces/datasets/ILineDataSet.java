// Stand-in for MPAndroidChart's ILineDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    int getCircleColor();

    /** Line width in dp. */
    float getLineWidth();
}
