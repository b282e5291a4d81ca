/*
 * One dashboard row of conversation figures for a class, mapped by Gson from JSON keys such as
 * BranchName and TeacherName onto the fields. ConversationCount is held as a String, not a number,
 * so callers must parse it before doing arithmetic on it.
 */
package com.norlalio.teacher.model.dashboard_json;

import com.google.gson.annotations.SerializedName;

public class TeacherConversation  {

    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("ClassStandard")
    private String classStandard;

    @SerializedName("ClassSection")
    private String classSection;

    @SerializedName("TeacherName")
    private String teacherName;


    /**
     * Unlike the other fields, this one has a capitalised name; the annotation still fixes the
     * JSON key, so renaming the field would not change serialization.
     */
    @SerializedName("ConversationCount")
    private String ConversationCount;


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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getConversationCount() {
        return ConversationCount;
    }

    public void setConversationCount(String conversationCount) {
        ConversationCount = conversationCount;
    }

}
