package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.View;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.SchoolCalendar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The school calendar as a list: the months (in the map's order) as groups, each month's events as children.
 */
public class SchoolCalendarAdapter extends MapExpandableListAdapter<SchoolCalendar> {

    public SchoolCalendarAdapter(Context context, LinkedHashMap<String, ArrayList<SchoolCalendar>> events) {
        super(context, events, R.layout.item_calendar_month, R.id.tvMonth, R.layout.item_calendar_event);
    }

    @Override
    protected void bindChild(View row, SchoolCalendar event) {
        SchoolCalendarViewAdapter.bind(row, event);
    }
}
