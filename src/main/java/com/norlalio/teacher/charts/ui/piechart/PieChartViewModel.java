/*
 * Turns a list of DataEntry items into pie data for the chart library. getPieData stores the list,
 * and getPieDataSets wraps the entries from getDataSets in a single data set with joyful colors
 * and labels outside the slices. getDescription gives the chart an empty description.
 */
package com.norlalio.teacher.charts.ui.piechart;

import android.graphics.Color;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.teacher.charts.model.DataEntry;

import java.util.ArrayList;

public class PieChartViewModel {

    ArrayList<PieEntry> list;
    ArrayList<DataEntry> dataList;

    public PieData getPieData(ArrayList<DataEntry> dataList) {
        this.dataList = dataList;
        return new PieData(getPieDataSets());
    }

    public Description getDescription() {
        Description description = new Description();
        // With empty text, the blue color and size 20 only matter if text is set later.
        description.setText("");
        description.setTextColor(Color.BLUE);
        description.setTextSize(20);
        return description;
    }

    private IPieDataSet getPieDataSets() {
        PieDataSet set = new PieDataSet(getDataSets(), "");
        set.setColors(ColorTemplate.JOYFUL_COLORS);
        set.setSelectionShift(5f);
        set.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        return set;
    }

    /**
     * Each item becomes one slice: getyAxis gives the value and getData gives the label. Keeping
     * list order keeps slice index equal to list index, which the fragment relies on for taps. A
     * null or empty list gives no slices.
     */
    private ArrayList<PieEntry> getDataSets() {
        list = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                list.add(new PieEntry(dataList.get(i).getyAxis(), dataList.get(i).getData()));
            }
        }
        return list;
    }
}
