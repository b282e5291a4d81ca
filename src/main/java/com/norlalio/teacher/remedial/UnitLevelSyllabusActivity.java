/*
 * Reads the tapped unit from the launching intent to title the action bar with the unit and its
 * subject name, then hands the same extras on to the fragment that lists the unit's chapters and
 * topics. The Up button closes the screen.
 */
package com.norlalio.teacher.remedial;

import android.os.Bundle;
import android.view.MenuItem;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.remedial.ui.unitlevelsyllabus.UnitLevelSyllabusFragment;

/**
 * Host of a unit's chapters and topics (UnitLevelSyllabusFragment); started by a unit tap with the unit's row in
 * the extra "BUNDLE_SYLLABUS_UNIT_LIST".
 */
public class UnitLevelSyllabusActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remedial_syllabus_activity);
        // The launching intent must carry this extra; without it unit is null and the title calls
        // below throw.
        SyllabusDB unit = (SyllabusDB) getIntent().getSerializableExtra("BUNDLE_SYLLABUS_UNIT_LIST");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(unit.getUnit());
        getSupportActionBar().setSubtitle(unit.getSubjectName());
        // Only on a first creation, so that after a restore the fragment manager's restored
        // fragment is kept rather than replaced by a fresh one; commitNow adds it before onCreate
        // returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, UnitLevelSyllabusFragment.newInstance(getIntent().getExtras()))
                    .commitNow();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar just finishes, returning to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
