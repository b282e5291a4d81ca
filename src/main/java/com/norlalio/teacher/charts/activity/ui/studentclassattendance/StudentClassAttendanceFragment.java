/*
 * Shows per-class present and absent counts as a two-series bar chart, filtered to one branch when
 * one is passed in. The chart fragment is created empty and attached to a child slot with
 * commitNow. The fragment observes the attendance LiveData that the view model takes from the
 * repository singleton. On each emission the view model converts the list into DataEntry rows,
 * which are pushed into the chart with initData. Tapping a bar shows a toast with that class's
 * counts.
 */
package com.norlalio.teacher.charts.activity.ui.studentclassattendance;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.DataEntry;
import com.norlalio.teacher.charts.model.StudentClassAttendance;
import com.norlalio.teacher.charts.ui.multi_barchart.MultiBarChartFragment;

import java.util.ArrayList;

public class StudentClassAttendanceFragment extends Fragment {
    /**
     * Series labels, in the same order as the float arrays the view model builds: index 0 is
     * present and 1 is absent, which the toast below relies on.
     */
    String[] lable = new String[]{"Present", "Absent"};
    private StudentClassAttendanceViewModel mViewModel;
    private MultiBarChartFragment studentPresentFragment;
    String branchName;

    public static StudentClassAttendanceFragment newInstance(Bundle extras) {
        StudentClassAttendanceFragment fragment = new StudentClassAttendanceFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student_class_attendance_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewModelProviders scopes the view model to this fragment, so the same instance survives
        // configuration changes.
        mViewModel = ViewModelProviders.of(this).get(StudentClassAttendanceViewModel.class);
        Bundle extras = getArguments();
        try {

            // A null branch name makes the view model keep every branch's rows.
            branchName = extras.getString("BUNDLE_BRANCH_NAME");

        } catch (Exception e) {
            e.printStackTrace();
        }
        initStudentPresent();

    }

    private void initStudentPresent() {

        // The observer is registered before studentPresentFragment is assigned. LiveData delivers
        // only once the owner is at least started, which is after onViewCreated returns, so the
        // field is set by the first onChanged.
        mViewModel.getStudentClassAttendanceList().observe(this, new Observer<ArrayList<StudentClassAttendance>>() {
            @Override
            public void onChanged(@Nullable ArrayList<StudentClassAttendance> studentClassAttendances) {
                ArrayList<DataEntry> list = mViewModel.getStudentClassAttendanceDataList(studentClassAttendances, branchName);


                studentPresentFragment.initData(list, lable);
            }
        });
        // Starts with an empty list; data arrives only through initData in the observer.
        studentPresentFragment = MultiBarChartFragment.newInstance(getString(R.string.student_class_attendance), new ArrayList<DataEntry>(), lable);
        studentPresentFragment.setOnChartValueSelected(new MultiBarChartFragment.OnChartValueSelected() {
            @Override
            public void onChartValueSelected(DataEntry entry) {
                try {
                    // The try guards against an entry whose value array is missing or shorter than
                    // two.
                    Toast.makeText(getContext(), entry.getData() + " absent :" + entry.getyAxisArr()[1] + " present :" + entry.getyAxisArr()[0], Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // commitNow attaches the chart synchronously, so it exists when the first LiveData value
        // is delivered.
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.student_present, studentPresentFragment).
                commitNow();

    }


}
