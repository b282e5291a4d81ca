/*
 * Carries the teacher detail rows of a profile reply as a list, read through its single getter.
 */
package com.norlalio.teacher.model;

import java.util.List;

/**
 * Reply of /teacher/GetTeacherProfileByTeacherId.
 */
public class TeacherProfileRes {

    private List<TeacherDetailsList> teacherDetailsList;

    public List<TeacherDetailsList> getTeacherDetailsList() {
        return teacherDetailsList;
    }
}
