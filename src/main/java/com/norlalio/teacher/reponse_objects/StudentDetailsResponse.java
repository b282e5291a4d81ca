/*
 * Wraps one student's details as a single object, not a list, under the studentDetails field.
 */
package com.norlalio.teacher.reponse_objects;

import com.norlalio.teacher.model.StudentDetails;

/**
 * Reply of /student/GetStudentInfo.
 */
public class StudentDetailsResponse {

    private StudentDetails studentDetails;

    public StudentDetails getStudentDetails() {
        return studentDetails;
    }
}
