/*
 * Carries one teacher's engagement row for a class: run date, branch, class standard and section,
 * the teacher's full name, assignment and conversation counts, a score, and branch, class, record
 * and user ids. Gson maps each field from its annotated key, and every value is a String. Two
 * static comparators order rows by assignment count or by class standard, parsing the text as
 * integers on each comparison.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

public class TeacherEngagement {

    @SerializedName("RunDate")
    private String runDate;
    @SerializedName("BranchName")
    private String branchName;
    @SerializedName("ClassStandard")
    private String classStandard;
    @SerializedName("ClassSection")
    private String classSection;
    @SerializedName("FullName")
    private String fullName;
    /**
     * The counts and score stay Strings as read from JSON; the comparators below are the only code
     * here that turns assignmentCount into a number.
     */
    @SerializedName("Assignment_Count")
    private String assignmentCount;
    @SerializedName("Conversation_Initiated_Count")
    private String conversationInitiatedCount;
    @SerializedName("Conversation_Replied_Count")
    private String conversationRepliedCount;
    @SerializedName("Teacher_Engagement_Score")
    private String teacherEngagementScore;
    @SerializedName("BranchID")
    private String branchId;
    @SerializedName("ClassID")
    private String classId;
    /**
     * The capitalised Id takes "_id", and setId assigns it without this because the parameter name
     * differs only in case.
     */
    @SerializedName("_id")
    private String Id;
    @SerializedName("User_ID")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAssignmentCount() {
        return assignmentCount;
    }

    public void setAssignmentCount(String assignmentCount) {
        this.assignmentCount = assignmentCount;
    }

    public String getConversationInitiatedCount() {
        return conversationInitiatedCount;
    }

    public void setConversationInitiatedCount(String conversationInitiatedCount) {
        this.conversationInitiatedCount = conversationInitiatedCount;
    }

    public String getConversationRepliedCount() {
        return conversationRepliedCount;
    }

    public void setConversationRepliedCount(String conversationRepliedCount) {
        this.conversationRepliedCount = conversationRepliedCount;
    }

    public String getTeacherEngagementScore() {
        return teacherEngagementScore;
    }

    public void setTeacherEngagementScore(String teacherEngagementScore) {
        this.teacherEngagementScore = teacherEngagementScore;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }

    /**
     * Parses both counts with Integer.parseInt and returns their difference, so "12" against "9"
     * gives 3 and rows sort in ascending numeric order rather than the string order that puts "12"
     * first. A null, blank or decimal count such as "5.0" throws NumberFormatException out of the
     * sort.
     */
    public static Comparator<TeacherEngagement> AssignmentComparator = new Comparator<TeacherEngagement>() {
        @Override
        public int compare(TeacherEngagement indValue1, TeacherEngagement indValue2) {

            String y1 = indValue1.assignmentCount;
            String y2 = indValue2.assignmentCount;

            return Integer.parseInt(y1) - Integer.parseInt(y2);
        }
    };


    /**
     * Applies the same integer parse to classStandard, so standards must be plain integer text;
     * "5" works, but any letter in the value throws NumberFormatException and stops the sort.
     */
    public static Comparator<TeacherEngagement> ClassStandartComparator = new Comparator<TeacherEngagement>() {
        @Override
        public int compare(TeacherEngagement indValue1, TeacherEngagement indValue2) {

            String y1 = indValue1.classStandard;
            String y2 = indValue2.classStandard;

            return Integer.parseInt(y1) - Integer.parseInt(y2);
        }
    };
}
