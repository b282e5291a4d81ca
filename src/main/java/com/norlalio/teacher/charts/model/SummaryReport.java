/*
 * Summarises one branch, its name, teacher and student totals, boy and girl counts and a list of
 * ClassDetails with one element per entry in the "Class_Details" array, each field mapped by Gson
 * from its annotated key.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SummaryReport {
    @SerializedName("BranchName")
    private String branchName;
    @SerializedName("Total_Teacher_Branch_Count")
    private int totalTeacherBranchCount;
    @SerializedName("Total_Students")
    private int totalStudents;
    /**
     * The keys contain an apostrophe, "Boy's_count" and "Girl's_count", and must match exactly;
     * unlike totalStudents these counts are Strings, so comparing them needs Integer.parseInt,
     * which throws NumberFormatException on null or non-numeric text.
     */
    @SerializedName("Boy's_count")
    private String boysCount;
    @SerializedName("Girl's_count")
    private String girlsCount;
    @SerializedName("Class_Details")
    private ArrayList<ClassDetails> classDetails;

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through getClassDetails.
     */
    public SummaryReport(String branchName, int totalTeacherBranchCount, int totalStudents, String boysCount, String girlsCount, ArrayList<ClassDetails> classDetails) {
        this.branchName = branchName;
        this.totalTeacherBranchCount = totalTeacherBranchCount;
        this.totalStudents = totalStudents;
        this.boysCount = boysCount;
        this.girlsCount = girlsCount;
        this.classDetails = classDetails;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getTotalTeacherBranchCount() {
        return totalTeacherBranchCount;
    }

    public void setTotalTeacherBranchCount(int totalTeacherBranchCount) {
        this.totalTeacherBranchCount = totalTeacherBranchCount;
    }


    public int getTotalStudents() {
        return totalStudents;
    }

    public void setTotalStudents(int totalStudents) {
        this.totalStudents = totalStudents;
    }


    public String getBoysCount() {
        return boysCount;
    }

    public void setBoysCount(String boysCount) {
        this.boysCount = boysCount;
    }

    public String getGirlsCount() {
        return girlsCount;
    }

    public void setGirlsCount(String girlsCount) {
        this.girlsCount = girlsCount;
    }

    public ArrayList<ClassDetails> getClassDetails() {
        return classDetails;
    }

    public void setClassDetails(ArrayList<ClassDetails> classDetails) {
        this.classDetails = classDetails;
    }
}
