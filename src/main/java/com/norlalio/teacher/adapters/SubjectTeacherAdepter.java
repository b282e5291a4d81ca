/*
 * Adapts an array of SubjectTeacher entries into rows that pair a subject name with a teacher
 * count. Only getView is overridden, inflating a fresh stander_section_count row per call. Any
 * dropdown therefore falls back to ArrayAdapter's own view built from the constructor's resource.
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
import com.norlalio.teacher.util.SubjectTeacher;

public class SubjectTeacherAdepter extends ArrayAdapter<SubjectTeacher> {
    private Activity activity;
    /**
     * The same array is given to super, so positions here match the base adapter's count.
     */
    private SubjectTeacher[] subjectTeachers;
    private LayoutInflater inflater;

    public SubjectTeacherAdepter(@NonNull Activity activity, int resource, @NonNull SubjectTeacher[] objects) {
        super(activity, resource, objects);

        this.subjectTeachers = objects;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View displayItem=inflater.inflate(R.layout.stander_section_count,parent,false);

        SubjectTeacher subjectTeacher= subjectTeachers[position];
        TextView standerAndSection=displayItem.findViewById(R.id.tvStanderdAndSection);
        TextView count=displayItem.findViewById(R.id.tvCount);
        standerAndSection.setText(subjectTeacher.getSubject());
        // String.valueOf turns the count into text; an int passed straight to setText would be
        // read as a string resource id.
        count.setText(String.valueOf(subjectTeacher.getTeacherCount()));
        return displayItem;
    }
}
