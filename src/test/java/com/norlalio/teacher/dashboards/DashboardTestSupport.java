package com.norlalio.teacher.dashboards;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.testsupport.TestServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Opens the dashboard tab as a signed-in user and finds its charts. */
class DashboardTestSupport {

    /** Signs in and opens the tab screen on the Dashboard tile (the first tile of Principal and SchoolAdmin). */
    static TabMenuActivity openDashboard(String userName, String password) {
        TestServer.signIn(userName, password);
        return Robolectric.buildActivity(TabMenuActivity.class, new Intent().putExtra("tab_selection_extra", 0)).setup().get();
    }

    /** The chart that the fragment in a container shows (chartBar, chartPie or chartLine). */
    static Chart<?> chart(Activity activity, int containerId) {
        View container = activity.findViewById(containerId);
        for (int id : new int[]{R.id.chartBar, R.id.chartPie, R.id.chartLine}) {
            View chart = container.findViewById(id);
            if (chart != null) return (Chart<?>) chart;
        }
        throw new AssertionError("no chart in container");
    }

    /** The number of bars, slices or points a container's chart shows (0 before its data arrives). */
    static int entries(Activity activity, int containerId) {
        Chart<?> chart = chart(activity, containerId);
        return chart.getData() == null ? 0 : chart.getData().getEntryCount();
    }

    /** The x-axis label of a container's bar or line chart at x. */
    static String label(Activity activity, int containerId, float x) {
        return ((BarLineChartBase<?>) chart(activity, containerId)).getXAxis().getFormattedLabel(x);
    }

    /** The value of the bar labelled so in a container's bar chart. */
    static float value(Activity activity, int containerId, String label) {
        for (int x = 0; x < entries(activity, containerId); x++) {
            if (label.equals(label(activity, containerId, x))) {
                return chart(activity, containerId).getData().getDataSetByIndex(0).getEntryForIndex(x).getY();
            }
        }
        throw new AssertionError("no bar " + label);
    }

    static String text(Activity activity, int containerId, int viewId) {
        return ((TextView) activity.findViewById(containerId).findViewById(viewId)).getText().toString();
    }

    /** Taps the entry at x of a container's chart and returns the screen that it started. */
    static Intent tap(Activity activity, int containerId, float x) {
        chart(activity, containerId).highlightValue(x, 0, true);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Pulls a SwipeRefreshLayout to refresh, as the user's gesture does. */
    static void pullToRefresh(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.pullToRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
