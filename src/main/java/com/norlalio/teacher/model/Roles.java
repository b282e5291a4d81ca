/*
 * Pairs a role name with its role ID, both strings; TeacherDetailsList holds an array of these.
 */
package com.norlalio.teacher.model;

public class Roles {

	
	private String RoleName;
	
	private String RoleId;
	
	public String getRoleName ()
	{
		return RoleName;
	}
	
	public void setRoleName (String RoleName)
	{
		this.RoleName = RoleName;
	}
	
	public String getRoleId ()
	{
		return RoleId;
	}
	
	public void setRoleId (String RoleId)
	{
		this.RoleId = RoleId;
	}
	
	/**
	 * Labels the output ClassPojo rather than Roles.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [RoleName = "+RoleName+", RoleId = "+RoleId+"]";
	}
}
