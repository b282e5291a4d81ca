/*
 * Shows a branch's attendance summary: a pie chart of pending, present and absent counts plus
 * three number labels, all filled from the first record of the shared attendance LiveData.
 * onViewCreated gets the view model and calls initFragment. initFragment binds the labels and
 * title, then calls initBranchStudentPresent. initBranchStudentPresent registers the observer,
 * builds an empty pie chart and commits it into the student_present container. Each later change
 * to the LiveData redraws the chart and rewrites the labels; a null or empty list leaves them as
 * they were.
 */
package com.norlalio.teacher.charts.activity.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.StudentBranchAttendance;
import com.norlalio.teacher.charts.ui.piechart.PieChartFragment;

import java.util.ArrayList;

public class StudentAttendanceSummary extends Fragment {

    private StudentAttendanceSummaryViewModel mViewModel;


    //ui
    private View view;
    /**
     * Created empty in initBranchStudentPresent; the observer refills it with initData on each
     * data change.
     */
    private PieChartFragment studentBranchPresentFragment;

    private TextView tvTitle;

    private TextView tvStudentCount;


    private TextView tvAttendancePending;

    private TextView tvStudentPresent;


    public static StudentAttendanceSummary newInstance() {
        return new StudentAttendanceSummary();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_attendance_summary_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so initFragment can look up the labels after this callback returns.
        this.view = view;
        mViewModel = ViewModelProviders.of(this).get(StudentAttendanceSummaryViewModel.class);
        initFragment();
    }

    private void initFragment() {
        String title = getString(R.string.student_class_attendance);
        tvStudentCount = view.findViewById(R.id.tvStudentCount);
        tvAttendancePending = view.findViewById(R.id.tvAttendancePending);
        tvStudentPresent = view.findViewById(R.id.tvStudentPresent);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        initBranchStudentPresent();
    }

    private void initBranchStudentPresent() {
        // Bound to this fragment's lifecycle, so LiveData delivers only once the fragment is
        // started; by then studentBranchPresentFragment, assigned below, is set.
        mViewModel.getStudentBranchAttendanceList().observe(this, new Observer<ArrayList<StudentBranchAttendance>>() {
            @Override
            public void onChanged(@Nullable ArrayList<StudentBranchAttendance> studentBranchAttendances) {
                // Only the first record is read; any further records are ignored.
                if (studentBranchAttendances != null && studentBranchAttendances.size() > 0) {
                    ArrayList<DataEntry> dataList = mViewModel.getStudentBranchAttendanceDataList(studentBranchAttendances.get(0));
                    studentBranchPresentFragment.initData(dataList);

                    StudentBranchAttendance studentBranchAttendance = studentBranchAttendances.get(0);
                    // Students whose attendance is not yet taken, e.g. 40 total and 35 taken give
                    // 5.
                    int pendingAttendance = studentBranchAttendance.getTotal_Student_Count() - studentBranchAttendance.getAttendance_Taken();

                    tvStudentCount.setText(String.valueOf(studentBranchAttendance.getTotal_Student_Count()));
                    tvAttendancePending.setText(String.valueOf(pendingAttendance));
                    tvStudentPresent.setText(String.valueOf(studentBranchAttendance.getPresent_Count()));
                }
            }
        });
        studentBranchPresentFragment = PieChartFragment.newInstance("", new ArrayList<DataEntry>(), false);
        studentBranchPresentFragment.setOnChartValueSelected(new PieChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry dataEntry) {
                try {
                    // Index 1 of the entry's y-axis array is shown as absent and index 0 as
                    // present; any exception while building the text, such as a short array, is
                    // printed and no toast appears.
                    Toast.makeText(getContext(), dataEntry.getData() + " absent :" + dataEntry.getyAxisArr()[1] + " present :" + dataEntry.getyAxisArr()[0], Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        // commitNow adds the chart at once, inside this same callback.
        getChildFragmentManager().beginTransaction().replace(R.id.student_present, studentBranchPresentFragment).commitNow();

    }

}
