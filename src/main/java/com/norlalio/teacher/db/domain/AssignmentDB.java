/*
 * Holds one locally stored assignment row for Sugar ORM, which maps each field to a column by name
 * and saves or loads it through the inherited SugarRecord methods. The assignment content travels
 * as the opaque data string, while the Boolean flags and seenDate record local state beside it.
 * Every accessor is a plain read or write with no checks, so whatever the caller sets is what gets
 * persisted.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

public class AssignmentDB extends SugarRecord {
    /**
     * Starts as the moment the object is built, but the full constructor overwrites it, so passing
     * null there stores null rather than the current time.
     */
    private Date entryDate = new Date();
    private String assignmentId;
    private String teacherId;
    private String data;
    /**
     * Wrapper Booleans stay null until set, and unboxing a null one in a condition throws
     * NullPointerException, so readers must check for null first.
     */
    private Boolean needSync;
    private Boolean isRead;
    private Boolean calendarEventAdded;
    private String seenDate;

    public AssignmentDB() {

    }

    public AssignmentDB(String assignmentId, String teacherId, String data, Boolean needSync, Boolean isRead, Boolean calendarEventAdded, String seenDate, Date entryDate) {
        this.assignmentId = assignmentId;
        this.teacherId = teacherId;
        this.data = data;
        this.needSync = needSync;
        this.isRead = isRead;
        this.calendarEventAdded = calendarEventAdded;
        this.seenDate = seenDate;
        this.entryDate = entryDate;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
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
