/*
 * Describes a school class: two identifiers, the name, standard and section, the class teacher's
 * name and a teacher role. It is Serializable, which lets Student and StudentDetails, both of
 * which hold one, be serialized with it in place.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class SClass implements Serializable{
	/**
	 * _id and ClassID are kept separately, and nothing here links one to the other.
	 */
	private String _id;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	private String ClassID;
	private String ClassName;
	private String Standard;
	private String Section;
	private String ClassTeacherName;
	private String TeacherRole;

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String ClassID) {
		this.ClassID = ClassID;
	}
	
	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String ClassName) {
		this.ClassName = ClassName;
	}
	
	public String getStandard() {
		return Standard;
	}

	public void setStandard(String Standard) {
		this.Standard = Standard;
	}
	
	public String getSection() {
		return Section;
	}

	public void setSection(String Section) {
		this.Section = Section;
	}
	
	public String getClassTeacherName() {
		return ClassTeacherName;
	}

	public void setClassTeacherName(String ClassTeacherName) {
		this.ClassTeacherName = ClassTeacherName;
	}
	
	public String getTeacherRole() {
		return TeacherRole;
	}

	/**
	 * Writes TeacherRole although the parameter is named Role.
	 */
	public void setTeacherRole(String Role) {
		this.TeacherRole = Role;
	}
	
	
}
