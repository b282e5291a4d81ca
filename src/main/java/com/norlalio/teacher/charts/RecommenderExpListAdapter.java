/*
 * Backs an expandable list with a list of TeacherRecommender records: one group row per record,
 * and one child row per entry of that record's teachers list. A group row shows the slot, its
 * times, the standard and the section, and shows the allotted line only when the slot is allotted.
 * A child row shows the teacher's name, subject and workload, plus the allocate button. The
 * adapter keeps the caller's list by reference and never changes it, so changes made by the caller
 * appear only when the list view redraws, for example after notifyDataSetChanged.
 */
package com.norlalio.teacher.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.charts.model.TeacherRecommender;

import java.util.ArrayList;

/**
 * The periods to fill as groups, each with the teachers suggested for it as children; a child's
 * button allocates that teacher to the period through AllocateTeacherHandler.
 */
public class RecommenderExpListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<TeacherRecommender> list;
    private AllocateTeacherHandler handler;

    public RecommenderExpListAdapter(Context context, ArrayList<TeacherRecommender> list, AllocateTeacherHandler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null teachers list counts as zero children, so a period with no suggestions still
        // shows as an empty group. getChild, reached through getChildView, is only asked for
        // positions below this count, so it needs no null guard of its own.
        return list.get(groupPosition).getTeachers() == null ? 0 : list.get(groupPosition).getTeachers().size();
    }

    @Override
    public TeacherRecommender getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public TeacherRecommender.TeachersBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTeachers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Because hasStableIds returns false, the list does not rely on
        // them staying the same when the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats across groups: the first teacher of every period has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Row views are recycled, so every field below is set on each call, including visibility
        // and enabled state; otherwise a reused row would keep the previous period's values.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommender_period, parent, false);
        TeacherRecommender period = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvPeriod)).setText(context.getString(R.string.recommender_period,
                period.getSlotNo(), period.getPeriodFromTime(), period.getPeriodToTime(), period.getStandard(), period.getSection()));
        TextView tvAllotted = convertView.findViewById(R.id.tvAllotted);
        tvAllotted.setText(context.getString(R.string.recommender_allotted, period.getAllotted()));
        // GONE is set explicitly because a recycled row may have been VISIBLE for an allotted
        // slot.
        tvAllotted.setVisibility(period.isSlotAllotted() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommender_teacher, parent, false);
        // Both are final so the click listener below can capture this row's period and teacher.
        final TeacherRecommender period = getGroup(groupPosition);
        final TeacherRecommender.TeachersBean teacher = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvTeacherName)).setText(teacher.getFirstName() + " " + teacher.getLastName());
        ((TextView) convertView.findViewById(R.id.tvSubject)).setText(context.getString(R.string.recommender_workload,
                teacher.getSubject(), teacher.getWorkload()));
        Button btnAllocate = convertView.findViewById(R.id.btnAllocate);
        // The teacher's flag is a string. Only "Yes", in any letter case, counts as allotted; null
        // or any other value leaves the button enabled.
        boolean allotted = "Yes".equalsIgnoreCase(teacher.getAlloted());
        btnAllocate.setText(allotted ? R.string.recommender_allotted_button : R.string.recommender_allocate);
        btnAllocate.setEnabled(!allotted);
        // A new listener is set on each bind and replaces the one left on a recycled row, so a
        // click always reports the period and teacher shown in this row.
        btnAllocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter changes no state itself. The button stays enabled until the data
                // changes and the row is bound again.
                handler.allocateTeacher(period, teacher);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the button is the only way to act on a teacher.
        return false;
    }

    public interface AllocateTeacherHandler {
        void allocateTeacher(TeacherRecommender recommenderData, TeacherRecommender.TeachersBean teachersBean);
    }
}
