package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

import java.util.Date;

/**
 * Stored class timetable of a teacher: the JSON of the days and their periods, and when it was
 * stored.
 */
public class TimetableDB extends SugarRecord {

    private String teacherId;
    private String data;
    private Date entryDate;

    public TimetableDB() {
    }

    public TimetableDB(String teacherId, String data, Date entryDate) {
        this.teacherId = teacherId;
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
