/*
 * Keeps one conversation row for Sugar ORM, keyed by conversationId and teacherId, with the
 * conversation content held as the opaque data string. Flags for sync, read, reply and calendar
 * state, plus seenDate and entryDate, sit beside that payload and are saved with it through the
 * inherited SugarRecord methods. Accessors only read or write their field, and toString exposes
 * every declared field for logging.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

public class ConversationDB extends SugarRecord {
    /**
     * Defaults to construction time, but the full constructor overwrites it with its argument, so
     * a null argument leaves it null.
     */
    private Date entryDate = new Date();
    private String conversationId;
    private String teacherId;
    private String data;
    /**
     * Wrapper Booleans stay null until set, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean isReplied;
    private Boolean calendarEventAdded;
    private String seenDate;

    /**
     * Empty so Sugar ORM can build instances when reading rows; all fields but entryDate start
     * null.
     */
    public ConversationDB() {

    }

    public ConversationDB(String conversationId, String teacherId, String data, Boolean needSync, Boolean isRead, Boolean isReplied, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.conversationId = conversationId;
        this.teacherId = teacherId;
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

    /**
     * Lists every declared field but not the inherited id, and prints data in full, so large
     * payloads make long log lines. A null string shows as 'null' in quotes, which cannot be told
     * apart from the literal text null.
     */
    @Override
    public String toString() {
        return "ConversationDB{" +
                "conversationId='" + conversationId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", data='" + data + '\'' +
                ", needSync=" + needSync +
                ", isRead=" + isRead +
                ", isReplied=" + isReplied +
                ", calendarEventAdded=" + calendarEventAdded +
                ", seenDate='" + seenDate + '\'' +
                ", entryDate=" + entryDate +
                '}';
    }
}
