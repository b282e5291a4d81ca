/*
 * Describes one school calendar entry: the record and branch IDs, the event date with its year,
 * month and day of week, a working-day flag and the event name. Every value is a string, so
 * callers compare text rather than test a boolean or do date arithmetic.
 */
package com.norlalio.teacher.model;

public class SchoolCalendar {

	private String SchoolCalenderID;
	private String BranchID;
	private String EventDate;
	private String Year;
	private String Month;
	/**
	 * A text flag whose accepted values are not checked here.
	 */
	private String IsWorkingDay;
	private String EventName;

	public String getSchoolCalenderID() {
		return SchoolCalenderID;
	}

	public void setSchoolCalenderID(String SchoolCalenderID) {
		this.SchoolCalenderID = SchoolCalenderID;
	}

	public String getBranchID() {
		return BranchID;
	}

	public void setBranchID(String BranchID) {
		this.BranchID = BranchID;
	}
	
	public String getEventDate() {
		return EventDate;
	}

	public void setEventDate(String EventDate) {
		this.EventDate = EventDate;
	}
	
	public String getYear() {
		return Year;
	}

	public void setYear(String Year) {
		this.Year = Year;
	}
		
	public String getMonth() {
		return Month;
	}

	public void setMonth(String Month) {
		this.Month = Month;
	}
	
	public String getDayOfWeek() {
		return DayOfWeek;
	}

	public void setDayOfWeek(String DayOfWeek) {
		this.DayOfWeek = DayOfWeek;
	}
	
	public String getIsWorkingDay() {
		return IsWorkingDay;
	}

	public void setIsWorkingDay(String IsWorkingDay) {
		this.IsWorkingDay = IsWorkingDay;
	}
	public String getEventName() {
		return EventName;
	}

	public void setEventName(String EventName) {
		this.EventName = EventName;
	}
	
	/**
	 * Read and written by getDayOfWeek and setDayOfWeek above. Nothing derives it from EventDate.
	 */
	private String DayOfWeek;

}
