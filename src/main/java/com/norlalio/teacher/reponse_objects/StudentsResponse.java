/*
 * Carries the reply's students as one list of Student objects, read through its only getter.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.Student;

import java.util.ArrayList;

/**
 * Reply listing students.
 */
public class StudentsResponse {

    private ArrayList<Student> studentsList;

    public ArrayList<Student> getStudentsList() {
        return studentsList;
    }
}
