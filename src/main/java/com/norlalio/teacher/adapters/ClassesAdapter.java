package com.norlalio.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.model.SClass;

import java.util.ArrayList;

/**
 * Spinner adapter for classes. Each row shows the class name (or "Standard - Section") in the given row layout,
 * whose TextView is R.id.textView; the rows keep the order of the list.
 */
public class ClassesAdapter extends ArrayAdapter<SClass> {

    private final ArrayList<SClass> dataList;
    private final LayoutInflater inflater;
    private final int resource;

    /**
     * screen names the screen the classes are listed for (as the callers name it); every screen shows the rows
     * alike.
     */
    public ClassesAdapter(Context context, int resource, ArrayList<SClass> dataList, String screen) {
        super(context, resource, dataList);
        this.dataList = dataList;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public SClass getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        View row = inflater.inflate(resource, parent, false);
        ((TextView) row.findViewById(R.id.textView)).setText(getClassLabel(dataList.get(position)));
        return row;
    }

    /** The class name, or "Standard - Section" when the class has no name. */
    public static String getClassLabel(SClass sClass) {
        if (sClass.getClassName() != null && !sClass.getClassName().trim().isEmpty()) {
            return sClass.getClassName();
        }
        return sClass.getStandard() + " - " + sClass.getSection();
    }
}
