/*
 * Pairs a list of Subject entries with a PeriodID value, through plain accessors that store and
 * return the list reference as given.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

public class Timetable {

    private ArrayList<Subject> Subjects;
    private PeriodID _id;

    public ArrayList<Subject> getSubjects() {
        return Subjects;
    }

    public void setSubjects(ArrayList<Subject> subjects) {
        Subjects = subjects;
    }

    public PeriodID get_id() {
        return _id;
    }

    public void set_id(PeriodID _id) {
        this._id = _id;
    }
}
