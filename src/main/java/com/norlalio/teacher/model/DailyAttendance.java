/*
 * Groups a list of Days entries with an AttendancePercentage string and an AttendanceId key; the
 * setter stores the caller's list itself, so later changes to that list show up here.
 */
package com.norlalio.teacher.model;

import java.util.ArrayList;

public class DailyAttendance {

    private ArrayList<Days> Days;

    /**
     * Kept as text, so any arithmetic on the percentage needs parsing first.
     */
    private String AttendancePercentage;

    private AttendanceId _id;

    public ArrayList<Days> getDays()
    {
        return Days;
    }

    public void setDays(ArrayList<Days> days)
    {
        this.Days = days;
    }

    public String getAttendancePercentage()
    {
        return AttendancePercentage;
    }

    public void setAttendancePercentage(String attendancePercentage)
    {
        this.AttendancePercentage = attendancePercentage;
    }

    public AttendanceId get_id()
    {
        return _id;
    }

    public void set_id(AttendanceId _id)
    {
        this._id = _id;
    }

}
