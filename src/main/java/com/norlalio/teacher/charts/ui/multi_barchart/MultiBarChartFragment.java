/*
 * Draws a list of DataEntry as a single stacked bar data set, one bar per entry. Like the line
 * chart, it takes data from newInstance's arguments when the view is created, or from initData,
 * which draws at once once the view exists. Each bar's stack comes from the entry's yAxisArr, or
 * from its single yAxis when that array is null. Bars are labelled on the x axis by each entry's
 * data text, and a tap reports the tapped bar's entry.
 */
package com.norlalio.teacher.charts.ui.multi_barchart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.utils.AppConstant;

import java.util.ArrayList;

/**
 * Shows one stacked bar per DataEntry, its parts being the entry's yAxisArr values named by the
 * labels (labels[k] names yAxisArr[k]); a tapped bar is reported with its DataEntry.
 */
public class MultiBarChartFragment extends Fragment implements OnChartValueSelectedListener {

    ArrayList<DataEntry> dataList;
    /**
     * Stack part names; they take effect only when not null.
     */
    String[] labels;
    String title;
    private View view;
    private TextView tvTitle;
    private ProgressBar progressBar;
    private BarChart chartBar;

    private OnChartValueSelected onChartValueSelected;

    public static MultiBarChartFragment newInstance(String title, ArrayList<DataEntry> dataList, String[] labels) {
        MultiBarChartFragment fragment = new MultiBarChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstant.BUNDLE_TITLE, title);
        bundle.putSerializable(AppConstant.BUNDLE_DATA_LIST, dataList);
        // Labels travel as a String array beside the serializable list.
        bundle.putStringArray(AppConstant.BUNDLE_DATA_LABEL_LIST, labels);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.multi_bar_chart_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(AppConstant.BUNDLE_TITLE);
            // Labels are read only together with the list. When initData supplied a list first,
            // both its list and its labels are kept, even if its labels are null.
            if (dataList == null) {
                dataList = (ArrayList<DataEntry>) bundle.getSerializable(AppConstant.BUNDLE_DATA_LIST);
                labels = bundle.getStringArray(AppConstant.BUNDLE_DATA_LABEL_LIST);
            }
        }
        this.view = view;
        chartBar = view.findViewById(R.id.chartBar);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        progressBar = view.findViewById(R.id.progressBar);
        initChart();
    }

    /**
     * Data given before the view exists is kept and drawn once the view is created.
     */
    public void initData(ArrayList<DataEntry> dataList, String[] labels) {
        this.dataList = dataList;
        this.labels = labels;
        if (view != null)
            initChart();
    }

    private void initChart() {
        // An empty or null list adds no data, so the chart is shown empty.
        if (dataList != null && dataList.size() > 0) {
            ArrayList<BarEntry> entries = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                // Example: yAxisArr {3, 5} gives a bar stacked as 3 and 5, with a total of 8; a
                // null array gives a one-part bar of getyAxis().
                float[] values = dataList.get(i).getyAxisArr();
                entries.add(new BarEntry(i, values != null ? values : new float[]{dataList.get(i).getyAxis()}));
            }
            BarDataSet dataSet = new BarDataSet(entries, "");
            // The parts of each stack take the palette's colors in order.
            dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            if (labels != null)
                dataSet.setStackLabels(labels);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            // All bars sit in one data set, so stack labels and colors are shared across every
            // bar.
            chartBar.setData(new BarData(dataSets));

            XAxis xAxis = chartBar.getXAxis();
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int index = (int) value;
                    // The formatter reads the dataList field when drawing, so a list replaced
                    // through initData labels the next drawing. Any x outside the list gets "".
                    return index >= 0 && index < dataList.size() ? dataList.get(index).getData() : "";
                }
            });
            // Labels are turned vertical so long names don't overlap under narrow bars.
            xAxis.setLabelRotationAngle(-90);
            xAxis.setGranularity(1);
            // One label per bar; together with granularity 1, each whole x position gets its own
            // entry's name.
            xAxis.setLabelCount(dataList.size());
            Description description = new Description();
            description.setText("");
            chartBar.setDescription(description);
            chartBar.setOnChartValueSelectedListener(this);
            chartBar.invalidate();
            chartBar.animateY(1200);
        }
        progressBar.setVisibility(View.GONE);
        chartBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (onChartValueSelected != null && dataList != null && dataList.size() > 0) {
            // Bar i was built at x = i, so get((int) e.getX()) returns the tapped bar's DataEntry.
            // Which stack part was tapped is not passed on.
            onChartValueSelected.onChartValueSelected(dataList.get((int) e.getX()));
        }
    }

    @Override
    public void onNothingSelected() {

    }

    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected) {
        this.onChartValueSelected = onChartValueSelected;
    }

    public interface OnChartValueSelected {
        void onChartValueSelected(DataEntry dataEntry);
    }
}
