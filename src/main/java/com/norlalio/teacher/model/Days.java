/*
 * One day's attendance entry, with day name, status and date all stored as unparsed strings, so
 * their format is whatever the caller supplies.
 */
package com.norlalio.teacher.model;

public class Days {
    private String Day;

    /**
     * Free text; this class enforces no set of allowed status values.
     */
    private String AttendanceStatus;

    private String Date;

    public String getDay ()
    {
        return Day;
    }

    public void setDay (String day)
    {
        this.Day = day;
    }

    public String getAttendanceStatus ()
    {
        return AttendanceStatus;
    }

    public void setAttendanceStatus (String attendanceStatus)
    {
        this.AttendanceStatus = attendanceStatus;
    }

    public String getDate ()
    {
        return Date;
    }

    public void setDate (String date)
    {
        this.Date = date;
    }

}
