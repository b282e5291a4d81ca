package com.norlalio.teacher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that picks several items (classes, students, teachers), each a shown name with an id. A click opens a
 * dialog with a check box per item; the closed spinner shows the chosen names, or the title when none is chosen.
 */
public class MultiSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /** Told the chosen names when the dialog's OK is pressed. */
    public interface OnOkButtonClicked {
        void onOkButtonClicked(List<String> selectedItems);
    }

    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private boolean[] selection = new boolean[0];
    private String title = "";
    private OnOkButtonClicked listener;
    private final ArrayAdapter<String> displayAdapter;

    public MultiSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(displayAdapter);
        refreshDisplay();
    }

    public void setTitle(String title) {
        this.title = title;
        refreshDisplay();
    }

    public void setMultiSelectListner(OnOkButtonClicked listener) {
        this.listener = listener;
    }

    /** Replaces the items (names and their ids, in step); nothing is chosen afterwards. */
    public void setItems(List<String> names, List<String> itemIds) {
        ids.clear();
        ids.addAll(itemIds);
        setNames(names);
    }

    /** Replaces the shown names; nothing is chosen afterwards. */
    protected void setNames(List<String> names) {
        items.clear();
        items.addAll(names);
        selection = new boolean[items.size()];
        refreshDisplay();
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMultiChoiceItems(items.toArray(new String[0]), selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk();
            }
        });
        builder.show();
        return true;
    }

    /** The dialog's OK: the closed spinner shows the choice and the listener is told the chosen names. */
    protected void onOk() {
        refreshDisplay();
        if (listener != null) {
            listener.onOkButtonClicked(getSelectedItems());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selection.length) {
            selection[which] = isChecked;
        }
    }

    /** The chosen names. */
    public List<String> getSelectedItems() {
        return chosen(items);
    }

    /** The ids of the chosen items. */
    public List<String> getClassIds() {
        return chosen(ids);
    }

    /** The chosen names (as the notification form reads them). */
    public List<String> getSelectedItemsAsString() {
        return getSelectedItems();
    }

    /** The entries of from (in step with the items) that are chosen. */
    protected <T> ArrayList<T> chosen(List<T> from) {
        ArrayList<T> out = new ArrayList<>();
        for (int i = 0; i < selection.length && i < from.size(); i++) {
            if (selection[i]) {
                out.add(from.get(i));
            }
        }
        return out;
    }

    protected String getTitle() {
        return title;
    }

    /** What the closed spinner shows: the chosen names, or the title when none is chosen. */
    protected String displayText() {
        List<String> chosen = getSelectedItems();
        return chosen.isEmpty() ? title : TextUtils.join(", ", chosen);
    }

    private void refreshDisplay() {
        displayAdapter.clear();
        displayAdapter.add(displayText());
        displayAdapter.notifyDataSetChanged();
        setSelection(0);
    }
}
