/*
 * Hosts StudentClassAttendanceFragment in the shared chart host layout and forwards the intent's
 * extras as its arguments.
 */
package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.studentclassattendance.StudentClassAttendanceFragment;

public class StudentClassAttendanceActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_host_activity);
        // The fragment is added only when there is no saved state, because after recreation the
        // fragment manager puts back the one already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, StudentClassAttendanceFragment.newInstance(getIntent().getExtras()))
                    .commitNow();
        }
    }
}
