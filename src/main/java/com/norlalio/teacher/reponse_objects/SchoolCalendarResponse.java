package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.SchoolCalendar;

import java.util.ArrayList;

/**
 * Reply of the school calendar: one entry per event date.
 */
public class SchoolCalendarResponse {

    private ArrayList<SchoolCalendar> schoolCalendar;

    public ArrayList<SchoolCalendar> getSchoolCalendar() {
        return schoolCalendar;
    }
}
