/*
 * Keeps one notification row for Sugar ORM, keyed by notificationId and teacherId, with the
 * notification content held as the opaque data string. Flags for sync, read, reply and calendar
 * state, plus seenDate and entryDate, are stored beside that payload. Saving and loading go
 * through the inherited SugarRecord methods, and every accessor only reads or writes its field.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

public class NotificationDB extends SugarRecord {
    /**
     * Defaults to construction time, but the full constructor replaces it with its argument, so a
     * null passed there is stored as null.
     */
    private Date entryDate = new Date();
    private String notificationId;
    private String teacherId;
    private String data;
    /**
     * Wrapper Booleans stay null until set, and unboxing a null one throws NullPointerException,
     * so callers should test for null before branching on them.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    private String seenDate;

    /**
     * Kept empty so Sugar ORM can create instances when loading rows; all fields but entryDate
     * start null.
     */
    public NotificationDB() {

    }

    public NotificationDB(String notificationId, String teacherId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.notificationId = notificationId;
        this.teacherId = teacherId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.isReplied = isReplied;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(Boolean needSync) {
        this.needSync = needSync;
    }

    public Boolean getRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public Boolean getReplied() {
        return isReplied;
    }

    public void setReplied(Boolean replied) {
        isReplied = replied;
    }

    public Boolean getCalendarEventAdded() {
        return calendarEventAdded;
    }

    public void setCalendarEventAdded(Boolean calendarEventAdded) {
        this.calendarEventAdded = calendarEventAdded;
    }

    public String getSeenDate() {
        return seenDate;
    }

    public void setSeenDate(String seenDate) {
        this.seenDate = seenDate;
    }

    public Date getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(Date entryDate) {
        this.entryDate = entryDate;
    }
}
