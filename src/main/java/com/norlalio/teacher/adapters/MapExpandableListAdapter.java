/*
 * Base for expandable lists built from an ordered map: each key becomes a group row whose text
 * view shows the key, and that key's list gives the group's child rows. Subclasses supply only
 * bindChild. This class inflates or reuses the rows, finds each child through its group's key and
 * passes the child item to bindChild.
 */
package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * An expandable list of a map: its keys (in the map's order) as groups, shown in a row's text view, and each key's
 * items as children, bound by the subclass.
 */
public abstract class MapExpandableListAdapter<T> extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groups;
    private final LinkedHashMap<String, ArrayList<T>> children;
    private final int groupLayout, groupTextId, childLayout;

    MapExpandableListAdapter(Context context, LinkedHashMap<String, ArrayList<T>> children,
                             int groupLayout, int groupTextId, int childLayout) {
        this.context = context;
        this.children = children;
        // Group order and count are fixed here from the map's key order; keys added to the map
        // later never become groups, though the lists of existing keys are read live.
        this.groups = new ArrayList<>(children.keySet());
        this.groupLayout = groupLayout;
        this.groupTextId = groupTextId;
        this.childLayout = childLayout;
    }

    /** Shows one child item in its row. */
    protected abstract void bindChild(View row, T item);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<T> list = children.get(groups.get(groupPosition));
        // A key mapped to null counts as a group with no children.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they are unique only within their level and change when rows
        // move; hasStableIds reports false to match.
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
        // A recycled row is reused as it is; only its text is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(groupLayout, parent, false);
        }
        ((TextView) convertView.findViewById(groupTextId)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childLayout, parent, false);
        }
        // The subclass must set every field of the row, since a reused row still shows the
        // previous child's values.
        bindChild(convertView, getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
