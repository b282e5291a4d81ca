package com.norlalio.teacher.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity (action bar, fragments, view models). It does not check the
 * sign-in, since the sign-in screen is one of them.
 */
public class AppBaseActivity extends AppCompatActivity {
}
