/*
 * Hosts ClassTeacherAssignmentFragment in the shared chart host layout, passes it the intent's
 * extras, and hands the back button to the fragment.
 */
package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.classteacherassignment.ClassTeacherAssignmentFragment;

public class ClassTeacherAssignment extends AppBaseActivity {
    ClassTeacherAssignmentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_host_activity);
        if (savedInstanceState == null) {
            fragment = ClassTeacherAssignmentFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNow();
        } else {
            // After recreation the manager has already restored the fragment, so it is looked up
            // in the container instead of created again. Without this lookup the field would stay
            // null and the back press would fail.
            fragment = (ClassTeacherAssignmentFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so what back does is decided entirely by the
        // fragment's onBackPressed.
        fragment.onBackPressed();
    }
}
