/*
 * Hosts TeacherSkillRecommenderFragment in the shared chart host layout under the
 * unallocated-teacher title.
 */
package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.teacherrecommender.TeacherSkillRecommenderFragment;

public class TeacherRecommenderActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_host_activity);
        // The title is set on every creation, including recreation, because it is not part of the
        // fragment's restored state.
        setTitle(R.string.unalocated_teacher);
        if (savedInstanceState == null) {
            // newInstance takes no arguments, so the intent's extras are not passed on to this
            // fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TeacherSkillRecommenderFragment.newInstance())
                    .commitNow();
        }
    }
}
