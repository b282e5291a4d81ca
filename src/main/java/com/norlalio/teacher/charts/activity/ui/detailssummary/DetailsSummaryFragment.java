/*
 * Shows either a branch's class-wise student summary or one class's gender split, chosen by
 * whether the arguments carry a class name. onViewCreated reads the branch and class names, calls
 * initFragment or showGenderWiseCount, then toggles which layout block is visible. Each path
 * observes the summary LiveData from DetailsSummaryViewModel, picks the report for the branch,
 * converts it to DataEntry lists and pushes them into a child chart fragment committed with
 * commitNow. Tapping a bar in the class-wise chart starts DetailsSummaryActivity, passing the
 * selected class and the branch under the same bundle keys this fragment reads.
 */
package com.norlalio.teacher.charts.activity.ui.detailssummary;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.activity.DetailsSummaryActivity;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.SummaryReport;
import com.norlalio.teacher.charts.ui.barchart.BarChartFragment;
import com.norlalio.teacher.charts.ui.piechart.PieChartFragment;

import java.util.ArrayList;

public class DetailsSummaryFragment extends Fragment {

    /**
     * Obtained through ViewModelProviders for this fragment, so repeated get calls for the same
     * owner return the same instance.
     */
    private DetailsSummaryViewModel mViewModel;

    private String branchName;
    private String className;

    BarChartFragment fragment;
    TextView tvTeacherCount;
    TextView tvStudentCount;
    TextView tvBranchName;
    FragmentManager fragmentManager;

    PieChartFragment genderCountPieChartFrgment;
    private View view;

