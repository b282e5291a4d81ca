package com.norlalio.teacher.notifications;

import android.widget.AdapterView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norlalio.teacher.model.BroadcastTo;
import com.norlalio.teacher.model.GroupLevel;
import com.norlalio.teacher.model.SClass;
import com.norlalio.teacher.model.Template;
import com.norlalio.teacher.testsupport.TestServer;

import org.robolectric.shadows.ShadowDialog;

/** Picking spinner rows by what they show, as a user does, and reading the message dialog. */
class Forms {

    private static String label(Object item) {
        if (item instanceof BroadcastTo) return ((BroadcastTo) item).getText();
        if (item instanceof Template) return ((Template) item).getTitle();
        if (item instanceof GroupLevel) return ((GroupLevel) item).getGroupName();
        if (item instanceof SClass) return ((SClass) item).getClassName();
        return String.valueOf(item);
    }

    /**
     * Waits for the spinner's rows to arrive, then picks the row showing label. The listener hears of it once, at
     * layout, as on a device (Robolectric's setSelection(int) calls it at once as well, and a second round of
     * requests may then replace the rows after the pick).
     */
    static void pick(Spinner spinner, String label) {
        TestServer.idleUntil(() -> position(spinner, label) >= 0);
        spinner.setSelection(position(spinner, label), false);
        TestServer.idleUntil(() -> true);
    }

    private static int position(AdapterView<?> spinner, String label) {
        if (spinner.getAdapter() == null) return -1;
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            Object item = spinner.getAdapter().getItem(i);
            if (item != null && label.equals(label(item))) return i;
        }
        return -1;
    }

    /** The text of the message dialog shown last. */
    static String message() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}
