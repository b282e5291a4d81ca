package com.norlalio.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of a screen.
 */
public class KeyBoardHandler {

    private final Activity activity;
    private final View rootView;
    private final InputMethodManager inputMethodManager;

    public KeyBoardHandler(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Shows the keyboard for the focused view (or the screen's root). */
    public void showKeyboard() {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : rootView;
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /** Hides the keyboard; with clearFocus the focused view also gives up its focus. */
    public void hideKeyboard(boolean clearFocus) {
        hideKeyboard();
        if (clearFocus && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }
}
