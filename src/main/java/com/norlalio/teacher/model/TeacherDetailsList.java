/*
 * Holds one teacher's account record despite the List in its name. It has record, school and
 * branch IDs, user name and password, names, address, two emails, two phone and two mobile
 * numbers, a photo, a __v value and an array of Roles. Every field except Roles is a string set
 * independently. No equality or ordering is defined, so instances compare by identity.
 */
package com.norlalio.teacher.model;

public class TeacherDetailsList {

	private String AlternateEmailID;
	/**
	 * PhoneNo1 and PhoneNo2 are separate from MobileNo1 and MobileNo2; nothing copies values
	 * between them.
	 */
	private String PhoneNo1;
	/**
	 * Stored as plain text like the other fields; toString leaves it out.
	 */
	private String Password;
	private String PhoneNo2;
	private String Area;
	/**
	 * __v is held as text and passed through unchanged.
	 */
	public String get__v() {
		return __v;
	}

	public void set__v(String __v) {
		this.__v = __v;
	}

	private String __v;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	private String UserName;

	public String getBranchID() {
		return BranchID;
	}

	public void setBranchID(String BranchID) {
		this.BranchID = BranchID;
	}

	private String BranchID;
	/**
	 * An array, so getRoles and setRoles hand over the same array object, and changing an element
	 * through either changes this record. It stays null until setRoles is called.
	 */
	private Roles[] Roles;
	private String PrimaryEmailID;
	private String LastName;
	private String Country;
	private String SchoolID;
	private String City;
	private String MiddleName;
	private String PostalCode;
	private String _id;
	private String State;
	private String Address2;
	private String Address1;
	private String FirstName;
	private String MobileNo1;
	private String MobileNo2;
	/**
	 * Photo has accessors but is not printed by toString.
	 */
	private String Photo;

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getAlternateEmailID ()
	{
		return AlternateEmailID;
	}

	public void setAlternateEmailID (String AlternateEmailID)
	{
		this.AlternateEmailID = AlternateEmailID;
	}

	public String getPhoneNo1 ()
	{
		return PhoneNo1;
	}

	public void setPhoneNo1 (String PhoneNo1)
	{
		this.PhoneNo1 = PhoneNo1;
	}

	public String getPassword ()
	{
		return Password;
	}

	public void setPassword (String Password)
	{
		this.Password = Password;
	}

	public String getPhoneNo2 ()
	{
		return PhoneNo2;
	}

	public void setPhoneNo2 (String PhoneNo2)
	{
		this.PhoneNo2 = PhoneNo2;
	}

	public String getArea ()
	{
		return Area;
	}

	public void setArea (String Area)
	{
		this.Area = Area;
	}

	
	
	public String getPrimaryEmailID ()
	{
		return PrimaryEmailID;
	}

	public void setPrimaryEmailID (String PrimaryEmailID)
	{
		this.PrimaryEmailID = PrimaryEmailID;
	}

	public String getLastName ()
	{
		return LastName;
	}

	public void setLastName (String LastName)
	{
		this.LastName = LastName;
	}

	public String getCountry ()
	{
		return Country;
	}

	public void setCountry (String Country)
	{
		this.Country = Country;
	}

	public String getSchoolID ()
	{
		return SchoolID;
	}

	public void setSchoolID (String SchoolID)
	{
		this.SchoolID = SchoolID;
	}

	public String getCity ()
	{
		return City;
	}

	public void setCity (String City)
	{
		this.City = City;
	}

	public String getMiddleName ()
	{
		return MiddleName;
	}

	public void setMiddleName (String MiddleName)
	{
		this.MiddleName = MiddleName;
	}

	public String getPostalCode ()
	{
		return PostalCode;
	}

	public void setPostalCode (String PostalCode)
	{
		this.PostalCode = PostalCode;
	}

	/**
	 * _id is separate from SchoolID and BranchID; nothing here relates them.
	 */
	public String get_id ()
	{
		return _id;
	}

	public void set_id (String _id)
	{
		this._id = _id;
	}

	public String getState ()
	{
		return State;
	}

	public void setState (String State)
	{
		this.State = State;
	}

	public String getAddress2 ()
	{
		return Address2;
	}

	public void setAddress2 (String Address2)
	{
		this.Address2 = Address2;
	}

	public String getAddress1 ()
	{
		return Address1;
	}

	public void setAddress1 (String Address1)
	{
		this.Address1 = Address1;
	}

	public String getFirstName ()
	{
		return FirstName;
	}

	public void setFirstName (String FirstName)
	{
		this.FirstName = FirstName;
	}

	public String getMobileNo1 ()
	{
		return MobileNo1;
	}

	public void setMobileNo1 (String MobileNo1)
	{
		this.MobileNo1 = MobileNo1;
	}

	public String getMobileNo2 ()
	{
		return MobileNo2;
	}

	public void setMobileNo2 (String MobileNo2)
	{
		this.MobileNo2 = MobileNo2;
	}

	public Roles[] getRoles ()
	{
		return Roles;
	}

	public void setRoles (Roles[] Roles)
	{
		this.Roles = Roles;
	}

	/**
	 * Prints every field except Password and Photo. Roles goes through the array's default
	 * toString, giving a type tag and hash rather than each RoleName and RoleId; a null array
	 * prints as null.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [AlternateEmailID = "+AlternateEmailID+", PhoneNo1 = "+PhoneNo1+", PhoneNo2 = "+PhoneNo2+", Area = "+Area+", __v = "+__v+", UserName = "+UserName+", BranchID = "+BranchID+", PrimaryEmailID = "+PrimaryEmailID+", LastName = "+LastName+", Country = "+Country+", SchoolID = "+SchoolID+", City = "+City+", MiddleName = "+MiddleName+", PostalCode = "+PostalCode+", _id = "+_id+", State = "+State+", Address2 = "+Address2+", Address1 = "+Address1+", FirstName = "+FirstName+", MobileNo1 = "+MobileNo1+", MobileNo2 = "+MobileNo2+", Roles = "+Roles+"]";
	}
}
