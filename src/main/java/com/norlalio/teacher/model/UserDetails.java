/*
 * Holds a user's identifiers together with their branch and school IDs and the branch name, as a
 * bean with mostly plain accessors.
 */
package com.norlalio.teacher.model;

public class UserDetails {

    /**
     * Fields are package-private, so other classes in this package can read them directly without
     * the getters.
     */
    String UserID;
    String UserName;
    String BranchID;
    String SchoolID;
    String BranchName;

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getUserID() {
        return UserID;
    }

    /**
     * setUserID and setUserName return this for chaining; the branch and school setters return
     * void, so a chain must end before them.
     */
    public UserDetails setUserID(String userID) {
        UserID = userID;
        return this;
    }

    public String getUserName() {
        return UserName;
    }

    public UserDetails setUserName(String userName) {
        UserName = userName;
        return this;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String schoolID) {
        SchoolID = schoolID;
    }


}
