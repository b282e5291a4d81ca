/*
 * Hosts one fragment for the nudge conversation screen and passes the launching intent's extras to
 * it unchanged. The action bar gets an up arrow and a title before the fragment is attached.
 */
package com.norlalio.teacher.activities;

import android.os.Bundle;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.ui.newnudgeconversation.NewNudgeConversationFragment;

public class NewNudgeConversationActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_nudge_conversation_activity);
        Bundle extras = getIntent().getExtras();

        // getSupportActionBar returns null when the theme has no action bar, and this catch keeps
        // that from stopping onCreate.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_select_student);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // After recreation the fragment manager restores the existing fragment with its saved
        // state, so a new one is built from the extras only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NewNudgeConversationFragment.newInstance(extras))
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
