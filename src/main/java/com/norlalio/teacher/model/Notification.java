/*
 * Serializable notification record mapped by Gson, holding text, event timing, reminder and
 * delivery fields. The two identifier fields, NotificationID and _id, are kept equal by their
 * setters, which copy a non-null value into both and ignore null. Gson fills fields directly by
 * name, so a payload carrying only one of the two keys leaves the other null until a setter runs.
 */
package com.norlalio.teacher.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Notification implements Serializable {


    private String NotificationID;

    private String NotificationTitle;

    private String NotificationText;

    /**
     * All date and time fields are raw strings; nothing here parses or checks them.
     */
    private String NotificationDate;

    private String NotificationType;

    private String NotificationCategory;

    private String EventFromDate;

    private String EventToDate;

    private String ReceivedDate;

    private String CreatedBy;

    private String CreatedOn;

    /**
     * Gson reads the JSON key "Class" into this field, since class is a reserved word in Java; the
     * other fields match JSON keys by their exact names, so renaming one changes what it reads.
     */
    @SerializedName("Class")
    private SClass sClass;

    private String EventStartTime;

    private String EventEndTime;

    private String EventLocation;

    private String TopicName;

    private String HouseName;

    /**
     * Held as a string, not a boolean, so checks must compare text.
     */
    private String IsSeen;

    private String BroadcastLevel;

    /**
     * Null when the key is absent from the payload; the getter hands out this stored list itself,
     * so edits made through it change this notification.
     */
    private ArrayList<Integer> NotificationReminders;

    private String FCMMessageID;

    /**
     * Mirrors NotificationID through set_id and setNotificationID.
     */
    private String _id;
    private String Attachments;

    public String getIsSeen() {
        return IsSeen;
    }

    public void setIsSeen(String isSeen) {
        IsSeen = isSeen;
    }

    public String getBroadcastLevel() {
        return BroadcastLevel;
    }

    public void setBroadcastLevel(String broadcastLevel) {
        BroadcastLevel = broadcastLevel;
    }

    public String getReceivedDate() {
        return ReceivedDate;
    }

    public void setReceivedDate(String receivedDate) {
        ReceivedDate = receivedDate;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        // A null argument leaves both identifiers untouched, so set_id(null) cannot clear an id
        // already set.
        if (_id!=null) {
            this.NotificationID = _id;
            this._id = _id;
        }
    }

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        // Same rule as set_id: setNotificationID("n1") makes both getNotificationID and get_id
        // return "n1", and a later null call keeps "n1".
        if (notificationID !=null){
            this._id = notificationID;
            this.NotificationID = notificationID;
        }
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

    /**
     * Named after the field sClass; a getter called getClass would clash with Object.getClass.
     */
    public SClass getsClass() {
        return sClass;
    }

    public void setsClass(SClass sClass) {
        this.sClass = sClass;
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

    public String getEventStartTime() {
        return EventStartTime;
    }

    public void setEventStartTime(String eventStartTime) {
        EventStartTime = eventStartTime;
    }

    public String getEventEndTime() {
        return EventEndTime;
    }

    public void setEventEndTime(String eventEndTime) {
        EventEndTime = eventEndTime;
    }

    public String getEventLocation() {
        return EventLocation;
    }

    public void setEventLocation(String eventLocation) {
        EventLocation = eventLocation;
    }

    public String getTopicName() {
        return TopicName;
    }

    public void setTopicName(String topicName) {
        TopicName = topicName;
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

    public ArrayList<Integer> getNotificationReminders() {
        return NotificationReminders;
    }

    public void setNotificationReminders(ArrayList<Integer> notificationReminders) {
        NotificationReminders = notificationReminders;
    }

    public String getFCMMessageID() {
        return FCMMessageID;
    }

    public void setFCMMessageID(String FCMMessageID) {
        this.FCMMessageID = FCMMessageID;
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

    public String getNotificationDate() {
        return NotificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        NotificationDate = notificationDate;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String houseName) {
        HouseName = houseName;
    }

    public String getAttachments() {
        return Attachments;
    }

    /**
     * Attachments is a single string; any list format inside it is left to the caller.
     */
    public void setAttachments(String attachments) {
        Attachments = attachments;
    }
}
