/*
 * Carries one parent's response-timing row: run date, branch, class standard and section, parent
 * name, an average response difference, a promptness in hours and a within-days value. Gson maps
 * each field from its annotated key. All values are Strings, so any numeric use needs parsing
 * first.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

public class ParentPromptness {
    @SerializedName("RunDate")
    private String runDate;
    @SerializedName("BranchName")
    private String branchName;
    @SerializedName("ClassStandard")
    private String classStandard;
    @SerializedName("ClassSection")
    private String classSection;
    @SerializedName("ParentName")
    private String parentName;
    /**
     * The key is spelled "Avarage_Response_Diff" and must match the JSON exactly; the field and
     * its accessors reuse that spelling.
     */
    @SerializedName("Avarage_Response_Diff")
    private String avarageResponseDiff;
    /**
     * Hours arrive as text; parse them before arithmetic and expect NumberFormatException on null
     * or non-numeric values.
     */
    @SerializedName("Response_Promptness_hours")
    private String responsePromptnessHours;
    /**
     * Kept as a String with no parsing, so getWithinDays returns whatever text the JSON carried.
     */
    @SerializedName("Within_Days")
    private String withinDays;


    /**
     * runDate is not a parameter, so objects built here keep it null until setRunDate is called.
     */
    public ParentPromptness(String branchName, String classStandard, String classSection, String parentName, String avarageResponseDiff, String responsePromptnessHours, String withinDays) {
        this.branchName = branchName;
        this.classStandard = classStandard;
        this.classSection = classSection;
        this.parentName = parentName;
        this.avarageResponseDiff = avarageResponseDiff;
        this.responsePromptnessHours = responsePromptnessHours;
        this.withinDays = withinDays;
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

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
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

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }
}
