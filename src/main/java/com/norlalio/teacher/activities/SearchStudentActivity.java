/*
 * Hosts SearchStudentFragment in R.id.container and adds it only on a fresh start. After
 * recreation the fragment manager restores the existing fragment, so a second copy is not stacked
 * on top.
 */
package com.norlalio.teacher.activities;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ui.searchstudent.SearchStudentFragment;

public class SearchStudentActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_student_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SearchStudentFragment.newInstance())
                    .commitNow();
        }
    }

}
