package com.norlalio.teacher.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.norlalio.teacher.model.MultiSelectData;

import java.util.ArrayList;

/**
 * A spinner that picks several objects (e.g. students), each shown by a name. A click (or performClick) opens a
 * dialog with a check box per item; OK hands the chosen objects to the listener.
 */
public class MultiDataSelectionSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    /** Told the chosen objects when the dialog's OK is pressed. */
    public interface OnOkButtonClicked {
        void onOkButtonClicked(ArrayList<MultiSelectData> selected);
    }

    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<MultiSelectData> data = new ArrayList<>();
    private boolean[] selection = new boolean[0];
    private String title = "";
    private OnOkButtonClicked listener;
    private final ArrayAdapter<String> displayAdapter;

    public MultiDataSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiDataSelectionSpinner(Context context, AttributeSet attrs) {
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

    /** Replaces the items (shown names and their objects, in step); nothing is chosen afterwards. */
    public void setItems(String title, ArrayList<String> itemNames, ArrayList<MultiSelectData> itemData) {
        this.title = title;
        names.clear();
        names.addAll(itemNames);
        data.clear();
        data.addAll(itemData);
        selection = new boolean[names.size()];
        refreshDisplay();
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMultiChoiceItems(names.toArray(new String[0]), selection, this);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    ArrayList<MultiSelectData> chosen = new ArrayList<>();
                    for (int i = 0; i < selection.length && i < data.size(); i++) {
                        if (selection[i]) {
                            chosen.add(data.get(i));
                        }
                    }
                    listener.onOkButtonClicked(chosen);
                }
            }
        });
        builder.show();
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which >= 0 && which < selection.length) {
            selection[which] = isChecked;
        }
    }

    private void refreshDisplay() {
        displayAdapter.clear();
        displayAdapter.add(title);
        displayAdapter.notifyDataSetChanged();
        setSelection(0);
    }
}
