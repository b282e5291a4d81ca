/*
 * Sets up a dashboard screen with two swipeable tabs, Summary and Details, and a menu entry that
 * opens the teacher recommender screen. The view is inflated first, then onViewCreated looks up
 * the tab strip and pager and calls setTabLayout to connect them. Tab selection and pager paging
 * are kept in step in both directions. The inner adapter decides which fragment fills each page,
 * and the first page depends on the stored user role.
 */
package com.norlalio.teacher.charts.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norlalio.teacher.R;
import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.activity.TeacherRecommenderActivity;

public class DashboardTabFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private View mView;

    public static DashboardTabFragment newInstance() {
        return new DashboardTabFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this flag the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.dashboard_tab_fragment, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the menus are inflated and hides the search item in the combined options menu
        // while this screen is shown.
        MenuItem item = menu.findItem(R.id.search);
        item.setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this fragment's menu, which holds the entry handled in onOptionsItemSelected, to
        // the host's menu.
        inflater.inflate(R.menu.un_allocated_teacher_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuUnalocatedTeacher:
                // The result comes back to this fragment under request code 1011, because the
                // fragment starts the activity itself rather than its host activity.
                Intent intent = new Intent(getActivity(), TeacherRecommenderActivity.class);
                startActivityForResult(intent, 1011);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views come from the layout inflated in onCreateView, and setTabLayout needs them to
        // be assigned first.
        mView = view;
        tabLayout = mView.findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = mView.findViewById(R.id.pager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        setTabLayout();
    }

    private void setTabLayout() {
        // The tabs are added before the adapter is built, so getTabCount returns 2 and the pager
        // has exactly one page per tab.
        tabLayout.addTab(tabLayout.newTab().setText("Summary"));
        tabLayout.addTab(tabLayout.newTab().setText("Details"));

        //Creating our pager adapter
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

        //Adding adapter to pager
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab highlight, and the listener below moves the pager when a
        // tab is tapped. Together they keep both views in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Uses the child fragment manager passed in from setTabLayout, so the page fragments are
     * nested in this fragment's lifecycle. The state-saving base class can drop and rebuild pages,
     * and getItem is called again whenever a page has to be rebuilt.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs; //represents number of tabs in the pager

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            //this is to assign number of tabs to variable
            mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    // The role is read each time page 0 is built, so a role change shows up the
                    // next time the pager rebuilds that page. A missing role falls through to
                    // DashboardFragment.
                    String currentRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
                    return currentRole != null && currentRole.equalsIgnoreCase("SchoolAdmin") ? SchoolDashboardFragment.newInstance() : DashboardFragment.newInstance();
                case 1:
                    return TrendsFragment.newInstance();
                // With a count of 2 this branch is reached only if the adapter is given more tabs
                // than getItem handles.
                default:
                    return DashboardFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
