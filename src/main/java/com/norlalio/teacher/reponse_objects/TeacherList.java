package com.norlalio.teacher.reponse_objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A teacher of the branch, as listed by /teacher/GetTeacherListByBranchId.
 */
public class TeacherList implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("LastName")
    @Expose
    private String lastName;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Orders by first name, then last name, ignoring case; a missing name sorts as empty.
     */
    public static Comparator<TeacherList> TeacherNameComparator = new Comparator<TeacherList>() {
        @Override
        public int compare(TeacherList t1, TeacherList t2) {
            return fullName(t1).compareToIgnoreCase(fullName(t2));
        }

        private String fullName(TeacherList t) {
            return (t.firstName == null ? "" : t.firstName) + " " + (t.lastName == null ? "" : t.lastName);
        }
    };
}
