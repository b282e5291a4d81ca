/*
 * Robolectric tests that sign a sample user in against the stub school server and check the home
 * tile grid and the tab screen it opens. For each role, tilesOpenTheirTabs checks three things:
 * the grid has one tile per expected fragment, each tile starts TabMenuActivity with its position
 * as tab_selection_extra, and every tab of the last started screen shows the expected fragment
 * class. The remaining tests open the tab screen on tab 0 as teacher1 and check that the search
 * menu item and the My Day buttons start the expected activities. The Reset rule reloads the
 * server's sample data before each test and cancels requests still in flight after it.
 */
package com.norlalio.teacher.start;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AddNewTestActivity;
import com.norlalio.teacher.activities.ClassTimetableActivity;
import com.norlalio.teacher.activities.MainActivity;
import com.norlalio.teacher.activities.SchoolCalendarActivity;
import com.norlalio.teacher.activities.SearchActivity;
import com.norlalio.teacher.activities.TabMenuActivity;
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
import com.norlalio.teacher.remedial.RemedialSyllabusActivity;
import com.norlalio.teacher.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Runs before and after every test, so one role's sign-in data and late Volley replies do not
     * reach the next test.
     */
    @Rule
    public TestServer.Reset server = new TestServer.Reset();

    @Test
    public void teacherTilesOpenTheirTabs() {
        // Order matters: position i in this list is both the tile index in the grid and the tab
        // index in TabMenuActivity, here nine for the teacher.
        tilesOpenTheirTabs("teacher1", "teacher123", FragmentMyDay.class, NotificationTabsFragment.class,
                ConversationTabsFragment.class, FragmentAssignment.class, FragmentAttendance.class,
                FragmentStudentInfo.class, FragmentGalleryBranch.class, FragmentAssets.class, FragmentTransport.class);
    }

    @Test
    public void principalTilesOpenTheirTabs() {
        tilesOpenTheirTabs("principal1", "principal123", DashboardTabFragment.class, FragmentMyDay.class,
                NotificationTabsFragment.class, ConversationTabsFragment.class, FragmentAttendance.class,
                FragmentStudentInfo.class, FragmentGalleryBranch.class, FragmentAssets.class);
    }

    @Test
    public void schoolAdminTilesOpenTheirTabs() {
        tilesOpenTheirTabs("schooladmin1", "admin123", SchoolDashboardFragment.class, NotificationTabsFragment.class,
                ConversationTabsFragment.class, FragmentGalleryBranch.class, FragmentAssets.class);
    }

    /** each home tile opens the tab screen on its tab; every tab shows its fragment */
    private static void tilesOpenTheirTabs(String user, String password, Class<?>... fragments) {
        // Sign-in must come before MainActivity is built, because it stores the token, role and
        // tile list in the app's prefs.
        TestServer.signIn(user, password);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gridViewTiles);
        // One tile per expected fragment; a role that gains or loses a tile fails here, before any
        // click.
        assertEquals(fragments.length, grid.getAdapter().getCount());
        Intent tab = null;
        for (int i = 0; i < fragments.length; i++) {
            shadowOf(grid).performItemClick(i);
            // Robolectric removes the intent it returns from its queue, so each iteration sees
            // only the intent its own click started.
            tab = shadowOf(home).getNextStartedActivity();
            assertEquals(TabMenuActivity.class.getName(), tab.getComponent().getClassName());
            assertEquals(i, tab.getIntExtra("tab_selection_extra", -1));
        }
        // Only the last tile's intent is launched, so the screen opens on the final tab, e.g. item
        // 8 for the teacher's nine fragments, as the next checks expect.
        ActivityController<TabMenuActivity> controller = Robolectric.buildActivity(TabMenuActivity.class, tab).setup();
        TabMenuActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(fragments.length - 1, pager.getCurrentItem());
        assertEquals(fragments.length, tabs.getTabCount());
        // Starts on the tab already showing and walks down to tab 0, so every tab is selected
        // once.
        for (int i = fragments.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            assertEquals(i, pager.getCurrentItem());
            // Asks the pager's adapter for the fragment at position i, the one the selection above
            // should have brought up.
            final Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            // Fragments may wait on server replies arriving on other threads; this pumps the main
            // looper for up to 10 s until the fragment is resumed with a view, and throws an
            // AssertionError otherwise.
            TestServer.idleUntil(() -> fragment.isResumed() && fragment.getView() != null);
            // The message names the expected fragment class when the pager shows another one.
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(fragment));
        }
        // Takes the activity through pause, stop and destroy before the helper returns.
        controller.pause().stop().destroy();
    }

    /**
     * Tab 0 for teacher1 is FragmentMyDay, the first class in teacherTilesOpenTheirTabs.
     */
    private static TabMenuActivity myDayTab() {
        TestServer.signIn("teacher1", "teacher123");
        return Robolectric.buildActivity(TabMenuActivity.class,
                new Intent().putExtra("tab_selection_extra", 0)).setup().get();
    }

    @Test
    public void searchItemOpensSearch() {
        TabMenuActivity activity = myDayTab();
        // Runs the main looper's pending tasks before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar actionBar = activity.findViewById(R.id.action_bar);
        assertTrue(actionBar.getMenu().findItem(R.id.search).isVisible());
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myDayOpensEachOfItsScreens() {
        TabMenuActivity activity = myDayTab();
        // buttons and screens are parallel arrays: the button at index i must start screens[i], so
        // both must keep the same order and length.
        int[] buttons = {R.id.buttonTimetable, R.id.buttonSchoolCalendar, R.id.buttonSyllabus, R.id.buttonAddTest};
        Class<?>[] screens = {ClassTimetableActivity.class, SchoolCalendarActivity.class, RemedialSyllabusActivity.class,
                AddNewTestActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            button.performClick();
            // The started intent is consumed here, so the next button's check cannot see this
            // one's.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
