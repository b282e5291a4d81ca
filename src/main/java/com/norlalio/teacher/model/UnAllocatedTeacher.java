/*
 * Describes one teacher slot on a given day and period, read or written by Gson. Its
 * @SerializedName annotations map capitalised JSON keys such as TeacherID and SlotNo onto the
 * camel-case fields. Day and times are kept as strings exactly as received, with no parsing or
 * checking.
 */
package com.norlalio.teacher.model;

import com.google.gson.annotations.SerializedName;

public class UnAllocatedTeacher {

    @SerializedName("TeacherID")
    private String teacherId;

    @SerializedName("TeacherFullName")
    private String teacherFullName;

    @SerializedName("DayOfWeek")
    private String dayOfWeek;

    /**
     * A primitive int, so it can never be null and defaults to 0 whenever no value has been
     * assigned.
     */
    @SerializedName("SlotNo")
    private int slotNo;

    @SerializedName("PeriodFromTime")
    private String periodFromTime;

    @SerializedName("PeriodToTime")
    private String periodToTime;

    /**
     * Takes all six values in field order; there is no no-argument constructor, so every instance
     * built in code starts fully populated.
     */
    public UnAllocatedTeacher(String teacherId, String teacherFullName, String dayOfWeek, int slotNo, String periodFromTime, String periodToTime) {
        this.teacherId = teacherId;
        this.teacherFullName = teacherFullName;
        this.dayOfWeek = dayOfWeek;
        this.slotNo = slotNo;
        this.periodFromTime = periodFromTime;
        this.periodToTime = periodToTime;
    }

    public String getTeacherId() { return teacherId; }
    public void setTeacherId(String teacherId) { this.teacherId = teacherId; }

    public String getTeacherFullName() { return teacherFullName; }
    public void setTeacherFullName(String teacherFullName) { this.teacherFullName = teacherFullName; }

    public String getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(String dayOfWeek) { this.dayOfWeek = dayOfWeek; }

    public int getSlotNo() { return slotNo; }
    public void setSlotNo(int slotNo) { this.slotNo = slotNo; }

    public String getPeriodFromTime() { return periodFromTime; }
    public void setPeriodFromTime(String periodFromTime) { this.periodFromTime = periodFromTime; }

    public String getPeriodToTime() { return periodToTime; }
    public void setPeriodToTime(String periodToTime) { this.periodToTime = periodToTime; }
}
