/*
 * Shows a pie chart, full or half, built from a list of DataEntry items passed in the fragment's
 * arguments, and reports slice taps to an optional listener. newInstance packs the title, list,
 * half-chart flag and optional run date into a Bundle, and onViewCreated reads them back.
 * onViewCreated then creates the view model, binds the views in initFragment and draws through
 * initChart. initData can later swap in a new list (and run date) and redraw, but only after
 * onViewCreated has run, because initChart uses chartPie, progressBar and tvRunDate, which
 * initFragment sets.
 */
package com.norlalio.teacher.charts.ui.piechart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.utils.AppConstant;

import java.util.ArrayList;

public class PieChartFragment extends Fragment implements OnChartValueSelectedListener {

    private PieChartViewModel mViewModel;
    private View view;

    private PieChart chartPie;
    private TextView tvTitle, tvRunDate;
    ArrayList<DataEntry> dataList ;
    String title, runDate;
    boolean halfChart;

    private OnChartValueSelected onChartValueSelected;
    private ProgressBar progressBar;

    /**
     * This variant stores no run date, so the "Updated On" line stays hidden unless initData
     * supplies one later.
     */
    public static PieChartFragment newInstance(String title, ArrayList<DataEntry> dataList , boolean halfChart) {
        PieChartFragment fragment = new PieChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstant.BUNDLE_TITLE , title);
        bundle.putSerializable(AppConstant.BUNDLE_DATA_LIST , dataList);
        bundle.putBoolean(AppConstant.BUNDLE_HALF_CHART , halfChart);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PieChartFragment newInstance(String title, ArrayList<DataEntry> dataList , boolean halfChart , String runDate) {
        PieChartFragment fragment = new PieChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstant.BUNDLE_TITLE , title);
        bundle.putSerializable(AppConstant.BUNDLE_DATA_LIST , dataList);
        // The run date goes in through putSerializable and is read back with getString; a String
        // is Serializable, so the same key serves both calls.
        bundle.putSerializable(AppConstant.BUNDLE_RUN_DATE , runDate);
        bundle.putBoolean(AppConstant.BUNDLE_HALF_CHART , halfChart);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pie_chart_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each argument is read in its own try block, so one failing read leaves the others
        // intact; with no arguments at all, every read fails and the fields keep their defaults
        // (null, null, false, null).
        Bundle bundle = getArguments();
        try {
            title = bundle.getString(AppConstant.BUNDLE_TITLE);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            dataList =  (ArrayList<DataEntry>)bundle.getSerializable(AppConstant.BUNDLE_DATA_LIST);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            halfChart =  bundle.getBoolean(AppConstant.BUNDLE_HALF_CHART);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            runDate =  bundle.getString(AppConstant.BUNDLE_RUN_DATE);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The view must be stored before initFragment, which looks up every child widget through
        // this field.
        mViewModel = new PieChartViewModel();
        this.view = view;
        initFragment();
    }

    public void initData(ArrayList<DataEntry> dataList){
        this.dataList = dataList;
        initChart();
    }
    public void initData(ArrayList<DataEntry> dataList, String runDate){
        this.dataList = dataList;
        this.runDate = runDate;
        initChart();
    }
    private void initChart() {
        // A null or empty list skips the chart setup but still hides the progress bar and shows
        // the empty chart, so the spinner never stays up.
        if(dataList!=null && dataList.size()>0) {
            chartPie.setData(mViewModel.getPieData(dataList));
            chartPie.setDescription(mViewModel.getDescription());
            chartPie.invalidate();
            // Slice taps reach onValueSelected only once data has been set here.
            chartPie.setOnChartValueSelectedListener(this);
            chartPie.setEntryLabelColor(Color.BLACK);
            chartPie.animateY(1200);
            // For a half chart, the sweep is limited to 180 degrees, the start is turned 180
            // degrees and user rotation is turned off, so the semicircle stays in place.
            if (halfChart) {
                chartPie.setRotationEnabled(false);
                chartPie.setMaxAngle(180);
                chartPie.setRotationAngle(180);
            }
            progressBar.setVisibility(View.GONE);
            chartPie.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
            chartPie.setVisibility(View.VISIBLE);
        }
        // The date label shows only for a non-empty run date; for example, a run date of "today"
        // shows as "Updated On - today".
        if(runDate!=null && runDate.length()>0){
            tvRunDate.setText("Updated On - "+runDate);
            tvRunDate.setVisibility(View.VISIBLE);
        }else{
            tvRunDate.setVisibility(View.GONE);
        }
    }

    /**
     * The title is set once here; initData never changes it.
     */
    private void initFragment() {
        chartPie = view.findViewById(R.id.chartPie);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvRunDate = view.findViewById(R.id.tvDate);
        progressBar = view.findViewById(R.id.progressBar);
        initChart();
    }

    /**
     * h.getX() is the index of the tapped slice, and the view model builds slices in list order,
     * so tapping the third slice gives x = 2 and sends dataList.get(2).
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if(onChartValueSelected!=null){
            if(dataList!=null && dataList.size()>0)
                onChartValueSelected.onChartValueSelected(dataList.get((int)h.getX()));
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Callback that receives the DataEntry behind a tapped slice.
     */
    public interface OnChartValueSelected{
        void onChartValueSelected(DataEntry dataEntry);
    }
    public void setOnChartValueSelected(OnChartValueSelected onChartValueSelected){
        this.onChartValueSelected = onChartValueSelected;
    }
}
