package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.PeriodID;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A teacher's class timetable: the days (in the map's order) as groups, each day's periods (class, subject and
 * times) as children.
 */
public class ClassTimetableAdapter extends MapExpandableListAdapter<PeriodID> {

    public ClassTimetableAdapter(Context context, LinkedHashMap<String, ArrayList<PeriodID>> periods) {
        super(context, periods, R.layout.item_timetable_day, R.id.tvDay, R.layout.item_timetable_period);
    }

    @Override
    protected void bindChild(View row, PeriodID period) {
        ((TextView) row.findViewById(R.id.tvClass)).setText(period.getStandard() + " - " + period.getSection());
        ((TextView) row.findViewById(R.id.tvSubject)).setText(period.getSubject());
        ((TextView) row.findViewById(R.id.tvTime)).setText(period.getPeriodFromTime() + " - " + period.getPeriodToTime());
    }
}
