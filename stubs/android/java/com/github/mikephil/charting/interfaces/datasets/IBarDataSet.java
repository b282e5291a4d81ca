// Stand-in for MPAndroidChart's IBarDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Names of the parts of stacked entries (may be empty). */
    String[] getStackLabels();
}
