/*
 * Shows Template titles in a spinner, building the same item_spinner row for both the closed
 * spinner and its dropdown. A new row is inflated on every call. Positions index dataList, the
 * list also given to ArrayAdapter, so both agree on order and count.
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
import com.norlalio.teacher.model.Template;

import java.util.ArrayList;

public class TemplateAdapter extends ArrayAdapter<Template> {

    private LayoutInflater inflater;
    private ArrayList dataList;
    private Activity activity;

    public TemplateAdapter(Activity activity, int resource, ArrayList dataList) {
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

        // The raw list is cast per element, so every entry must be a Template.
        Template template = (Template) dataList.get(position);
        TextView text = spinnerItem.findViewById(R.id.textView);
        text.setText(template.getTitle());

        return spinnerItem;
    }
}
