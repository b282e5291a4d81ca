/*
 * Stores one teacher time-slot row for Sugar ORM: who the teacher is, the day, the slot number and
 * the period's from and to times as text. Only a no-argument constructor exists, so records are
 * filled through setters and persisted by the inherited SugarRecord methods.
 */
package com.norlalio.teacher.db.domain;

import com.orm.SugarRecord;

public class EmptyTeacherDB extends SugarRecord {
    private String TeacherID;
    private String TeacherFullName;
    private String DayOfWeek;
    /**
     * Primitive int, so it reads 0 when never set, while the string fields read null; Sugar ORM
     * maps fields to columns by name, so renaming any field changes the column it uses.
     */
    private int SlotNo;
    private String PeriodFromTime;
    private String PeriodToTime;

    public EmptyTeacherDB() {
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public String getTeacherFullName() {
        return TeacherFullName;
    }

    public void setTeacherFullName(String teacherFullName) {
        TeacherFullName = teacherFullName;
    }

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        DayOfWeek = dayOfWeek;
    }

    public int getSlotNo() {
        return SlotNo;
    }

    public void setSlotNo(int slotNo) {
        SlotNo = slotNo;
    }

    public String getPeriodFromTime() {
        return PeriodFromTime;
    }

    public void setPeriodFromTime(String periodFromTime) {
        PeriodFromTime = periodFromTime;
    }

    public String getPeriodToTime() {
        return PeriodToTime;
    }

    public void setPeriodToTime(String periodToTime) {
        PeriodToTime = periodToTime;
    }
}
