/*
 * Holds a teacher's ID, name and role, and orders teachers by name, ignoring case.
 */
package com.norlalio.teacher.model;

import java.util.Comparator;

public class Teacher implements Comparable<Teacher> {

    private String TeacherID;
    private String TeacherName;
    private String Role;

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    /**
     * Upper-cases both names with the default locale, so 'rao' and 'Rao' compare as 0. A null
     * TeacherName on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Teacher teacher) {
        return getTeacherName().toUpperCase().compareTo(teacher.getTeacherName().toUpperCase());
    }

    /**
     * Wraps compareTo for calls that take a Comparator, such as Collections.sort(list,
     * comparator).
     */
    public static Comparator<Teacher> TeacherNameComparator = new Comparator<Teacher>() {
        @Override
        public int compare(Teacher teacher, Teacher teacher2) {
            return teacher.compareTo(teacher2);
        }
    };
}
