package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ui.teacherprofile.TeacherProfileFragment;

/**
 * Hosts TeacherProfileFragment: the teacher's profile and photo upload.
 */
public class TeacherProfileActivity extends AppBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_teacher_profile);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TeacherProfileFragment.newInstance())
                    .commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
