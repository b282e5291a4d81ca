/*
 * Supplies an ExpandableListView with SyllabusDB group headers and, for each group, a list of
 * SyllabusDB children. Group rows show the group name or, when it is null, the standard and
 * section. Each child row shows a subject name and nests a RecyclerView of units that
 * SyllabusDBHandler queries by subject, class and group. updateList only swaps the two lists, so
 * the caller must then call notifyDataSetChanged for the view to refresh.
 */
package com.norlalio.teacher.remedial.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.db.domain.SyllabusDB;
import com.norlalio.teacher.remedial.dto.SyllabusDBHandler;

import java.util.ArrayList;
import java.util.List;

public class RemedialExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Parallel to listBeanList: index i holds the children of group i, so both lists must have the
     * same length and order.
     */
    private List<List<SyllabusDB>> listSubList;
    private List<SyllabusDB> listBeanList;

    private ArrayList<String> syllabusType = new ArrayList<String>();

    /**
     * Stores the caller's list references without copying them, so later changes to those lists
     * appear on the next redraw.
     */
    public RemedialExpandableListAdapter(Context context, List<SyllabusDB> listDataHeader,
                                         List<List<SyllabusDB>> listChildData) {
        this._context = context;
        this.listBeanList = listDataHeader;
        this.listSubList = listChildData;
        if (syllabusType == null)
            syllabusType = new ArrayList<String>();
        syllabusType.clear();
    }

    public void updateList(List<SyllabusDB> listDataHeader,
                           List<List<SyllabusDB>> listChildData) {
        this.listBeanList = listDataHeader;
        this.listSubList = listChildData;
        if (syllabusType == null)
            syllabusType = new ArrayList<String>();
        syllabusType.clear();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException if either position lies outside the current lists.
        return this.listSubList.get(groupPosition).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        SyllabusDB child = (SyllabusDB) getChild(groupPosition, childPosition);

        // Inflates a new row only when no recycled view is offered; a recycled row is rebound in
        // full below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.remedial_list_item, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(child.getSubjectName());

        RecyclerView rv = convertView.findViewById(R.id.unitList);
        // A fresh query and UnitListAdapter are built on every bind, even for recycled rows, so
        // the nested list always matches the current child's subject, class and group.
        UnitListAdapter adapter = new UnitListAdapter(SyllabusDBHandler.getSyllabusGroupByUnit(child.getSubjectName(), child.getClassID(), child.getGroupID()), this._context);
        rv.setHasFixedSize(true);
        // The layout manager is replaced on each bind as well, discarding any scroll state the
        // nested list held.
        rv.setLayoutManager(new LinearLayoutManager(this._context));
        rv.setAdapter(adapter);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listSubList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listBeanList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listBeanList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        SyllabusDB header = (SyllabusDB) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.remedial_list_group,
                    null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        TextView lblTypeHeader = convertView
                .findViewById(R.id.lblTypeHeader);
        TextView lblSyllabusType = convertView.findViewById(R.id.lblSyllabusType);

        lblListHeader.setTypeface(null, Typeface.BOLD);

        // For example, a header with a null group name, standard "5" and section "A" shows "5 -
        // A".
        if (header.getGroupName() != null)
            lblListHeader.setText(header.getGroupName());
        else
            lblListHeader.setText(header.getStandard() + " - " + header.getSection());

        // Only the typeface is set here; the text shown comes from the inflated layout or from an
        // earlier use of the recycled view.
        lblTypeHeader.setTypeface(null, Typeface.BOLD);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because the ids are positions, which refer to different items once updateList
        // replaces the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows be delivered to the list's child-click listener.
        return true;
    }
}
