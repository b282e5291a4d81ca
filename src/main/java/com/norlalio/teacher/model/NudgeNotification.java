/*
 * Serializable notification record combining notification text, seen and new flags, a conversation
 * template and text, event dates, reminders and a user response with its time. Every field except
 * NotificationReminders is a string, and the accessors store and return values as given, with no
 * checks or conversion.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;
import java.util.List;

public class NudgeNotification implements Serializable {
	/**
	 * A flag kept as text, like IsSeen and IsNew, so callers compare string values.
	 */
	private String CalendarEventAdded;

	/**
	 * Unlike Notification, this class keeps a single identifier, and its setter accepts null, so
	 * setNotificationID(null) clears it.
	 */
	private String NotificationID;

	private String NotificationTitle;

	private String NotificationText;

	private String NotificationCategory;

	private String NotificationType;

	private String CreatedBy;

	private String CreatedOn;

	private String BroadcastLevel;

	private String IsSeen;

	/**
	 * Separate from IsSeen; setting one does not update the other.
	 */
	private String SeenDate;

	private String IsNew;

	private String ConversationTemplateName;

	private String ConversationText;

	private String EventFromDate;

	private String EventToDate;

	/**
	 * Wildcard list whose element type is not fixed here, so readers must cast each item; Java
	 * serialization of this object succeeds only if the list held and its items are themselves
	 * serializable.
	 */
	private List<?> NotificationReminders;

	/**
	 * UserResponse and UserResponseTime are set independently; nothing here ties one to the other.
	 */
	private String UserResponse;

	private String UserResponseTime;

	private String FCMMessageID;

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
	 * Returns the stored list itself, not a copy, so changes made through it alter this
	 * notification.
	 */
	public List<?> getNotificationReminders() {
		return NotificationReminders;
	}

	/**
	 * Stores the caller's list reference, so a later change to that list is seen here too.
	 */
	public void setNotificationReminders(List<?> notificationReminders) {
		NotificationReminders = notificationReminders;
	}
}
