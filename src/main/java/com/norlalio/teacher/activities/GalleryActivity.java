package com.norlalio.teacher.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.norlalio.teacher.R;
import com.norlalio.teacher.adapters.SlidingImageAdapter;

/**
 * Full-screen pictures (zoomable pages) from the keys in BUNDLE_URL_LIST, starting at BUNDLE_INDEX.
 */
public class GalleryActivity extends AppBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new SlidingImageAdapter(this, getIntent().getStringArrayListExtra("BUNDLE_URL_LIST")));
        viewPager.setCurrentItem(getIntent().getIntExtra("BUNDLE_INDEX", 0));
    }
}
