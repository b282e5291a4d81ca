package com.norlalio.teacher.charts.model;

/**
 * A branch's attendance for the school dashboard (/user/getAttendanceAnalysisToDashboard); the
 * field names are the JSON keys, as in StudentBranchAttendance.
 */
public class StudentAttendance {

    private String BranchName;
    private int Present_Count;
    private int Absent_Count;

    public String getBranchName() {
        return BranchName;
    }

    public int getPresentCount() {
        return Present_Count;
    }

    public int getAbsentCount() {
        return Absent_Count;
    }
}
