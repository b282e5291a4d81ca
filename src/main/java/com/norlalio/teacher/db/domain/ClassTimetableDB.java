/*
 * Stores one timetable-related row for Sugar ORM, keyed by conversationId and studentId, with the
 * content kept as the opaque data string. The Boolean flags and seenDate record local read, reply,
 * sync and calendar state beside that payload. Saving and loading go through the inherited
 * SugarRecord methods, and every accessor only reads or writes its field without validation.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

public class ClassTimetableDB extends SugarRecord {
    /**
     * Defaults to construction time, but the full constructor replaces it with its argument, so a
     * null passed there is stored as null.
     */
    private Date entryDate = new Date();
    private String conversationId;
    private String studentId;
    private String data;
    /**
     * Wrapper Booleans start null after the no-argument constructor, and unboxing a null one
     * throws NullPointerException.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    private String seenDate;

    /**
     * Kept empty so Sugar ORM can create instances when reading rows; every field except entryDate
     * then starts null.
     */
    public ClassTimetableDB() {

    }

    public ClassTimetableDB(String conversationId, String studentId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.conversationId = conversationId;
        this.studentId = studentId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.isReplied = isReplied;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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
