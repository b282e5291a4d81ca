/*
 * Carries one parent's engagement row for a student: run date, branch, class standard and section,
 * the student's name, seen flags for assignments and notifications, counts of conversations
 * started and replied, and a score. Gson fills each field from the key named in its
 * @SerializedName. Every value, counts and score included, is kept as a String, so any code that
 * needs numbers parses them itself.
 */
package com.norlalio.teacher.charts.model;

import com.google.gson.annotations.SerializedName;

public class ParentEngagement {
    @SerializedName("RunDate")
    private String runDate;
    @SerializedName("BranchName")
    private String branchName;
    @SerializedName("ClassStandard")
    private String classStandard;
    @SerializedName("ClassSection")
    private String classSection;
    @SerializedName("StudentFullName")
    private String studentFullName;
    /**
     * The key includes the ":YES" suffix, so the JSON must carry exactly "Assignment_Seen:YES"; a
     * key without the suffix leaves this field null.
     */
    @SerializedName("Assignment_Seen:YES")
    private String assignmentSeen;
    /**
     * Same rule as the field above: the key is the full "Notification_Seen:YES".
     */
    @SerializedName("Notification_Seen:YES")
    private String notificationSeen;
    /**
     * Counts arrive as text; Integer.parseInt on them throws NumberFormatException for null or
     * non-numeric values, so guard before doing arithmetic.
     */
    @SerializedName("Conversation_Initiated_Count")
    private String conversationInitiatedCount;
    @SerializedName("Conversation_Replied_Count")
    private String conversationRepliedCount;
    /**
     * Stored as a String like the counts, so comparing two scores as Strings puts "9" after "10".
     */
    @SerializedName("Parent_Engagement_Score")
    private String parentEngagementScore;

    /**
     * Takes every field except runDate, which stays null on objects built here until setRunDate is
     * called.
     */
    public ParentEngagement(String branchName, String classStandard, String classSection, String studentFullName, String assignmentSeen, String notificationSeen, String conversationInitiatedCount, String conversationRepliedCount, String parentEngagementScore) {
        this.branchName = branchName;
        this.classStandard = classStandard;
        this.classSection = classSection;
        this.studentFullName = studentFullName;
        this.assignmentSeen = assignmentSeen;
        this.notificationSeen = notificationSeen;
        this.conversationInitiatedCount = conversationInitiatedCount;
        this.conversationRepliedCount = conversationRepliedCount;
        this.parentEngagementScore = parentEngagementScore;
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

    public String getStudentFullName() {
        return studentFullName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }

    public String getAssignmentSeen() {
        return assignmentSeen;
    }

    public void setAssignmentSeen(String assignmentSeen) {
        this.assignmentSeen = assignmentSeen;
    }

    public String getNotificationSeen() {
        return notificationSeen;
    }

    public void setNotificationSeen(String notificationSeen) {
        this.notificationSeen = notificationSeen;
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

    public String getParentEngagementScore() {
        return parentEngagementScore;
    }

    public void setParentEngagementScore(String parentEngagementScore) {
        this.parentEngagementScore = parentEngagementScore;
    }

    public String getRunDate() {
        return runDate;
    }

    public void setRunDate(String runDate) {
        this.runDate = runDate;
    }
}
