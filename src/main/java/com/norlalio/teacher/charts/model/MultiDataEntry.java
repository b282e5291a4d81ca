/*
 * Bundles several series for one chart, an int array of colors, a list of series labels and a list
 * of DataEntry lists, storing each reference as given with no check that their lengths match.
 */
package com.norlalio.teacher.charts.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiDataEntry implements Serializable{

    private int[] colors;
    private ArrayList<String> dataEntryLabel;
    private ArrayList<ArrayList<DataEntry>> dataEntryList;

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public ArrayList<String> getDataEntryLabel() {
        return dataEntryLabel;
    }

    public void setDataEntryLabel(ArrayList<String> dataEntryLabel) {
        this.dataEntryLabel = dataEntryLabel;
    }

    public ArrayList<ArrayList<DataEntry>> getDataEntryList() {
        return dataEntryList;
    }

    public void setDataEntryList(ArrayList<ArrayList<DataEntry>> dataEntryList) {
        this.dataEntryList = dataEntryList;
    }
}
