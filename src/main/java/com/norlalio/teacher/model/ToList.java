/*
 * Serializable pair of a role and a text value, built either empty or with both values at once.
 */
package com.norlalio.teacher.model;

import java.io.Serializable;

public class ToList implements Serializable {

    private String Role;
    private String Text;

    /**
     * Leaves both fields null until the setters are called.
     */
    public ToList() {
    }

    public ToList(String role, String text) {
        Role = role;
        Text = text;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String Role) {
        this.Role = Role;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

}
