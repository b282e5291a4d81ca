package com.norlalio.teacher.assignments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.model.TilesVisible;
import com.norlalio.teacher.testsupport.TestServer;
import com.norlalio.teacher.util.CommonDashboardFunctions;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the assignment area's screen tests. */
final class Screens {
    private Screens() {
    }

    /** Signs the user in and opens the tab screen on the named tile's tab. */
    static TabMenuActivity openTab(String user, String password, String tile) {
        return openTabScreen(user, password, tile).get();
    }

    /** As openTab, with the screen's controller (to pause and resume it). */
    static ActivityController<TabMenuActivity> openTabScreen(String user, String password, String tile) {
        TestServer.signIn(user, password);
        for (Map.Entry<Integer, TilesVisible> e : CommonDashboardFunctions.getTilesMap().entrySet()) {
            if (e.getValue().getName().equals(tile)) {
                Intent intent = new Intent().putExtra("tab_selection_extra", e.getKey());
                return Robolectric.buildActivity(TabMenuActivity.class, intent).setup();
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    /** The tab screen's fragment of a class (the pager also keeps its neighbours, whose views share ids). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(TabMenuActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Picks the item at a position of the caller's list (the hint row not counted) once the spinner has items and
     * the replies that may fill it again have arrived.
     */
    static void pick(Spinner spinner, int position) {
        settle();
        TestServer.pick(spinner, position);
    }

    /** Idles the main looper for a second, so that replies to requests sent meanwhile have arrived. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestServer.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits until a list shows at least n rows. */
    static RecyclerView.Adapter<?> rows(RecyclerView list, int n) {
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n);
        return list.getAdapter();
    }

    /** The text of the message dialog showing (waits for one other than before, a progress dialog not counted). */
    static String message(Dialog before) {
        TestServer.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d instanceof MaterialDialog && d.isShowing() && ((MaterialDialog) d).getProgressBar() == null;
        });
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    /** Presses OK on the latest MaterialDialog. */
    static void ok() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
