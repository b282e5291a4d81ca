package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.PeriodID;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A teacher's class timetable: the days (in the map's order) as groups, each day's periods (class, subject and
 * times) as children.
 */
public class ClassTimetableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> days;
    private final LinkedHashMap<String, ArrayList<PeriodID>> periods;

    public ClassTimetableAdapter(Context context, LinkedHashMap<String, ArrayList<PeriodID>> periods) {
        this.context = context;
        this.periods = periods;
        this.days = new ArrayList<>(periods.keySet());
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<PeriodID> list = periods.get(days.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return periods.get(days.get(groupPosition)).get(childPosition);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timetable_day, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvDay)).setText(days.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timetable_period, parent, false);
        }
        PeriodID period = (PeriodID) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvClass)).setText(period.getStandard() + " - " + period.getSection());
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(period.getSubject());
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(period.getPeriodFromTime() + " - " + period.getPeriodToTime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
