/*
 * Shows subject names in a spinner, using the same single-text item_spinner row for both the
 * closed spinner and its dropdown. Each call inflates a new row and reads dataList by position,
 * the same list given to ArrayAdapter.
 */
package com.norlalio.teacher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;

import java.util.ArrayList;

public class SubjectsAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList dataList;

    public SubjectsAdapter(Activity activity, int resource, ArrayList dataList) {
        super(activity, resource, dataList);
        this.activity = activity;
        this.dataList = dataList;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {

        View spinnerItem = inflater.inflate(R.layout.item_spinner, parent, false);

        // The raw list is cast per element, so every entry must be a String or this cast throws.
        String subject = (String) dataList.get(position);
        TextView text = spinnerItem.findViewById(R.id.textView);
        text.setText(subject);

        return spinnerItem;
    }

}
