/*
 * Fills a spinner with GroupLevel group names, drawing both the closed spinner and its drop-down
 * entries through getCustomView. getItem reads from the same list given to the superclass, so a
 * selected position maps straight to its GroupLevel.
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
import com.norlalio.teacher.model.GroupLevel;

import java.util.ArrayList;

public class GroupLevelAdapter extends ArrayAdapter<GroupLevel> {

    private Activity activity;
    private ArrayList<GroupLevel> dataList;
    private LayoutInflater inflater;

    public GroupLevelAdapter(Activity activity, int resourceId, ArrayList<GroupLevel> data) {
        super(activity, resourceId, data);
        this.activity = activity;
        this.dataList = data;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public GroupLevel getItem(int position) {
        // Reads from the list kept in this class, the same list given to the superclass, so
        // getItem and getCustomView always agree on positions.
        return dataList.get(position);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new item_spinner row showing the
        // level's group name.
        return getCustomView(pos, parent);
    }

    public View getCustomView(int position, ViewGroup parent) {
        GroupLevel level = dataList.get(position);
        View view = inflater.inflate(R.layout.item_spinner, parent, false);
        ((TextView) view.findViewById(R.id.textView)).setText(level.getGroupName());
        return view;
    }
}
