/*
 * Carries one class section's attendance on a date: the record id, the school, branch and class
 * identifiers and names, the class standard and section, and the present and absent counts. Only
 * id is annotated, taking the "_id" key. Every other field is read from a key equal to its own
 * name, such as "ClassStandard" or "Present_Count".
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

public class StudentClassAttendance {

    @SerializedName("_id")
    private String id;
    private String SchoolID;
    private String SchoolName;
    private String BranchID;
    private String BranchName;
    private String ClassID;
    private String ClassStandard;
    private String ClassSection;
    /**
     * Kept as the raw date text; no parsing or format check happens here.
     */
    private String Date;
    /**
     * No total is stored, so a caller needing one adds the two counts, for example 28 present plus
     * 4 absent gives 32.
     */
    private int Present_Count;
    private int Absent_Count;

    /**
     * Parameters follow the field order, id first and the two counts last; the nine String
     * parameters can be swapped without a compile error, so pass them in exactly this order.
     */
    public StudentClassAttendance(String id, String schoolID, String schoolName, String branchID, String branchName, String classID, String classStandard, String classSection, String date, int present_Count, int absent_Count) {
        this.id = id;
        this.SchoolID = schoolID;
        this.SchoolName = schoolName;
        this.BranchID = branchID;
        this.BranchName = branchName;
        this.ClassID = classID;
        this.ClassStandard = classStandard;
        this.ClassSection = classSection;
        this.Date = date;
        this.Present_Count = present_Count;
        this.Absent_Count = absent_Count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getClassStandard() {
        return ClassStandard;
    }

    public void setClassStandard(String ClassStandard) {
        this.ClassStandard = ClassStandard;
    }

    public String getClassSection() {
        return ClassSection;
    }

    public void setClassSection(String ClassSection) {
        this.ClassSection = ClassSection;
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
}
