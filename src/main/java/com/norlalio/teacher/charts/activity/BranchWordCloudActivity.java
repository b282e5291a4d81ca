/*
 * Hosts BranchWordCloudFragment in the shared chart host layout and passes the launching intent's
 * extras to it unchanged.
 */
package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.branchwordcloud.BranchWordCloudFragment;

public class BranchWordCloudActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_host_activity);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, BranchWordCloudFragment.newInstance(getIntent().getExtras()))
                    .commitNow();
        }
    }
}
