/*
 * Fills a spinner with Template titles, drawing both the closed spinner and its drop-down entries
 * through the same getCustomView, which inflates item_spinner and sets the template's title.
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

public class ConversationTemplatesAdapter extends ArrayAdapter<Template> {

    private Activity activity;
    /**
     * Raw list shared with the superclass; getCustomView casts each element to Template, so any
     * other element type fails there with a ClassCastException.
     */
    private ArrayList dataList;
    private LayoutInflater inflater;

    public ConversationTemplatesAdapter(Activity activity, int resourceId, ArrayList data) {
        super(activity, resourceId, data);
        this.activity = activity;
        this.dataList = data;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row.
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return getCustomView(pos, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {
        final View row = inflater.inflate(R.layout.item_spinner, parent, false);
        Template template = (Template) dataList.get(position);
        ((TextView) row.findViewById(R.id.textView)).setText(template.getTitle());
        return row;
    }
}
