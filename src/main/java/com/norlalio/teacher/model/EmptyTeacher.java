/*
 * One timetable period for a teacher on a weekday, with slot number, times and full name;
 * EmptyTeacherDto builds these from stored rows, and for a per-slot summary it fills teachersList
 * with every entry for that day and slot.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EmptyTeacher implements Serializable {

    private String TeacherID;
    private int SlotNo;
    private String TeacherFullName;
    private String DayOfWeek;
    private String PeriodFromTime;
    private String PeriodToTime;

    /**
     * Public and never assigned by this class, so it stays null unless a caller such as
     * EmptyTeacherDto.getListBySlot sets it.
     */
    public ArrayList<EmptyTeacher> teachersList;
	private StringBuffer data = new StringBuffer();

	public StringBuffer getData() {
		return data;
	}

	/**
	 * Appends instead of replacing: setData("a") then setData("b") leaves the buffer holding
	 * "a\nb\n", and getData hands out that same live buffer.
	 */
	public void setData(String data) {
		this.data.append(data+"\n");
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

    @Override
    public boolean equals(Object obj) {
	    // Equality uses only full name and weekday, so the same teacher in slots 2 and 5 of one
	    // day counts as equal, e.g. for List.contains or remove.
	    return TeacherFullName.equals(((EmptyTeacher)obj).TeacherFullName) && DayOfWeek.equals(((EmptyTeacher)obj).DayOfWeek);
    }

    @Override
    public String toString() {
        // For example slot 3 from "09:00" to "09:45" prints "Period No. : 3. 09:00 - 09:45"; the
        // teacher's name is not included.
        return "Period No. : "+getSlotNo()+". "+getPeriodFromTime() +" - "+getPeriodToTime();
    }
}
