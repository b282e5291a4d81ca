/*
 * Bridges the NudgeNotification model and a Sugar ORM row holding the same fields. Incoming model
 * data is copied field by field through the constructor that takes a NudgeNotification, saved with
 * the inherited SugarRecord methods, and later turned back into a fresh model by
 * getNudgeNotification. Every value, flags and dates included, is kept as a String. The only rule
 * applied on the way in is that an empty or missing user response becomes "New", and that default
 * is also written back onto the model passed in. No default or conversion is applied on the way
 * out.
 */
package com.norlalio.teacher.db.domain;

import com.norlalio.teacher.model.NudgeNotification;
import com.orm.SugarRecord;

import java.io.Serializable;

public class NudgeNotificationDB extends SugarRecord implements Serializable {
    /**
     * Every field is a String, so flags such as IsNew, IsSeen or CalendarEventAdded hold whatever
     * text the model supplies and must be compared as text.
     */
    private String BroadcastLevel;
    private String CalendarEventAdded;
    private String ConversationTemplateName;
    private String CreatedBy;
    private String ConversationText;
    private String CreatedOn;
    private String EventFromDate;
    private String EventToDate;
    private String FCMMessageID;
    private String IsNew;
    /**
     * IsSeen and SeenDate are independent strings, and setting one never updates the other.
     */
    private String IsSeen;
    private String NotificationID;
    private String NotificationCategory;
    private String NotificationTitle;
    private String NotificationText;
    private String NotificationType;
    private String SeenDate;
    /**
     * Never null or empty when built from a model, because the copying constructor substitutes
     * "New"; setUserResponse, however, accepts any value, including null.
     */
    private String UserResponse;
    private String UserResponseTime;

    public String getUserResponse() {
        return UserResponse;
    }

    public void setUserResponse(String userResponse) {
        UserResponse = userResponse;
    }

    public String getUserResponseTime() {
        return UserResponseTime;
    }

    public void setUserResponseTime(String userResponseTime) {
        UserResponseTime = userResponseTime;
    }

    public String getFCMMessageID() {
        return FCMMessageID;
    }

    public void setFCMMessageID(String FCMMessageID) {
        this.FCMMessageID = FCMMessageID;
    }

    public String getIsSeen() {
        return IsSeen;
    }

    public void setIsSeen(String isSeen) {
        IsSeen = isSeen;
    }

    public String getSeenDate() {
        return SeenDate;
    }

    public void setSeenDate(String seenDate) {
        SeenDate = seenDate;
    }

    public String getCalendarEventAdded() {
        return CalendarEventAdded;
    }

    public void setCalendarEventAdded(String calendarEventAdded) {
        CalendarEventAdded = calendarEventAdded;
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        NotificationID = notificationID;
    }

    public String getNotificationTitle() {
        return NotificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        NotificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return NotificationText;
    }

    public void setNotificationText(String notificationText) {
        NotificationText = notificationText;
    }

