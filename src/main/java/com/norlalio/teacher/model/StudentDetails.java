/*
 * Holds a student's full profile: identity and branch, names, address, contact details, guardian,
 * photo, registered mobile, emergency details and school house. It also holds a topic list, nested
 * Parents, BusDetails and SClass objects, and personal fields such as gender, date of birth and
 * blood group. The one constructor requires a gender and sets nothing else, so every other field
 * starts null until its setter runs. Being Serializable, it writes its nested objects too; Parents
 * and SClass implement Serializable.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentDetails implements Serializable{


	private String _id;
	private String BranchID;
	private String StudentFirstName;
	private String StudentMiddleName;
	private String StudentLastName;
	private String Address1;
	private String Address2;
	private String Area;
	private String City;
	private String State;
	private String Country;
	private String PostalCode;
	private String PhoneNo;
	private String StudentEmailID;
	private String Guardian;
	private String Photo;
	private String RegisteredMobile;
	private String EmergencyDetails;
	private String SchoolUserId;
	private String SchoolHouse;
	private String AddedStudents;
	/**
	 * A raw ArrayList, so element types are unchecked and readers must cast each element.
	 */
	private ArrayList FCMTopics;
	/**
	 * The field shares its name with the Parents type. In an expression the name resolves to the
	 * field, so setParents assigns it without this.
	 */
	private Parents Parents;
	private BusDetails BusDetails;
	/**
	 * Accessed through getStudentClass and setStudentClass, because a getClass() method would
	 * collide with the final Object.getClass().
	 */
	private SClass Class;
	private String Gender;
	private String SaralNo;
	private String DateOfBirth;
	private String BloodGroup;
	/**
	 * The only constructor: a gender must be given to create an instance, and all other fields
	 * stay null.
	 */
	public StudentDetails(String gender) {
		Gender = gender;
	}

	public String getGRNo() {
		return GRNo;
	}

	public void setGRNo(String GRNo) {
		this.GRNo = GRNo;
	}

	private String GRNo;

	public String getRTE() {
		return RTE;
	}

	public void setRTE(String RTE) {
		this.RTE = RTE;
	}

	private String RTE;

	public String getReligion() {
		return Religion;
	}

	public void setReligion(String Religion) {
		this.Religion = Religion;
	}

	private String Religion;

	public String getCategory() {
		return Category;
	}

	public void setCategory(String Category) {
		this.Category = Category;
	}

	private String Category;

	/**
	 * Read and written through getUserName and setUserName; toString leaves it out.
	 */
	private String UserName;

	public String getDateOfBirth() {
		return DateOfBirth;
	}

	/**
	 * The date is kept as text in whatever form it is set; nothing here parses or checks it.
	 */
	public void setDateOfBirth(String dateOfBirth) {
		DateOfBirth = dateOfBirth;
	}

	public String getSaralNo() {
		return SaralNo;
	}

	public void setSaralNo(String saralNo) {
		SaralNo = saralNo;
	}

	public String getGender() {
		return Gender;
	}

	/**
	 * Overwrites the gender passed to the constructor.
	 */
	public void setGender(String Gender) {
		this.Gender = Gender;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getBranchID() {
		return BranchID;
	}

	public void setBranchID(String BranchID) {
		this.BranchID = BranchID;
	}

	public String getStudentFirstName() {
		return StudentFirstName;
	}

	public void setStudentFirstName(String StudentFirstName) {
		this.StudentFirstName = StudentFirstName;
	}

	public String getStudentMiddleName() {
		return StudentMiddleName;
	}

	public void setStudentMiddleName(String StudentMiddleName) {
		this.StudentMiddleName = StudentMiddleName;
	}

	public String getStudentLastName() {
		return StudentLastName;
	}

	public void setStudentLastName(String StudentLastName) {
		this.StudentLastName = StudentLastName;
	}

	public String getAddress1() {
		return Address1;
	}

	public void setAddress1(String Address1) {
		this.Address1 = Address1;
	}

	public String getAddress2() {
		return Address2;
	}

	public void setAddress2(String Address2) {
		this.Address2 = Address2;
	}

	public String getArea() {
		return Area;
	}

	public void setArea(String Area) {
		this.Area = Area;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getState() {
		return State;
	}

	public void setState(String State) {
		this.State = State;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String Country) {
		this.Country = Country;
	}

	public String getPostalCode() {
		return PostalCode;
	}

	public void setPostalCode(String PostalCode) {
		this.PostalCode = PostalCode;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String PhoneNo) {
		this.PhoneNo = PhoneNo;
	}

	public String getStudentEmailID() {
		return StudentEmailID;
	}

	public void setStudentEmailID(String StudentEmailID) {
		this.StudentEmailID = StudentEmailID;
	}

	public String getGuardian() {
		return Guardian;
	}

	public void setGuardian(String Guardian) {
		this.Guardian = Guardian;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String Photo) {
		this.Photo = Photo;
	}

	public String getRegisteredMobile() {
		return RegisteredMobile;
	}

	public void setRegisteredMobile(String RegisteredMobile) {
		this.RegisteredMobile = RegisteredMobile;
	}

	public String getEmergencyDetails() {
		return EmergencyDetails;
	}

	public void setEmergencyDetails(String EmergencyDetails) {
		this.EmergencyDetails = EmergencyDetails;
	}

	public String getSchoolUserId() {
		return SchoolUserId;
	}

	public void setSchoolUserId(String SchoolUserId) {
		this.SchoolUserId = SchoolUserId;
	}

	public String getSchoolHouse() {
		return SchoolHouse;
	}

	public void setSchoolHouse(String SchoolHouse) {
		this.SchoolHouse = SchoolHouse;
	}

	public String getAddedStudents() {
		return AddedStudents;
	}

	public void setAddedStudents(String AddedStudents) {
		this.AddedStudents = AddedStudents;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller adding or removing topics changes
	 * this object.
	 */
	public ArrayList getFCMTopics() {
		return FCMTopics;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show up here.
	 */
	public void setFCMTopics(ArrayList FCMTopics) {
		this.FCMTopics = FCMTopics;
	}

	/**
	 * Returns the nested Parents object itself, so edits to it change this profile.
	 */
	public Parents getParents() {
		return Parents;
	}

	public void setParents(Parents parents) {
		Parents = parents;
	}

	public BusDetails getBusDetails() {
		return BusDetails;
	}

	public void setBusDetails(BusDetails busDetails) {
		BusDetails = busDetails;
	}

	public SClass getStudentClass() {
		return Class;
	}

	/**
	 * Replaces the SClass reference. The object passed in is shared, not copied.
	 */
	public void setStudentClass(SClass aClass) {
		Class = aClass;
	}

	public String getBloodGroup() {
		return BloodGroup;
	}

	/**
	 * Blood group is stored but not printed by toString.
	 */
	public void setBloodGroup(String bloodGroup) {
		BloodGroup = bloodGroup;
	}

	/**
	 * Omits GRNo, RTE, Religion, Category, UserName and BloodGroup. Parents prints through its own
	 * toString, but SClass defines none and shows the default class name and hash; a null nested
	 * object prints as null. From Gender onward the values are not quoted, unlike the fields
	 * before them.
	 */
	@Override
	public String toString() {
		return "StudentDetails{" +
				"_id='" + _id + '\'' +
				", BranchID='" + BranchID + '\'' +
				", StudentFirstName='" + StudentFirstName + '\'' +
				", StudentMiddleName='" + StudentMiddleName + '\'' +
				", StudentLastName='" + StudentLastName + '\'' +
				", Address1='" + Address1 + '\'' +
				", Address2='" + Address2 + '\'' +
				", Area='" + Area + '\'' +
				", City='" + City + '\'' +
				", State='" + State + '\'' +
				", Country='" + Country + '\'' +
				", PostalCode='" + PostalCode + '\'' +
				", PhoneNo='" + PhoneNo + '\'' +
				", StudentEmailID='" + StudentEmailID + '\'' +
				", Guardian='" + Guardian + '\'' +
				", Photo='" + Photo + '\'' +
				", RegisteredMobile='" + RegisteredMobile + '\'' +
				", EmergencyDetails='" + EmergencyDetails + '\'' +
				", SchoolUserId='" + SchoolUserId + '\'' +
				", SchoolHouse='" + SchoolHouse + '\'' +
				", AddedStudents='" + AddedStudents + '\'' +
				", FCMTopics=" + FCMTopics +
				", Parents=" + Parents +
				", BusDetails=" + BusDetails +
				", Class=" + Class +
				", Gender=" + Gender +
				", SaralNo=" + SaralNo +
				", DateOfBirth=" + DateOfBirth +
				'}';
	}
}
