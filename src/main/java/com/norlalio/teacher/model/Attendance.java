/*
 * Carries one student's attendance for a month and year, with the percentage, month and year all
 * held as strings, so sorting by month or summing percentages requires parsing first. It is
 * Serializable, and without a serialVersionUID its computed id changes whenever its fields change.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class Attendance implements Serializable {
    private String StudentID;
    private String Month;
    private String Year;
    private String AttendancePercentage;
    private String StudentName;

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    public String getAttendancePercentage() {
        return AttendancePercentage;
    }

    public void setAttendancePercentage(String attendancePercentage) {
        AttendancePercentage = attendancePercentage;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

}
