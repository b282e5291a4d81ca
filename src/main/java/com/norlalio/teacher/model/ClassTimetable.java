/*
 * Groups a day name with the list of PeriodID entries for that day; the getter returns the stored
 * list itself, not a copy.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

public class ClassTimetable {
    private String Day;
    private ArrayList<PeriodID> Periods;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public ArrayList<PeriodID> getPeriods() {
        return Periods;
    }

    public void setPeriods(ArrayList<PeriodID> periods) {
        Periods = periods;
    }
}
