/*
 * Request body holding the Contact and UserName strings for a password reset; the class only
 * stores them and prints both in toString.
 */
package com.norlalio.teacher.model;

public class ForgotPasswordReq {

    private String Contact;
    private String UserName;

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        // Both values appear as given, e.g. ForgotPasswordReq{Contact='a', UserName='b'}.
        return "ForgotPasswordReq{" +
                "Contact='" + Contact + '\'' +
                ", UserName='" + UserName + '\'' +
                '}';
    }
}
