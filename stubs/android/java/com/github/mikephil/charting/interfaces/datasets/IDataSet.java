// Stand-in for MPAndroidChart's IDataSet (not served by any registry): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The colour of the entry (or stack part) at index; the colours repeat when there are fewer. */
    int getColor(int index);
}
