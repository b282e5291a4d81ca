/*
 * Describes one timetable slot for a subject: record ID, subject name and subject value, and the
 * day as both a DayOfWeek string and a DayNumber string. It also holds the slot number and the
 * assigned teacher ID. Every field is an independent string, and the class is Serializable so a
 * slot can be passed whole.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class Subject implements Serializable {

	private String _id;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	private String SubjectName;
	private String Subject;
	/**
	 * DayOfWeek and DayNumber are stored separately; setting one leaves the other unchanged.
	 */
	private String DayOfWeek;
	private String SubjectTeacherID;
	private String SlotNo;
	private String DayNumber;

	public String getSubjectName() {
		return SubjectName;
	}

	public void setSubjectName(String SubjectName) {
		this.SubjectName = SubjectName;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String Subject) {
		this.Subject = Subject;
	}

	public String getDayOfWeek() {
		return DayOfWeek;
	}

	public void setDayOfWeek(String DayOfWeek) {
		this.DayOfWeek = DayOfWeek;
	}

	public String getSubjectTeacherID() {
		return SubjectTeacherID;
	}

	public void setSubjectTeacherID(String TeacherID) {
		this.SubjectTeacherID = TeacherID;
	}

	public String getSlotNo() {
		return SlotNo;
	}

	public void setSlotNo(String SlotNo) {
		this.SlotNo = SlotNo;
	}

	public String getDayNumber() {
		return DayNumber;
	}

	public void setDayNumber(String DayNumber) {
		this.DayNumber = DayNumber;
	}

}
