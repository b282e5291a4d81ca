/*
 * Carries one branch's attendance for a date, its school and branch identifiers and names, present
 * and absent counts, total student count and an Attendance_Taken value, and since nothing is
 * annotated, each JSON key must match a field name exactly, case included.
 */
package com.norlalio.teacher.charts.model;

public class StudentBranchAttendance {

    private String SchoolID;
    private String SchoolName;
    private String BranchID;
    private String BranchName;
    private String Date;
    /**
     * Present, absent and total counts are stored separately; nothing here checks that present
     * plus absent equals Total_Student_Count, and a missing key leaves an int at 0.
     */
    private int Present_Count;
    private int Absent_Count;
    private int Total_Student_Count;
    /**
     * An int rather than a boolean, and this class sets no meaning or range for its values.
     */
    private int Attendance_Taken;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        this.SchoolID = SchoolID;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String SchoolName) {
        this.SchoolName = SchoolName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String BranchName) {
        this.BranchName = BranchName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public int getPresent_Count() {
        return Present_Count;
    }

    public void setPresent_Count(int Present_Count) {
        this.Present_Count = Present_Count;
    }

    public int getAbsent_Count() {
        return Absent_Count;
    }

    public void setAbsent_Count(int Absent_Count) {
        this.Absent_Count = Absent_Count;
    }

    public int getTotal_Student_Count() {
        return Total_Student_Count;
    }

    public void setTotal_Student_Count(int Total_Student_Count) {
        this.Total_Student_Count = Total_Student_Count;
    }

    public int getAttendance_Taken() {
        return Attendance_Taken;
    }

    public void setAttendance_Taken(int Attendance_Taken) {
        this.Attendance_Taken = Attendance_Taken;
    }
}
