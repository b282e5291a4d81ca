package com.norlalio.teacher.util;

import android.content.Context;
import android.util.AttributeSet;

import com.norlalio.teacher.model.MultiSelectData;

import java.util.ArrayList;

/**
 * A spinner that picks several objects (e.g. students), each shown by a name. A click (or performClick) opens the
 * same check-box dialog as MultiSelectionSpinner; OK hands the chosen objects to the listener. The closed spinner
 * always shows the title.
 */
public class MultiDataSelectionSpinner extends MultiSelectionSpinner {

    /** Told the chosen objects when the dialog's OK is pressed. */
    public interface OnOkButtonClicked {
        void onOkButtonClicked(ArrayList<MultiSelectData> selected);
    }

    private final ArrayList<MultiSelectData> data = new ArrayList<>();
    private OnOkButtonClicked dataListener;

    public MultiDataSelectionSpinner(Context context) {
        this(context, null);
    }

    public MultiDataSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMultiSelectListner(OnOkButtonClicked listener) {
        this.dataListener = listener;
    }

    /** Replaces the items (shown names and their objects, in step); nothing is chosen afterwards. */
    public void setItems(String title, ArrayList<String> itemNames, ArrayList<MultiSelectData> itemData) {
        data.clear();
        data.addAll(itemData);
        setTitle(title);
        setNames(itemNames);
    }

    @Override
    protected void onOk() {
        if (dataListener != null) {
            dataListener.onOkButtonClicked(chosen(data));
        }
    }

    @Override
    protected String displayText() {
        return getTitle();
    }
}
