/*
 * Splits a notification reply into three separate lists: notifications received, those the teacher
 * sent, and nudges, which use their own NudgeNotification type.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Notification;
import com.norlalio.teacher.model.NudgeNotification;

import java.util.ArrayList;

/**
 * Reply listing notifications: received, sent by the teacher, and nudges.
 */
public class NotificationResponse {

    private ArrayList<Notification> notificationsList;
    /**
     * Sent notifications share the Notification type with received ones, so only the list they
     * arrive in tells them apart.
     */
    private ArrayList<Notification> teachersSentNotificationsList;
    private ArrayList<NudgeNotification> nudgeNotificationList;

    public ArrayList<Notification> getNotificationsList() {
        return notificationsList;
    }

    public ArrayList<Notification> getTeachersSentNotificationsList() {
        return teachersSentNotificationsList;
    }

    public ArrayList<NudgeNotification> getNudgeNotificationList() {
        return nudgeNotificationList;
    }
}
