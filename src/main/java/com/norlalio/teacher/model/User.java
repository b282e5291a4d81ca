/*
 * Carries a user name, password, push token ID and role as a plain bean, with no validation; the
 * password is stored as a String in whatever form it is given.
 */
package com.norlalio.teacher.model;

public class User {
    private String UserName;
    private String Password;
    private String FcmTokenID;
    private String Role;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getFcmTokenID() {
        return FcmTokenID;
    }

    public void setFcmTokenID(String fcmTokenID) {
        FcmTokenID = fcmTokenID;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }
}
