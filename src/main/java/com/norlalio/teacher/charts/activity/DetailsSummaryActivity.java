/*
 * Hosts DetailsSummaryFragment in the shared chart host layout, gives it the launching intent's
 * extras, and sends back presses to it.
 */
package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.detailssummary.DetailsSummaryFragment;

public class DetailsSummaryActivity extends AppBaseActivity {
    DetailsSummaryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_host_activity);
        if (savedInstanceState == null) {
            fragment = DetailsSummaryFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNow();
        } else {
            // On recreation the restored fragment is fetched from the container, so the field is
            // set on both paths before any back press can arrive.
            fragment = (DetailsSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling is skipped; the fragment alone decides whether the screen closes.
        fragment.onBackPressed();
    }
}
