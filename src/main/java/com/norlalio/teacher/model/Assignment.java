/*
 * Holds one assignment or notification record as plain fields, each with a getter and a setter,
 * with every date and identifier kept as unparsed text. It implements Serializable so instances
 * can be put into Intents or Bundles. No serialVersionUID is declared, so the JVM computes one
 * from the class shape, and adding, removing or renaming a field changes it. That makes data
 * serialized before such a change unreadable afterwards.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Assignment implements Serializable {

    private String HouseName;
    private String AssignmentID;
    private String BranchID;
    private String ClassID;
    private String AssignmentTitle;
    private String MessageContent;
    private String AssignmentType;
    private String GroupID;
    private String Subject;
    /**
     * CreatedOn, ReceivedDate, LastDate, AssignmentGivenDate and NotificationTriggerDateTime are
     * stored exactly as given; nothing here parses or checks them, so comparing dates requires
     * parsing them first.
     */
    private String CreatedOn;
    private String NotificationType;
    private String NotificationCategory;
    private String FCMMessageID;
    private String NotificationTriggerDateTime;
    private String CreatedBy;
    private String ReceivedDate;
    private String LastDate;
    private String AssignmentGivenDate;
    /**
     * Held as a single String, not a list, unlike NotificationReminders.
     */
    private String Attachments;

    /**
     * The getter returns this same list object, so a caller who changes it changes this assignment
     * too.
     */
    private ArrayList<Integer> NotificationReminders;

    private String SyllabusType;

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        // The parameter differs from the field only in case, so a plain assignment reaches the
        // field; setters whose parameter has exactly the field's name, such as setAssignmentID,
        // need this. to do so.
        GroupID = groupID;
    }

    public String getSyllabusType() {
        return SyllabusType;
    }

    public void setSyllabusType(String syllabusType) {
        SyllabusType = syllabusType;
    }

    public String getAssignmentID() {
        return AssignmentID;
    }

    public void setAssignmentID(String AssignmentID) {
        this.AssignmentID = AssignmentID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String HouseName) {
        this.HouseName = HouseName;
    }

    public String getAssignmentTitle() {
        return AssignmentTitle;
    }

    public void setAssignmentTitle(String AssignmentTitle) {
        this.AssignmentTitle = AssignmentTitle;
    }

    public String getMessageContent() {
        return MessageContent;
    }

    public void setMessageContent(String MessageContent) {
        this.MessageContent = MessageContent;
    }

    public String getAssignmentType() {
        return AssignmentType;
    }

    public void setAssignmentType(String AssignmentType) {
        this.AssignmentType = AssignmentType;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public String getAssignmentGivenDate() {
        return AssignmentGivenDate;
    }

    public void setAssignmentGivenDate(String assignmentGivenDate) {
        AssignmentGivenDate = assignmentGivenDate;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String CreatedOn) {
        this.CreatedOn = CreatedOn;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String NotificationType) {
        this.NotificationType = NotificationType;
    }

    public String getNotificationCategory() {
        return NotificationCategory;
    }

    public void setNotificationCategory(String NotificationCategory) {
        this.NotificationCategory = NotificationCategory;
    }

    public ArrayList<Integer> getNotificationReminders() {
        return NotificationReminders;
    }

    public void setNotificationReminders(ArrayList<Integer> NotificationReminders) {
        // Stores the caller's list reference as given, null included, with no copy made.
        this.NotificationReminders = NotificationReminders;
    }

    public String getFCMMessageID() {
        return FCMMessageID;
    }

    public void setFCMMessageID(String FCMMessageID) {
        this.FCMMessageID = FCMMessageID;
    }

    public String getNotificationTriggerDateTime() {
        return NotificationTriggerDateTime;
    }

    public void setNotificationTriggerDateTime(String NotificationTriggerDateTime) {
        this.NotificationTriggerDateTime = NotificationTriggerDateTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String ReceivedDate) {
        this.ReceivedDate = ReceivedDate;
    }

    public String getAttachments() {
        return Attachments;
    }

    public void setAttachments(String attachments) {
        Attachments = attachments;
    }

    /**
     * Declared after the accessors but an ordinary instance field like the rest, and serialized
     * with them.
     */
    private String ClassName;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
