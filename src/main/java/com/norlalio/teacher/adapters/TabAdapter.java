/*
 * Supplies the pager's fragments from a map of tile settings keyed by tab position. getCount is
 * the map size, and getItem looks up that position's tile and turns its name into a new fragment.
 * Keys must run from 0 to size minus one, since getItem reads the map directly by position.
 * FragmentStatePagerAdapter may call getItem again after it destroys a page, so each call builds a
 * new instance.
 */
package com.norlalio.teacher.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.norlalio.teacher.application.MyApplication;
import com.norlalio.teacher.charts.ui.dashboard.DashboardTabFragment;
import com.norlalio.teacher.charts.ui.dashboard.SchoolDashboardFragment;
import com.norlalio.teacher.fragments.ConversationTabsFragment;
import com.norlalio.teacher.fragments.FragmentAssets;
import com.norlalio.teacher.fragments.FragmentAssignment;
import com.norlalio.teacher.fragments.FragmentAttendance;
import com.norlalio.teacher.fragments.FragmentGalleryBranch;
import com.norlalio.teacher.fragments.FragmentMyDay;
import com.norlalio.teacher.fragments.FragmentStudentInfo;
import com.norlalio.teacher.fragments.FragmentTransport;
import com.norlalio.teacher.fragments.NotificationTabsFragment;
import com.norlalio.teacher.model.TilesVisible;

import java.util.HashMap;

public class TabAdapter extends FragmentStatePagerAdapter {

    private HashMap<Integer, TilesVisible> tilesMap;

    public TabAdapter(FragmentManager fm, HashMap<Integer, TilesVisible> tilesMap) {
        super(fm);
        this.tilesMap = tilesMap;
    }

    @Override
    public Fragment getItem(int position) {

        // A position with no map entry gives null here, and the call then fails; a tile with a
        // null name fails at the switch.
        String name = tilesMap.get(position).getName();

        Log.e("TAB LOGIC:", "" + name);

        // Matching is exact and case-sensitive, so "myday" does not match "MyDay".
        switch (name) {
            case "MyDay":
                return FragmentMyDay.newInstance();
            case "Dashboard":
                // Return Dashboard Fragment for School based on UserRole
                String userRole = MyApplication.getInstance().getFromSharedPreference("UER_ROLE");
                // The null check comes first because the role preference may be unset; any other
                // role gets the general dashboard.
                if (null != userRole && userRole.equalsIgnoreCase("SchoolAdmin")) {
                    return SchoolDashboardFragment.newInstance();
                } else
                    return DashboardTabFragment.newInstance();
            case "Attendance":
                return new FragmentAttendance();
            case "Gallery":
                return new FragmentGalleryBranch();
            case "StudentInfo":
                return new FragmentStudentInfo();
            case "SchoolAssets":
                return FragmentAssets.newInstance();
            case "Assignment":
                return new FragmentAssignment();
            case "Notification":
                return new NotificationTabsFragment();
            case "Conversation":
                return new ConversationTabsFragment();
            case "Transport":
                return new FragmentTransport();
        }
        // Any name with no case, such as "myday", falls back to the gallery fragment.
        return new FragmentGalleryBranch();

    }

    @Override
    public int getCount() {
        // A null map gives zero pages, so getItem is never asked for one.
        if (tilesMap != null) {
            return tilesMap.size();
        }
        return 0;
    }
}
