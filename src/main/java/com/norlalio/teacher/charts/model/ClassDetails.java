/*
 * Carries the head-count for one class, its name, total and boy and girl counts, read from keys
 * such as "Class_Count" and used as the elements of SummaryReport's class list.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

public class ClassDetails {
    /**
     * The Java names differ from the JSON keys, so renaming a field leaves parsing unchanged, but
     * editing an annotation value changes which key Gson reads.
     */
    @SerializedName("Class_Name")
    private String className;
    @SerializedName("Class_Count")
    private int classCount;
    @SerializedName("Class_Boys_Count")
    private int classBoysCount;
    @SerializedName("Class_Girls_Count")
    private int classGirlsCount;

    /**
     * No check ties classCount to the sum of boys and girls; passing 30, 14 and 15 keeps all three
     * numbers as given.
     */
    public ClassDetails(String className, int classCount, int classBoysCount, int classGirlsCount) {
        this.className = className;
        this.classCount = classCount;
        this.classBoysCount = classBoysCount;
        this.classGirlsCount = classGirlsCount;
    }

    public int getClassBoysCount() {
        return classBoysCount;
    }

    public void setClassBoysCount(int classBoysCount) {
        this.classBoysCount = classBoysCount;
    }

    public int getClassGirlsCount() {
        return classGirlsCount;
    }

    public void setClassGirlsCount(int classGirlsCount) {
        this.classGirlsCount = classGirlsCount;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getClassCount() {
        return classCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }
}
