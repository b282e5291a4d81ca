/*
 * Shows a titled bar chart of DataEntry values, with an optional run-date label and a callback for
 * tapped bars. The title, entries and run date come from the arguments set by newInstance.
 * onViewCreated reads them, finds the views and draws the chart through initChart.
 * BarChartViewModel turns the entries into bar data and axis labels, which keeps each bar's index
 * equal to its position in dataList. Hosts can replace the data later with initData, which redraws
 * into the existing views.
 */
package com.norlalio.teacher.charts.ui.barchart;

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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class BarChartFragment extends Fragment implements OnChartValueSelectedListener {

    /**
     * Created in onViewCreated; it keeps the list last passed to getBarData, and the x-axis
     * settings and label formatter rely on that list.
     */
    private BarChartViewModel mViewModel;
    ArrayList<DataEntry> dataList;
    String title;
    String runDate;
    private TextView tvTitle;
    private TextView tvRunDate;
    private View view;
    private ProgressBar progressBar;
    private BarChart chartBar;

    /**
     * Set by the host; bar taps are ignored while it is null.
     */
    private OnChartValueSelected onChartValueSelected;

    /**
     * Stores the title and the entries as fragment arguments, so the framework restores them when
     * it recreates the fragment.
     */
    public static BarChartFragment newInstance(String title, ArrayList<DataEntry> dataEntryArrayList){
        BarChartFragment fragment = new BarChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_TITLE",title);
        bundle.putSerializable("BUNDLE_DATA_LIST", dataEntryArrayList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument form, and also stores the run date, which initChart shows after
     * "Updated On - ".
     */
    public static BarChartFragment newInstance(String title, ArrayList<DataEntry> dataEntryArrayList,String runDate){
        BarChartFragment fragment = new BarChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_TITLE",title);
        bundle.putSerializable("BUNDLE_DATA_LIST", dataEntryArrayList);
        bundle.putSerializable("BUNDLE_RUN_DATE", runDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.bar_chart_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each argument is read in its own try, so a failure on one still lets the others load.
        // With no arguments every read throws and the fields stay null, which initChart treats as
        // an empty chart with no run date.
        Bundle bundle = getArguments();
        try {
            title = bundle.getString("BUNDLE_TITLE");
        } catch (Exception e){ e.printStackTrace();}
        try {
            dataList = (ArrayList<DataEntry>) bundle.getSerializable("BUNDLE_DATA_LIST");
        } catch (Exception e){ e.printStackTrace();}
        try {
            runDate = bundle.getString("BUNDLE_RUN_DATE");
        } catch (Exception e){ e.printStackTrace();}

        mViewModel = new BarChartViewModel();
        // Kept because initFragment looks up its widgets from this view after this method hands
        // over control.
        this.view = view;
        initFragment();
    }

    /**
     * Replaces the entries and redraws. It uses the widgets found in initFragment, so it may only
     * be called after onViewCreated.
     */
    public void initData(ArrayList<DataEntry> dataList){
        this.dataList = dataList;
        initChart();
    }

    public void initData(ArrayList<DataEntry> dataList, String runDate){
        this.dataList = dataList;
        this.runDate = runDate;
        initChart();
    }

    /**
     * With entries, the data is set before setXAxis because setXAxis reads the list size that
     * getBarData stored in the view model. Without entries, the progress bar is hidden and the
     * chart is shown empty. In both cases the run-date label appears only for a non-empty date.
     */
    private void initChart() {
        if(dataList != null && dataList.size() > 0) {
            chartBar.setDrawBarShadow(false);
            chartBar.setDrawValueAboveBar(true);
            chartBar.setMaxVisibleValueCount(50);
            chartBar.setPinchZoom(false);
            chartBar.setDrawGridBackground(true);
            chartBar.setData(mViewModel.getBarData(dataList));
            mViewModel.setXAxis(chartBar.getXAxis());
            chartBar.setDescription(mViewModel.getDescription());
            chartBar.invalidate();
            chartBar.setOnChartValueSelectedListener(this);

            // Animates the bars rising over 1200 ms after the data is attached.
            chartBar.animateY(1200);
            progressBar.setVisibility(View.GONE);
            chartBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
            chartBar.setVisibility(View.VISIBLE);
        }

        if(runDate!=null && runDate.length()>0){
            tvRunDate.setText("Updated On - "+runDate);
            tvRunDate.setVisibility(View.VISIBLE);
        }else{
            tvRunDate.setVisibility(View.GONE);
        }
    }

    private void initFragment() {
        chartBar = view.findViewById(R.id.chartBar);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvRunDate=view.findViewById(R.id.tvDate);
        progressBar = view.findViewById(R.id.progressBar);
        initChart();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if(onChartValueSelected!=null && dataList !=null && dataList.size()>0) {
            onChartValueSelected.onChartValueSelected(dataList.get((int) e.getX()));
        }
    }

    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected) {
        this.onChartValueSelected = onChartValueSelected;
    }

    @Override
    public void onNothingSelected() {

    }


    public interface OnChartValueSelected{
        void onChartValueSelected(DataEntry dataEntry);
    }

}
