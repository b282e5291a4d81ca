/*
 * Shows the activity_other_details2 layout as a static screen, with no data loading or handlers.
 */
package com.norlalio.teacher.activities;

import android.os.Bundle;

import com.norlalio.teacher.R;

public class OtherDetailsActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_details2);
    }
}
