package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * Stored school calendar of a branch: the JSON of the months and their events, and when it was
 * stored.
 */
public class SCalendarDB extends SugarRecord {

    private String branchId;
    private String data;
    private Date entryDate;

    public SCalendarDB() {
    }

    public SCalendarDB(String branchId, String data, Date entryDate) {
        this.branchId = branchId;
        this.data = data;
        this.entryDate = entryDate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
