/*
 * Shows a dashboard of attendance charts, each a pie or line chart child fragment placed into a
 * container of the trends layout and fed by a LiveData stream from TrendsViewModel. When the view
 * is created, the view model is obtained, then initFragment builds the charts: each gets an
 * observer that turns the received AttendanceDaywise into chart entries, is attached
 * synchronously, and then the view model is asked for stored data under an endpoint path. After
 * that, callWebService fetches from the server, but only when a network is available and the sync
 * time kept in shared preferences is more than one day old. Pull to refresh resets that time so
 * all five endpoints are requested again.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.model.AttendanceDaywise;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.MultiDataEntry;
import com.norlalio.teacher.charts.ui.linechart.LineChartFragment;
import com.norlalio.teacher.charts.ui.piechart.PieChartFragment;
import com.norlalio.teacher.model.DataState;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Charts that are shown in {@link TrendsFragment}:<br/>
 * 1) Branch category day wise attendance (Pie Chart)<br/>
 * 2) Branch gender attendance (Pie and Line Chart)<br/>
 * 3) Exception (Lowest Attendance) per branch (Pie and Line Chart)<br/>
 */
public class TrendsFragment extends Fragment {

    /**
     * Child chart fragments, each created in its init method and then filled by that chart's
     * LiveData observer, which reads the field when data arrives.
     */
    private PieChartFragment chartAttendanceDaywise;
    private PieChartFragment chartAttendanceGenderDaywise;
    private LineChartFragment chartAttendanceGenderMonthwise;
    private LineChartFragment chartAttendanceCategoryMonthwise;
    private LineChartFragment chartExceptionLowestBranchwiseMonthwise;
    private PieChartFragment chartExceptionAttendanceBranchwiseDaywise;

    private SwipeRefreshLayout pullToRefresh;
    /**
     * The root view kept from onViewCreated so initFragment can look up the pull-to-refresh
     * layout.
     */
    View view;

    public static TrendsFragment newInstance() {
        return new TrendsFragment();
    }

