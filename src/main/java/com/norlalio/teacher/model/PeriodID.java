/*
 * Carries one timetable period: the standard, section and subject, and the time both as one
 * PeriodTime string and as separate from and to strings. Each time field is set on its own, so
 * nothing keeps PeriodTime in step with PeriodFromTime and PeriodToTime.
 */
package com.norlalio.teacher.model;

public class PeriodID {

	private String PeriodTime;
	private String Section;
	private String Standard;

	public String getPeriodTime() {
		return PeriodTime;
	}

	public void setPeriodTime(String PeriodTime) {
		this.PeriodTime = PeriodTime;
	}
	
	public String getStandard() {
		return Standard;
	}

	/**
	 * Stores the value unchanged in Standard, whatever the parameter is called.
	 */
	public void setStandard(String Standard_no) {
		this.Standard = Standard_no;
	}
	
	public String getSection() {
		return Section;
	}

	public void setSection(String Section) {
		this.Section = Section;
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

	private String PeriodFromTime;
	private String PeriodToTime;


	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	private String Subject;

}
