/*
 * Holds contact details for a student's parents as plain strings: the mother's name, and a mobile
 * number and email ID for each parent. It is Serializable, so it can be written out along with a
 * StudentDetails, whose Parents field holds one.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class Parents implements Serializable{

	private String MothersName;

	public String getMothersName() {
		return MothersName;
	}
	public void setMothersName(String mothersName) {
		MothersName = mothersName;
	}
	/**
	 * Setters store the string as given, null or empty included. No number or address format is
	 * checked.
	 */
	private String FatherMobile;
	private String MotherMobile;
	private String FatherEmailId;
	private String MotherEmailId;



	public String getFatherMobile() {
		return FatherMobile;
	}
	
	public void setFatherMobile(String mobile_Number) {
		FatherMobile = mobile_Number;
	}
	
	
	public String getMotherMobile() {
		return MotherMobile;
	}
	
	public void setMotherMobile(String mobile_Number) {
		MotherMobile = mobile_Number;
	}
	
	public String getFatherEmailId() {
		return FatherEmailId;
	}

	public void setFatherEmailId(String emailid) {
		FatherEmailId = emailid;
	}
	
	public String getMotherEmailId() {
		return MotherEmailId;
	}

	public void setMotherEmailId(String emailid) {
		MotherEmailId = emailid;
	}
	



	/**
	 * Wraps each value in single quotes, so a null field shows as the text null, e.g.
	 * MothersName='null'.
	 */
	@Override
	public String toString() {
		return "Parents{" +
				"MothersName='" + MothersName + '\'' +
				", FatherMobile='" + FatherMobile + '\'' +
				", MotherMobile='" + MotherMobile + '\'' +
				", FatherEmailId='" + FatherEmailId + '\'' +
				", MotherEmailId='" + MotherEmailId + '\'' +
				'}';
	}
}
