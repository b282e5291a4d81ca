package com.norlalio.teacher.charts.activity;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AppBaseActivity;
import com.norlalio.teacher.charts.activity.ui.parentengagementscore.ParentEngagementScoreFragment;

public class ParentEngagementScore extends AppBaseActivity {
    ParentEngagementScoreFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_engagement_score_activity);
        initActivity(savedInstanceState);
    }

    /**
     * Only a fresh start adds the fragment, built from the launching intent's extras; after
     * recreation the fragment manager restores the instance it saved, and Back goes to that one.
     */
    private void initActivity(Bundle savedInstanceState) {
        fragment = ParentEngagementScoreFragment.newInstance(getIntent().getExtras());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitNow();
        } else {
            fragment = (ParentEngagementScoreFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * Back is handed entirely to the fragment, which pops its own stack or finishes; super is
     * never called.
     */
    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }
}
