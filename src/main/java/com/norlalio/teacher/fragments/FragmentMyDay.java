/*
 * Shows today's date and four buttons, each opening one activity; a single click listener serves
 * all four buttons by view id.
 */
package com.norlalio.teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlalio.teacher.R;
import com.norlalio.teacher.activities.AddNewTestActivity;
import com.norlalio.teacher.activities.ClassTimetableActivity;
import com.norlalio.teacher.activities.SchoolCalendarActivity;
import com.norlalio.teacher.remedial.RemedialSyllabusActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The teacher's day (MyDay tab): today's date and the day's screens: class timetable, school calendar, syllabus
 * and a new test.
 */
public class FragmentMyDay extends Fragment implements View.OnClickListener {

    public static FragmentMyDay newInstance() {
        return new FragmentMyDay();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_day, container, false);
        TextView textViewToday = view.findViewById(R.id.textViewToday);
        // The pattern gives the full weekday name, a two-digit day, the short month name and a
        // four-digit year. The English locale keeps these names the same whatever the device
        // language. The date is computed once, when the view is created, so it does not update
        // past midnight until the view is rebuilt.
        textViewToday.setText(new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(new Date()));
        view.findViewById(R.id.buttonTimetable).setOnClickListener(this);
        view.findViewById(R.id.buttonSchoolCalendar).setOnClickListener(this);
        view.findViewById(R.id.buttonSyllabus).setOnClickListener(this);
        view.findViewById(R.id.buttonAddTest).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> screen;
        // Only four buttons are registered. Any view id not matched here falls to the last branch
        // and opens AddNewTestActivity.
        if (id == R.id.buttonTimetable) {
            screen = ClassTimetableActivity.class;
        } else if (id == R.id.buttonSchoolCalendar) {
            screen = SchoolCalendarActivity.class;
        } else if (id == R.id.buttonSyllabus) {
            screen = RemedialSyllabusActivity.class;
        } else {
            screen = AddNewTestActivity.class;
        }
        // Each screen is started with a plain intent that carries no extras.
        startActivity(new Intent(getActivity(), screen));
    }
}
