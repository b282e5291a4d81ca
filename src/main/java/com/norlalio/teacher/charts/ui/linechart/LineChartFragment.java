/*
 * Draws a MultiDataEntry as one line per series on a LineChart. Data arrives either through the
 * arguments built by newInstance, which are read when the view is created, or through initData.
 * initData draws at once if the view exists and otherwise keeps the data until onViewCreated. Data
 * from initData takes priority over the arguments, because onViewCreated reads the arguments only
 * while dataEntry is still null. X positions are indices into each series and are labelled from
 * the first series; a tap passes the whole data, with that index, to the listener.
 */
package com.norlalio.teacher.charts.ui.linechart;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.MultiDataEntry;
import com.norlalio.teacher.charts.utils.AppConstant;

import java.util.ArrayList;

/**
 * Shows the series of a MultiDataEntry as lines, with a title and an optional run date; a tapped
 * point is reported with its position in the series through OnChartValueSelected.
 */
public class LineChartFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Null until initData or the arguments supply it.
     */
    MultiDataEntry dataEntry;
    String title;
    /**
     * Only initData sets this. The arguments carry no run date, so a fragment fed only through
     * newInstance hides the date line.
     */
    String runDate;
    /**
     * Non-null once onViewCreated has run; initData uses it to tell whether the widgets exist yet.
     */
    private View view;
    private TextView tvTitle;
    private TextView tvRunDate;
    private ProgressBar progressBar;
    private LineChart chartLine;

    private OnChartValueSelected onChartValueSelected;

    public static LineChartFragment newInstance(String title, MultiDataEntry dataEntry) {
        LineChartFragment fragment = new LineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstant.BUNDLE_TITLE, title);
        // Both values go into the arguments, which survive recreation, so the chart can be redrawn
        // from them.
        bundle.putSerializable(AppConstant.BUNDLE_DATA_LIST, dataEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.line_chart_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(AppConstant.BUNDLE_TITLE);
            // initData may have run before the view existed; this guard keeps that newer data. The
            // title, by contrast, always comes from the arguments.
            if (dataEntry == null)
                dataEntry = (MultiDataEntry) bundle.getSerializable(AppConstant.BUNDLE_DATA_LIST);
        }
        this.view = view;
        chartLine = view.findViewById(R.id.chartLine);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvRunDate = view.findViewById(R.id.tvDate);
        progressBar = view.findViewById(R.id.progressBar);
        // Runs even with no data; in that case it only hides the progress bar and shows an empty
        // chart.
        initChart();
    }

    /**
     * Data given before the view exists is kept and drawn once the view is created.
     */
    public void initData(MultiDataEntry dataEntry, String runDate) {
        this.dataEntry = dataEntry;
        this.runDate = runDate;
        if (view != null)
            initChart();
    }

    /**
     * False for a null entry, a null list or an empty list. The tap handler also uses it as a
     * guard.
     */
    private boolean hasData() {
        return dataEntry != null && dataEntry.getDataEntryList() != null && dataEntry.getDataEntryList().size() > 0;
    }

    private void initChart() {
        if (hasData()) {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // One LineDataSet per series. Series i takes label i and color i when they exist;
            // otherwise it gets "" and the library's default color.
            for (int i = 0; i < dataEntry.getDataEntryList().size(); i++) {
                ArrayList<Entry> entries = new ArrayList<>();
                ArrayList<DataEntry> series = dataEntry.getDataEntryList().get(i);
                // A null series becomes an empty data set that is still added, which keeps series,
                // labels and colors aligned by index.
                for (int j = 0; series != null && j < series.size(); j++) {
                    // x is the position j, not a value from the data, so point j of every series
                    // sits at x = j.
                    entries.add(new Entry(j, series.get(j).getyAxis()));
                }
                // Example: with three series and two labels, the third series gets the label "".
                String label = dataEntry.getDataEntryLabel() != null && i < dataEntry.getDataEntryLabel().size() ? dataEntry.getDataEntryLabel().get(i) : "";
                LineDataSet dataSet = new LineDataSet(entries, label);
                if (dataEntry.getColors() != null && i < dataEntry.getColors().length)
                    dataSet.setColor(dataEntry.getColors()[i]);
                dataSets.add(dataSet);
            }
            chartLine.setData(new LineData(dataSets));
            XAxis xAxis = chartLine.getXAxis();
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // Axis labels come only from the first series. A value of 2.0 gives index 2
                    // and the label first.get(2).getData(). Positions past the first series'
                    // length, which a longer series can reach, get "".
                    ArrayList<DataEntry> first = dataEntry.getDataEntryList().get(0);
                    int index = (int) value;
                    return first != null && index >= 0 && index < first.size() ? first.get(index).getData() : "";
                }
            });
            // Granularity 1 stops the axis from placing labels between whole positions; the int
            // cast above would give those the same label as the position below.
            xAxis.setGranularity(1);
            Description description = new Description();
            // An empty description hides the library's default description text.
            description.setText("");
            chartLine.setDescription(description);
            chartLine.setOnChartValueSelectedListener(this);
            chartLine.invalidate();
            chartLine.animateY(1200);
        }
        // Runs whether or not there is data, so the spinner always ends, even for empty input.
        progressBar.setVisibility(View.GONE);
        chartLine.setVisibility(View.VISIBLE);

        // A null or empty run date hides the line; otherwise it reads "Updated On - " followed by
        // the date.
        if (runDate != null && runDate.length() > 0) {
            tvRunDate.setText("Updated On - " + runDate);
            tvRunDate.setVisibility(View.VISIBLE);
        } else {
            tvRunDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (onChartValueSelected != null && hasData()) {
            // e.getX() is the index j set when the entries were built, so the listener receives a
            // position within the series. Which series was tapped is not passed on.
            onChartValueSelected.onChartValueSelected(dataEntry, (int) e.getX());
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * The listener can be set at any time; taps made before it is set are ignored.
     */
    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected) {
        this.onChartValueSelected = onChartValueSelected;
    }

    public interface OnChartValueSelected {
        void onChartValueSelected(MultiDataEntry multiDataEntry, int index);
    }
}
