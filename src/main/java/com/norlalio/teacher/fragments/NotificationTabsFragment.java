/*
 * Shows a tabbed notification screen whose tabs depend on the role string stored under the
 * "UER_ROLE" preference: two tabs for "SchoolAdmin", three for "Principal" and four for any other
 * value. onViewCreated builds the tabs. The inner PagerAdapter reads the same preference again to
 * map each tab position to a notification page and a level string, so the tab order and the
 * adapter's switch cases must be kept in step. The options menu adds a new-notification action,
 * and its result is passed down to every page.
 */
package com.norlalio.teacher.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import com.norlalio.teacher.activities.NewNotificationActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.application.MyApplication;

public class NotificationTabsFragment extends Fragment {

    /**
     * Assigned in onActivityCreated and scoped to this fragment by ViewModelProviders.of(this), so
     * it is null until that callback has run.
     */
    private NotificationTabsViewModel mViewModel;
    /**
     * Assigned in onAttach from the host context.
     */
    private TabMenuActivity appCompatActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Without this call the framework never invokes onCreateOptionsMenu or
        // onPrepareOptionsMenu here, so the new-notification item would not appear and the search
        // item would not be hidden.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.notification_tabs_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(NotificationTabsViewModel.class);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // R.id.search is looked up in the host's combined menu and hidden while this fragment's
        // menu is in effect.
        MenuItem itemSearch = menu.findItem(R.id.search);
        itemSearch.setVisible(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a TabMenuActivity; attaching to any other host throws
        // ClassCastException.
        appCompatActivity = (TabMenuActivity) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the notification_menu items, including newNotification handled in
        // onOptionsItemSelected, to the host's options menu.
        inflater.inflate(R.menu.notification_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.newNotification) {
            // Started through the fragment rather than the activity, so the result returns to this
            // fragment's onActivityResult with request code 1022.
            startActivityForResult(new Intent(getActivity(), NewNotificationActivity.class), 1022);
            return true;
        }
        // Any other item falls through to the default handling, which returns false so the host
        // activity can handle it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pages handle 1022 (reload their lists), so the result is handed on to them.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            // Each child page gets every result unchanged, whatever its request or result code, so
            // any filtering by code has to happen in the pages.
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tabs are added in code rather than in the layout because their number and labels depend
        // on the role.
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // The role comparison ignores case, so "schooladmin" also selects the two-tab layout; each
        // tab added here matches by position a case in PagerAdapter.getItem.
        if (MyApplication.getInstance().getFromSharedPreference("UER_ROLE").equalsIgnoreCase("SchoolAdmin")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_principal)).setIcon(R.drawable.ic_reply_black_24dp));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_broadcast)).setIcon(R.drawable.ic_reply_black_24dp));
        } else if (MyApplication.getInstance().getFromSharedPreference("UER_ROLE").equalsIgnoreCase("Principal")) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_admin)).setIcon(R.drawable.reply_receive));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_teacher)).setIcon(R.drawable.ic_reply_black_24dp));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_student)).setIcon(R.drawable.ic_reply_black_24dp));
        } else {
            // Any role other than the two above, including an unrecognised or empty value, gets
            // this four-tab layout, whose last tab is the system page.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_admin)).setIcon(R.drawable.reply_receive));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_principal)).setIcon(R.drawable.reply_receive));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_student)).setIcon(R.drawable.ic_reply_black_24dp));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.label_system)).setIcon(R.drawable.reply_receive));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Keep every page loaded
        final ViewPager viewPager = view.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the page count comes from the tabs just added, for example 3 for "Principal".
        final PagerAdapter adapter = new PagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swipes on the pager move the selected tab; the listener set below handles the other
        // direction, moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With the limit equal to the tab count (for example 4), no page is destroyed on a page
        // switch, which also keeps every page in getChildFragmentManager().getFragments() when
        // onActivityResult forwards a result.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal pager positions because both are built from the same role
                // branch.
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
     * FragmentStatePagerAdapter may destroy pages and later call getItem again to recreate them,
     * so getItem must give the same mapping on every call.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at construction from the tab count; getCount returns it, so the pager never asks
         * for more pages than there are tabs.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Read on every call rather than cached, so the role at the moment a page is created
            // decides that page's kind.
            String userType = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
            if (userType.equalsIgnoreCase("SchoolAdmin")) {
                switch (position) {
                    case 0:
                        // Each page gets the role plus a level string; for "SchoolAdmin", position
                        // 0 is the principal level and position 1 the broadcast level, matching
                        // the tab labels.
                        return FragmentNotification.newInstance(userType, "PrincipalLevel");
                    case 1:
                        return FragmentNotification.newInstance(userType, "BroadcastLevel");
                    // While getCount equals the tabs built for the same role, positions stay
                    // within the listed cases; the defaults only come into play if the role read
                    // here differs from the one read in onViewCreated.
                    default:
                        return FragmentNotification.newInstance(userType, "PrincipalLevel");
                }
            } else if (userType.equalsIgnoreCase("Principal")) {
                switch (position) {
                    case 0:
                        return FragmentNotification.newInstance(userType, "AdminLevel");
                    case 1:
                        return FragmentNotification.newInstance(userType, "TeacherLevel");
                    case 2:
                        return FragmentNotification.newInstance(userType, "ClassLevel");
                    default:
                        return FragmentNotification.newInstance(userType, "ClassLevel");
                }
            } else {
                switch (position) {
                    case 0:
                        return FragmentNotification.newInstance(userType, "AdminLevel");
                    case 1:
                        return FragmentNotification.newInstance(userType, "PrincipalLevel");
                    case 2:
                        return FragmentNotification.newInstance(userType, "ClassLevel");
                    case 3:
                        // Only the fourth page of the default layout uses
                        // FragmentNudgeNotification instead of FragmentNotification.
                        return FragmentNudgeNotification.newInstance(userType, "SystemLevel");
                    default:
                        return FragmentNotification.newInstance(userType, "ClassLevel");
                }
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

}