    /**
     * Obtained through ViewModelProviders scoped to this fragment, so the same instance is
     * returned for this fragment across configuration changes.
     */
    private TrendsViewModel mViewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trends_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // The view model has to exist before initFragment and callWebService, since both call into
        // it straight away.
        mViewModel = ViewModelProviders.of(this).get(TrendsViewModel.class);
        initFragment();
        callWebService();
    }

    /**
     * this method runs when the view is created; it fetches only data that is not stored locally yet
     */
    private void callWebService() {
        // Without a network the user sees a message dialog, nothing is requested and the stored
        // sync time is left as it was.
        if (!MyApplication.getInstance().isConnectedToNetwork(getContext())) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
            return;
        }

       /* the webservices are called only if the last sync is older than one day
        */
        long oldTime = MyApplication.getInstance().getLongFromSharedPreference("BUNDLE_TRENDS_LAST_SYNC_TIME");
        Calendar oneDayAgo = Calendar.getInstance();
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(oldTime);
        oneDayAgo.add(Calendar.DATE, -1);
        // compareTo is positive when one day ago is later than the last sync. Example: now is
        // 10:00 on the 5th, so oneDayAgo is 10:00 on the 4th; a last sync at 09:00 on the 4th
        // gives a positive result and fetches, while one at 11:00 on the 4th gives a negative
        // result and skips the block.
        if (oneDayAgo.compareTo(lastCalendar) > 0) {
            // Each endpoint is requested only when the view model reports no data for that path,
            // so an open within the window fetches just the charts that have nothing yet.
            if (!mViewModel.isDataAvailable("/user/getBranchwiseCategorywiseDaywiseAttendance")) {
                mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseCategorywiseDaywiseAttendance", null);
            }
            if (!mViewModel.isDataAvailable("/user/getBranchwiseGenderwiseDaywiseAttendance")) {
                mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseGenderwiseDaywiseAttendance", null);
            }
            if (!mViewModel.isDataAvailable("/user/getBranchwiseGenderwiseMonthwiseAttendance")) {
                mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseGenderwiseMonthwiseAttendance", null);
            }

            if (!mViewModel.isDataAvailable("/user/getExceptionLowestBranchwiseMonthwise")) {
                mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getExceptionLowestBranchwiseMonthwise", null);
            }
            if (!mViewModel.isDataAvailable("/user/getExceptionLowestBranchwiseDaywise")) {
                mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getExceptionLowestBranchwiseDaywise", null);
            }
            // The sync time is written right after the requests are issued, without depending on
            // their results here, so another open within a day skips this whole block.
            MyApplication.getInstance().addLongToSharedPreference("BUNDLE_TRENDS_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * this method will be called when pull to refresh executed
     */
    private void updateDataFromServer() {
        // Same network guard as callWebService: a dialog is shown and nothing is requested or
        // recorded.
        if (!MyApplication.getInstance().isConnectedToNetwork(getContext())) {
            MyApplication.getInstance().showMessageDialog(getString(R.string.error_msg_no_internet), getContext());
            return;
        }

       /* the webservices are called only if the last sync is older than one day
        */
        long oldTime = MyApplication.getInstance().getLongFromSharedPreference("BUNDLE_TRENDS_LAST_SYNC_TIME");
        Calendar oneDayAgo = Calendar.getInstance();
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(oldTime);
        oneDayAgo.add(Calendar.DATE, -1);
        // Unlike callWebService there is no isDataAvailable check, so every one of the five
        // endpoints is requested once the day check passes.
        if (oneDayAgo.compareTo(lastCalendar) > 0) {
            mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseCategorywiseDaywiseAttendance", null);
            mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseGenderwiseDaywiseAttendance", null);
            mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getBranchwiseGenderwiseMonthwiseAttendance", null);

            mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getExceptionLowestBranchwiseMonthwise", null);
            mViewModel.getAttendanceDayWiseFromWebApi(getContext(), "/user/getExceptionLowestBranchwiseDaywise", null);
            // Recording the current time here also makes callWebService skip fetching on later
            // opens within the next day.
            MyApplication.getInstance().addLongToSharedPreference("BUNDLE_TRENDS_LAST_SYNC_TIME", Calendar.getInstance().getTimeInMillis());
        }
    }

    /*============================       METHODS OF FRAGMENT    ===============================*/
    private void initFragment() {

       /* This will initialize Pull to Refresh */
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Storing 0 sets the recorded sync time to the epoch, which is earlier than one
                // day ago, so the day check in updateDataFromServer passes and the refresh reaches
                // the server when a network is available.
                MyApplication.getInstance().addLongToSharedPreference("BUNDLE_TRENDS_LAST_SYNC_TIME", 0L);
                updateDataFromServer();
                // The spinner is stopped as soon as the requests have been issued, not when their
                // data arrives.
                pullToRefresh.setRefreshing(false);
            }
        });

        // Each init call wires its observer, attaches its chart and asks for stored data, in that
        // order; the calls here set the order in which the charts are attached.
        initAttendanceCategoryDayWise();
        initAttendanceGenderDayWise();
        initAttendanceGenderMonthWise();

