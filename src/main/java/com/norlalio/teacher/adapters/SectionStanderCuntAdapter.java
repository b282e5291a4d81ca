/*
 * Backs an ArrayAdapter of CountList rows, each showing a standard and a section joined by a space
 * next to a student count. getView inflates stander_section_count fresh for every row and fills
 * both labels from the CountList at that position.
 */
package com.norlalio.teacher.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.TabMenuActivity;
import com.norlalio.teacher.model.CountList;
import com.norlalio.teacher.util.SubjectTeacher;

import java.util.ArrayList;

public class SectionStanderCuntAdapter extends ArrayAdapter<CountList> {
    private Activity activity;
    private ArrayList dataList;
    private LayoutInflater inflater = null;
    private SubjectTeacher subjectTeachers[];

    public SectionStanderCuntAdapter(TabMenuActivity contx, int RowResID, ArrayList<CountList> objects) {
        super(contx, RowResID, objects);
        this.dataList = objects;
        inflater = (LayoutInflater) contx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public
    @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so scrolling keeps
        // creating views.
        View row = inflater.inflate(R.layout.stander_section_count, parent, false);
        CountList countList = (CountList) dataList.get(position);
        TextView standerdsection = row.findViewById(R.id.tvStanderdAndSection);
        TextView count = row.findViewById(R.id.tvCount);

        // For example, standard "5" and section "B" give "5 B".
        standerdsection.setText(countList.get_id().getStandard()+" "+countList.get_id().getSection());
        count.setText(countList.getStudents());

        return row;
    }


}
