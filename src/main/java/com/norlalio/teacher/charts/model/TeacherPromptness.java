/*
 * Holds one row of teacher promptness data for a chart, with every value kept as a string exactly
 * as received. Gson fills the fields from the JSON keys named in each @SerializedName, so a field
 * name may differ from its key. The getters and setters only read and write those fields.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

public class TeacherPromptness {

    /**
     * Filled only from JSON or by setRunDate; the constructor below leaves it null.
     */
    @SerializedName("RunDate")
    private String runDate;

    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("ClassStandard")
    private String classStandard;

    @SerializedName("ClassSection")
    private String classSection;

    @SerializedName("TeacherName")
    private String teacherName;

    /**
     * Kept as text, so any numeric use needs parsing by the caller; a missing key leaves it null.
     */
    @SerializedName("Avarage_Response_Diff")
    private  String avarageResponseDiff;

    @SerializedName("Response_Promptness_hours")
    private String responsePromptnessHours;

    @SerializedName("Within_Days")
    private String withinDays;


    /**
     * Sets every field except runDate, which keeps its null default until setRunDate or a JSON
     * parse fills it.
     */
    public TeacherPromptness(String branchName,  String classStandard, String classSection, String teacherName, String avarageResponseDiff, String responsePromptnessHours, String withinDays) {
        this.branchName = branchName;
        this.classStandard = classStandard;
        this.classSection = classSection;
        this.teacherName = teacherName;
        this.avarageResponseDiff = avarageResponseDiff;
        this.responsePromptnessHours = responsePromptnessHours;
        this.withinDays = withinDays;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getClassStandard() {
        return classStandard;
    }

    public void setClassStandard(String classStandard) {
        this.classStandard = classStandard;
    }

    public String getClassSection() {
        return classSection;
    }

    public void setClassSection(String classSection) {
        this.classSection = classSection;
    }

    /**
     * Reads and writes the same teacherName field as getTeacherName and setTeacherName, so either
     * pair sees a change made through the other.
     */
    public String getteacherName() {
        return teacherName;
    }

    public void setteacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvarageResponseDiff() {
        return avarageResponseDiff;
    }

    public void setAvarageResponseDiff(String avarageResponseDiff) {
        this.avarageResponseDiff = avarageResponseDiff;
    }

    public String getResponsePromptnessHours() {
        return responsePromptnessHours;
    }

    public void setResponsePromptnessHours(String responsePromptnessHours) {
        this.responsePromptnessHours = responsePromptnessHours;
    }

    public String getWithinDays() {
        return withinDays;
    }

    public void setWithinDays(String withinDays) {
        this.withinDays = withinDays;
    }
}