/* Initialize Exception Trend Charts */
        initExceptionLowestBranchwiseMonthwise();
        initExceptionAttendanceBranchwiseDaywise();
    }

    LiveData<DataState<AttendanceDaywise>> liveDataAttendanceDaywise;

    private void initAttendanceCategoryDayWise() {
        liveDataAttendanceDaywise = mViewModel.initAttendanceCategoryDaywise();
        // LiveData delivers to a lifecycle-bound observer only once the fragment is at least
        // started, which comes after this method returns, so chartAttendanceDaywise is assigned by
        // the time onChanged first runs.
        liveDataAttendanceDaywise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                // A null state, missing data or an empty attendance list leaves the chart as it
                // was; otherwise the view model maps the data to pie entries and the chart is
                // redrawn with them and the data's date string.
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    ArrayList<DataEntry> list = mViewModel.getAttendanceDayWiseDataEntry(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartAttendanceDaywise.initData(list, date);
                }
            }
        });
        // Starts with an empty entry list so the chart can be attached before any data exists.
        chartAttendanceDaywise = PieChartFragment.newInstance(getString(R.string.brabch_category_day_wise_attendance), new ArrayList<DataEntry>(), false);
        chartAttendanceDaywise.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                // Tapping a slice shows that entry's data text in a long toast.
                Toast.makeText(getContext(), dataEntry.getData(), Toast.LENGTH_LONG).show();
            }
        });
        // commitNow attaches the child synchronously, so the chart fragment is in place before
        // stored data is requested below.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.branchCategoryDayWiseAttendance, chartAttendanceDaywise)
                .commitNow();
        // Uses the same path string as this chart's isDataAvailable check and web request in
        // callWebService.
        mViewModel.getAttendanceDayWiseFromDb("/user/getBranchwiseCategorywiseDaywiseAttendance");

    }

    LiveData<DataState<AttendanceDaywise>> liveDataAttendanceGenderDaywise;

    private void initAttendanceGenderDayWise() {
        liveDataAttendanceGenderDaywise = mViewModel.initAttendanceGenderDaywise();
        // Same pattern as the category pie chart, bound to the gender day-wise stream.
        liveDataAttendanceGenderDaywise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    // Gender day-wise data is mapped by its own view model method into pie
                    // entries.
                    ArrayList<DataEntry> list = mViewModel.getAttendanceGenderDayWiseDataEntry(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartAttendanceGenderDaywise.initData(list, date);
                }
            }
        });
        chartAttendanceGenderDaywise = PieChartFragment.newInstance(getString(R.string.brabch_gender_day_wise_attendance), new ArrayList<DataEntry>(), false);
        chartAttendanceGenderDaywise.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                Toast.makeText(getContext(), dataEntry.getData(), Toast.LENGTH_LONG).show();

            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.branchGenderDayWiseAttendance, chartAttendanceGenderDaywise)
                .commitNow();
        // Path shared with the gender day-wise web request and availability check.
        mViewModel.getAttendanceDayWiseFromDb("/user/getBranchwiseGenderwiseDaywiseAttendance");

    }

    LiveData<DataState<AttendanceDaywise>> liveDataAttendanceGenderMonthWise;

    private void initAttendanceGenderMonthWise() {
        liveDataAttendanceGenderMonthWise = mViewModel.initAttendanceGenderMonthWise();
        // Same observer pattern, but the result feeds a line chart.
        liveDataAttendanceGenderMonthWise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    // The view model builds a MultiDataEntry whose series list and label list are
                    // read side by side, as the tap handler below does.
                    MultiDataEntry dataEntry = mViewModel.getAttendanceGenderMonthWiseDataEntry(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartAttendanceGenderMonthwise.initData(dataEntry, date);
                }
            }
        });
        chartAttendanceGenderMonthwise = LineChartFragment.newInstance(getString(R.string.branch_gender_month_wise_attendance), new MultiDataEntry());
        chartAttendanceGenderMonthwise.setOnChartValueSelected(new LineChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(MultiDataEntry multiDataEntry, int index) {

                StringBuffer message = new StringBuffer();
                // Builds one "label - value, " part per series at the tapped index. Example:
                // series labelled A and B with y values 40 and 35 at that index give "A - 40, B -
                // 35, ".
                for (int i = 0; i < multiDataEntry.getDataEntryList().size(); i++) {
                    ArrayList<DataEntry> list = multiDataEntry.getDataEntryList().get(i);
                    String label = multiDataEntry.getDataEntryLabel().get(i);
                    // Every series must have an entry at the tapped index and a matching label at
                    // position i; a shorter list throws IndexOutOfBoundsException.
                    DataEntry data = list.get(index);
                    message.append(label + " - " + data.getyAxis() + ", ");
                }

                Toast.makeText(getContext(), message.toString(), Toast.LENGTH_LONG).show();

            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.chartAttendanceGenderMonthwise, chartAttendanceGenderMonthwise)
                .commitNow();
        // Path shared with the gender month-wise web request and availability check.
        mViewModel.getAttendanceDayWiseFromDb("/user/getBranchwiseGenderwiseMonthwiseAttendance");

    }

    LiveData<DataState<AttendanceDaywise>> liveDataAttendanceCategoryrMonthWise;

    /**
     * Builds the category month-wise line chart the same way as the gender month-wise one, without
     * a tap handler, and requests stored data under the category month-wise path.
     */
    private void initAttendanceCategoryMonthWise() {
        liveDataAttendanceCategoryrMonthWise = mViewModel.initAttendanceCategoryMonthWise();
        liveDataAttendanceCategoryrMonthWise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    // Category month-wise data is mapped into a MultiDataEntry for the line chart.
                    MultiDataEntry dataEntry = mViewModel.getAttendanceCategoryMonthWiseDataEntry(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartAttendanceCategoryMonthwise.initData(dataEntry, date);
                }
            }
        });
        chartAttendanceCategoryMonthwise = LineChartFragment.newInstance(getString(R.string.branch_category_month_wise_attendance), new MultiDataEntry());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.chartAttendanceCategoryMonthwise, chartAttendanceCategoryMonthwise)
                .commitNow();
        // Requests stored data under the category month-wise path.
        mViewModel.getAttendanceDayWiseFromDb("/user/getBranchwiseCategorywiseMonthwiseAttendance");

    }

    LiveData<DataState<AttendanceDaywise>> liveDataExceptionAttendanceBranchwiseDaywise;

    private void initExceptionAttendanceBranchwiseDaywise() {
        liveDataExceptionAttendanceBranchwiseDaywise = mViewModel.initExceptionAttendanceBranchwiseDaywise();
        // Same observer pattern, bound to the lowest-attendance day-wise stream.
        liveDataExceptionAttendanceBranchwiseDaywise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    // Lowest-attendance day-wise data is mapped into pie entries.
                    ArrayList<DataEntry> list = mViewModel.getExceptionAttendanceBranchwiseDaywise(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartExceptionAttendanceBranchwiseDaywise.initData(list, date);
                }
            }
        });
        chartExceptionAttendanceBranchwiseDaywise = PieChartFragment.newInstance(getString(R.string.branch_exception_lower_attendance_branch_day), new ArrayList<DataEntry>(), false);
        chartExceptionAttendanceBranchwiseDaywise.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                // Tapping a slice shows that entry's data text in a long toast.
                Toast.makeText(getContext(), dataEntry.getData(), Toast.LENGTH_LONG).show();

            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.chartExceptionAttendanceBranchwiseDaywise, chartExceptionAttendanceBranchwiseDaywise)
                .commitNow();
        // Path shared with the lowest-attendance day-wise web request and availability check.
        mViewModel.getAttendanceDayWiseFromDb("/user/getExceptionLowestBranchwiseDaywise");

    }

    LiveData<DataState<AttendanceDaywise>> liveDataExceptionLowestBranchwiseMonthwise;

    private void initExceptionLowestBranchwiseMonthwise() {
        liveDataExceptionLowestBranchwiseMonthwise = mViewModel.initExceptionLowestBranchwiseMonthwise();
        // Same observer pattern, bound to the lowest-attendance month-wise stream and feeding a
        // line chart.
        liveDataExceptionLowestBranchwiseMonthwise.observe(this, new Observer<DataState<AttendanceDaywise>>() {
            @Override
            public void onChanged(@Nullable DataState<AttendanceDaywise> attendanceDaywiseDataState) {
                if (attendanceDaywiseDataState != null && attendanceDaywiseDataState.getData() != null && attendanceDaywiseDataState.getData().getStudentAttendanceBean().size() > 0) {
                    // Lowest-attendance month-wise data is mapped into a MultiDataEntry.
                    MultiDataEntry dataEntry = mViewModel.getExceptionLowestBranchwiseMonthwiseDataEntry(attendanceDaywiseDataState.getData());
                    String date = attendanceDaywiseDataState.getData().getDate();
                    chartExceptionLowestBranchwiseMonthwise.initData(dataEntry, date);

                }
            }
        });
        // Created without a tap handler, so selecting a point on this chart shows no toast from
        // this fragment.
        chartExceptionLowestBranchwiseMonthwise = LineChartFragment.newInstance(getString(R.string.branch_exception_lower_attendance_branch_month), new MultiDataEntry());
        getChildFragmentManager().beginTransaction()
                .replace(R.id.chartExceptionLowestBranchwiseMonthwise, chartExceptionLowestBranchwiseMonthwise)
                .commitNow();
        // Path shared with the lowest-attendance month-wise web request and availability check.
        mViewModel.getAttendanceDayWiseFromDb("/user/getExceptionLowestBranchwiseMonthwise");

    }

}