    public String getNotificationCategory() {
        return NotificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        NotificationCategory = notificationCategory;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getBroadcastLevel() {
        return BroadcastLevel;
    }

    public void setBroadcastLevel(String broadcastLevel) {
        BroadcastLevel = broadcastLevel;
    }

    public String getIsNew() {
        return IsNew;
    }

    public void setIsNew(String isNew) {
        IsNew = isNew;
    }

    public String getConversationTemplateName() {
        return ConversationTemplateName;
    }

    public void setConversationTemplateName(String conversationTemplateName) {
        ConversationTemplateName = conversationTemplateName;
    }

    public String getConversationText() {
        return ConversationText;
    }

    public void setConversationText(String conversationText) {
        ConversationText = conversationText;
    }

    public String getEventFromDate() {
        return EventFromDate;
    }

    public void setEventFromDate(String eventFromDate) {
        EventFromDate = eventFromDate;
    }

    public String getEventToDate() {
        return EventToDate;
    }

    public void setEventToDate(String eventToDate) {
        EventToDate = eventToDate;
    }

    /**
     * Used by Sugar ORM when loading rows; all fields start null.
     */
    public NudgeNotificationDB() {

    }

    /**
     * Reads each model field once, at construction time, into the same-named field here, so later
     * changes to the model are not reflected in this record until a new one is built.
     */
    public NudgeNotificationDB(NudgeNotification nudgeNotification) {
        this.BroadcastLevel = nudgeNotification.getBroadcastLevel();
        this.CalendarEventAdded = nudgeNotification.getCalendarEventAdded();
        this.ConversationTemplateName = nudgeNotification.getConversationTemplateName();
        this.CreatedBy = nudgeNotification.getCreatedBy();
        this.ConversationText = nudgeNotification.getConversationText();
        this.CreatedOn = nudgeNotification.getCreatedOn();
        this.EventFromDate = nudgeNotification.getEventFromDate();
        this.CalendarEventAdded = nudgeNotification.getCalendarEventAdded();
        this.ConversationTemplateName = nudgeNotification.getConversationTemplateName();
        this.EventToDate = nudgeNotification.getEventToDate();
        this.FCMMessageID = nudgeNotification.getFCMMessageID();
        this.IsNew = nudgeNotification.getIsNew();
        this.IsSeen = nudgeNotification.getIsSeen();
        this.NotificationID = nudgeNotification.getNotificationID();
        this.NotificationCategory = nudgeNotification.getNotificationCategory();
        this.NotificationTitle = nudgeNotification.getNotificationTitle();
        this.NotificationText = nudgeNotification.getNotificationText();
        this.NotificationType = nudgeNotification.getNotificationType();
        this.SeenDate = nudgeNotification.getSeenDate();
        // Null or zero-length responses become "New", while a blank such as " " has length 1 and
        // is kept. The default is set on the passed model before copying, so the caller's object
        // is changed too.
        if (nudgeNotification.getUserResponse() == null || nudgeNotification.getUserResponse().length() == 0)
            nudgeNotification.setUserResponse("New");
        this.UserResponse = nudgeNotification.getUserResponse();
        // Copied without any default, so it can be null even when UserResponse was filled with
        // "New".
        this.UserResponseTime = nudgeNotification.getUserResponseTime();
    }
    /**
     * Rebuilds a new model from the stored fields, mirroring the copying constructor but applying
     * no default, so a UserResponse later set to null comes back null. Each call returns a
     * separate object, so edits to it never reach this record unless they are copied back and
     * saved.
     */
    public NudgeNotification getNudgeNotification()
    {
        NudgeNotification nudgeNotification = new NudgeNotification();
        nudgeNotification.setBroadcastLevel( this.getBroadcastLevel());
        nudgeNotification.setCalendarEventAdded( this.getCalendarEventAdded());
        nudgeNotification.setConversationTemplateName( this.getConversationTemplateName());
        nudgeNotification.setCreatedBy( this.getCreatedBy());
        nudgeNotification.setConversationText( this.getConversationText());
        nudgeNotification.setCreatedOn( this.getCreatedOn());
        nudgeNotification.setEventFromDate( this.getEventFromDate());
        nudgeNotification.setCalendarEventAdded( this.getCalendarEventAdded());
        nudgeNotification.setConversationTemplateName( this.getConversationTemplateName());
        nudgeNotification.setEventToDate( this.getEventToDate());
        nudgeNotification.setFCMMessageID( this.getFCMMessageID());
        nudgeNotification.setIsNew( this.getIsNew());
        nudgeNotification.setIsSeen( this.getIsSeen());
        nudgeNotification.setNotificationID( this.getNotificationID());
        nudgeNotification.setNotificationCategory( this.getNotificationCategory());
        nudgeNotification.setNotificationText( this.getNotificationText());
        nudgeNotification.setNotificationTitle( this.getNotificationTitle());
        nudgeNotification.setNotificationType( this.getNotificationType());
        nudgeNotification.setSeenDate( this.getSeenDate());
        nudgeNotification.setUserResponse( this.getUserResponse());
        nudgeNotification.setUserResponseTime( this.getUserResponseTime());
        return  nudgeNotification;
    }
}
