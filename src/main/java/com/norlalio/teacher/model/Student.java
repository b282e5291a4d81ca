/*
 * Represents a student in a class list: names, two IDs, attendance status, marks, gender, photo,
 * an SClass and a selection flag. Identity rests on _id alone: equals compares it ignoring case
 * and hashCode matches that, so HashSet and list lookups treat 'AB12' and 'ab12' as one student.
 * Ordering, by compareTo or StudentNameComparator, uses the upper-cased first name instead, so the
 * two notions differ.
 */
package com.norlalio.teacher.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

public class Student implements Serializable,Comparable<Student> {

    private String StudentFirstName;
    private String StudentMiddleName;
    private String StudentLastName;
    private String StudentId;
    private String AttendanceStatus;
    /**
     * A primitive int, so an unset or absent value reads as 0, not null.
     */
    private int marks;

    /**
     * Maps the JSON key Gender onto the lower-case field. Under Gson's default naming, the other
     * fields match keys spelled exactly as their names.
     */
    @SerializedName("Gender")
    private String gender;


    public String getAttendanceStatus() {
        return AttendanceStatus;
    }

    public void setAttendanceStatus(String attendanceStatus) {
        AttendanceStatus = attendanceStatus;
    }


    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStudentFirstName() {
        return StudentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        StudentFirstName = studentFirstName;
    }

    public String getStudentMiddleName() {
        return StudentMiddleName;
    }

    public void setStudentMiddleName(String studentMiddleName) {
        StudentMiddleName = studentMiddleName;
    }

    public String getStudentLastName() {
        return StudentLastName;
    }

    public void setStudentLastName(String studentLastName) {
        StudentLastName = studentLastName;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Starts false. It is outside equals and hashCode, so toggling it does not move a student
     * within a HashSet.
     */
    private boolean isSelected;

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    private String Photo;


    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    private String _id;

    @Override
    public String toString() {
        return "Student{" +
                "StudentFirstName='" + StudentFirstName + '\'' +
                ", StudentMiddleName='" + StudentMiddleName + '\'' +
                ", StudentLastName='" + StudentLastName + '\'' +
                ", StudentId='" + StudentId + '\'' +
                ", _id='" + _id + '\'' +
                ", Photo='" + Photo + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Not shown by toString. Because SClass is Serializable, it is written out along with the
     * student.
     */
    private SClass sClass;

    /**
     * Upper-cases both first names with the default locale before comparing, so 'amit' and 'Amit'
     * give 0. A null first name on either side throws NullPointerException. A result of 0 does not
     * mean equals is true, since equals looks at _id.
     */
    @Override
    public int compareTo(@NonNull Student student) {
        return getStudentFirstName().toUpperCase().compareTo(student.getStudentFirstName().toUpperCase());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Student) {
            Student student = ((Student) obj);

            // Both IDs must be non-null before equalsIgnoreCase runs; if either is null the method
            // falls through to false.
            if (student.get_id() != null && get_id() != null) {
                return student.get_id().equalsIgnoreCase(get_id());
            }
        }
        return false;
    }

    /**
     * Agrees with equals: the _id ignoring case, 0 for a null _id.
     */
    @Override
    public int hashCode() {
        return get_id() == null ? 0 : get_id().toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Delegates to compareTo, so it shares that ordering and its null behaviour.
     */
    public static Comparator<Student> StudentNameComparator = new Comparator<Student>() {

        public int compare(Student s1, Student s2) {
            return s1.compareTo(s2);

        }

    };

    public SClass getsClass() {
        return sClass;
    }

    public void setsClass(SClass sClass) {
        this.sClass = sClass;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }
}
