// Stand-in for MPAndroidChart's IPieDataSet (not served by any registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {

    /** How far, in dp, a selected slice moves outward. */
    float getSelectionShift();

    PieDataSet.ValuePosition getXValuePosition();
}
