/*
 * Builds MPAndroidChart bar data and axis settings from a list of DataEntry values for
 * BarChartFragment. getBarData stores the list and turns each entry into a bar whose x is its list
 * index and whose height is its y value. setXAxis and the label formatter then read that stored
 * list, so getBarData must be called first.
 */
package com.norlalio.teacher.charts.ui.barchart;

import android.graphics.Color;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.teacher.charts.model.DataEntry;

import java.util.ArrayList;

public class BarChartViewModel{

    ArrayList<DataEntry> dataList;
    ArrayList<BarEntry> list;

    public BarData getBarData(ArrayList<DataEntry> dataList){
        this.dataList = dataList;
        return new BarData(getBarDataSets());
    }

    /**
     * The text is empty, so no description is drawn whatever colour and size are set.
     */
    public Description getDescription() {
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.BLUE);
        description.setTextSize(20);
        return description;
    }

    /**
     * Puts all bars in one unlabelled data set; bar colours repeat through the JOYFUL_COLORS
     * template in order.
     */
    private ArrayList<IBarDataSet> getBarDataSets(){
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        BarDataSet barDataSet = new BarDataSet(getDataSets(), "");
        barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        barDataSets.add(barDataSet);

        return barDataSets;

    }

    private ArrayList<BarEntry> getDataSets(){
        list = new ArrayList<>();
        if(dataList != null && dataList.size()>0)
            for (int i=0;i<dataList.size();i++){
                list.add(new BarEntry(i, dataList.get(i).getyAxis()));
            }
        return list;
    }

    /**
     * Granularity 1 keeps labels on whole indexes, and the label count matches the number of bars;
     * labels are rotated to vertical and placed above the chart.
     */
    public void setXAxis(XAxis xAxis) {
        xAxis.setValueFormatter(new MyAxisValueFormatter());
        xAxis.setLabelRotationAngle(-90);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setGranularity(1);
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(dataList.size());
    }

    public void setYAxis(YAxis yAxis) {
        yAxis.setValueFormatter(new MyYAxisValueFormatter());
    }

    class MyAxisValueFormatter implements IAxisValueFormatter
    {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            try {
                String label = dataList.get((int) value).getData();
                if (label.length() >= 15) {
                    label = label.substring(0, 12)+"...";
                }
                return label;
            } catch(Exception e){
                return "";
            }
        }
    }

    class MyYAxisValueFormatter implements IAxisValueFormatter
    {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return String.valueOf(value);
        }
    }
}
