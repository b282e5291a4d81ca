package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.SchoolCalendar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The school calendar as a list: the months (in the map's order) as groups, each month's events as children.
 */
public class SchoolCalendarAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> months;
    private final LinkedHashMap<String, ArrayList<SchoolCalendar>> events;

    public SchoolCalendarAdapter(Context context, LinkedHashMap<String, ArrayList<SchoolCalendar>> events) {
        this.context = context;
        this.events = events;
        this.months = new ArrayList<>(events.keySet());
    }

    @Override
    public int getGroupCount() {
        return months.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return events.get(months.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return events.get(months.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_month, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvMonth)).setText(months.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_event, parent, false);
        }
        SchoolCalendarViewAdapter.bind(convertView, (SchoolCalendar) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