    /**
     * The bundle is read with the keys BUNDLE_BRANCH_NAME and BUNDLE_CLASS_NAME in onViewCreated,
     * and either key may be absent.
     */
    public static DetailsSummaryFragment newInstance(Bundle bundle) {

        DetailsSummaryFragment fragmentSummary = new DetailsSummaryFragment();
        fragmentSummary.setArguments(bundle);
        return fragmentSummary;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.details_summary_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(DetailsSummaryViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs before onActivityCreated, so the init methods below use this lookup;
        // the later lookup returns the same instance for the same owner.
        mViewModel = ViewModelProviders.of(this).get(DetailsSummaryViewModel.class);

        this.view = view;
        Bundle bundle = getArguments();
        // With no arguments bundle, getString throws on the null bundle, and the catch leaves both
        // names null, so the class-wise summary is shown for the first report.
        try {
            branchName = bundle.getString("BUNDLE_BRANCH_NAME");
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            className = bundle.getString("BUNDLE_CLASS_NAME");
        } catch (Exception e){
            e.printStackTrace();
        }

        // A class name selects the gender pie chart; otherwise the bar chart of per-class student
        // counts is shown.
        if(className!=null){
            // For student's Gender count
            showGenderWiseCount();
            setSummaryVisible(false);
        } else {
            // For class wise summary
            initFragment();
            setSummaryVisible(true);
        }
    }

    private void initFragment(){

        String studentListLabel = getString(R.string.class_student_count);
        tvStudentCount = view.findViewById(R.id.tvStudentCount);
        tvTeacherCount = view.findViewById(R.id.tvTeacherCount);
        tvBranchName = view.findViewById(R.id.tvBranchName);

        if(branchName != null){
            tvBranchName.setText(branchName);
            tvBranchName.setVisibility(View.VISIBLE);
        } else {
            tvBranchName.setVisibility(View.GONE);
        }

        fragmentManager = getChildFragmentManager();

        // The observer is registered before fragment is assigned below. LiveData only delivers to
        // an owner that is at least started, which comes after onViewCreated returns, so fragment
        // is set by the first callback.
        mViewModel.getSummaryReportList().observe(this,
                new Observer<ArrayList<SummaryReport>>() {
                    @Override
                    public void onChanged(@Nullable ArrayList<SummaryReport> summaryReports) {
                        // A null branchName picks the first report in the list, otherwise the
                        // first whose branch matches ignoring case; with no match the views are
                        // left unchanged.
                        SummaryReport summaryReport = mViewModel.getSummaryReport(summaryReports, branchName);
                        if(summaryReport != null) {
                            ArrayList<DataEntry> dataEntries = mViewModel.getSummaryDataList(summaryReport);
                            fragment.initData(dataEntries);

                            tvStudentCount.setText(summaryReport.getTotalStudents() + "");
                            tvTeacherCount.setText(summaryReport.getTotalTeacherBranchCount() + "");
                            tvBranchName.setText(branchName);
                        }
                    }
                });

        // Starts with an empty data list, which the observer fills through initData once the
        // report arrives.
        fragment = BarChartFragment.newInstance(studentListLabel, new ArrayList<DataEntry>());
        fragment.setOnChartValueSelected(new BarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                Toast.makeText(getContext(), dataEntry.getData(),Toast.LENGTH_LONG).show();

                Bundle bundle = new Bundle();
                // The selected entry's getData() value becomes the class name for the started
                // activity, under the key onViewCreated reads.
                bundle.putString("BUNDLE_CLASS_NAME", dataEntry.getData());
                bundle.putString("BUNDLE_BRANCH_NAME", branchName);
                startActivity(new Intent(getContext(), DetailsSummaryActivity.class).putExtras(bundle));
            }
        });
        // commitNow attaches the chart synchronously, so it is in place before this method
        // returns.
        fragmentManager.beginTransaction().replace(R.id.details_summary, fragment).commitNow();
    }

    private void showGenderWiseCount(){

        String studentListLabel = getString(R.string.class_student_count);
        tvBranchName = view.findViewById(R.id.tvBranchName);

        if(className != null){
            tvBranchName.setText(className);
            tvBranchName.setVisibility(View.VISIBLE);
        } else {
            tvBranchName.setVisibility(View.GONE);
        }

        fragmentManager = getChildFragmentManager();

        mViewModel.getSummaryReportList().observe(this,
                new Observer<ArrayList<SummaryReport>>() {
                    @Override
                    public void onChanged(@Nullable ArrayList<SummaryReport> summaryReports) {
                        // The report is still chosen by branch, and then only the class entries
                        // whose name equals className ignoring case are kept.
                        SummaryReport summaryReport = mViewModel.getSummaryReport(summaryReports, branchName);
                        if(summaryReport != null) {
                            ArrayList<DataEntry> dataEntries = mViewModel.getSummaryDataList(summaryReport, className);
                            genderCountPieChartFrgment.initData(dataEntries);

                            // The heading reads "branch - class" when a branch is known, and just
                            // the class name otherwise.
                            if (branchName == null)
                                tvBranchName.setText(className);
                            else
                                tvBranchName.setText(branchName + " - " + className);
                        }
                    }
                });

        genderCountPieChartFrgment = PieChartFragment.newInstance(studentListLabel,
                new ArrayList<DataEntry>(), false);
        genderCountPieChartFrgment.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                Toast.makeText(getContext(), dataEntry.getData(),Toast.LENGTH_LONG).show();
            }
        });
        fragmentManager.beginTransaction().replace(R.id.genderCountPieChart, genderCountPieChartFrgment).commitNow();
    }

    /**
     * Pops the child back stack if it has entries and otherwise finishes the activity;
     * fragmentManager is set only after onViewCreated has run one of the two init paths.
     */
    public void onBackPressed(){
        if (fragmentManager.getBackStackEntryCount()==0){
            getActivity().finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    /**
     * true shows llSummary and hides the pie chart container, and false does the reverse, so
     * exactly one of the two is visible.
     */
    private void setSummaryVisible(boolean status){
        if(status){
            view.findViewById(R.id.llSummary).setVisibility(View.VISIBLE);
            view.findViewById(R.id.genderCountPieChart).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.llSummary).setVisibility(View.GONE);
            view.findViewById(R.id.genderCountPieChart).setVisibility(View.VISIBLE);
        }
    }

}
